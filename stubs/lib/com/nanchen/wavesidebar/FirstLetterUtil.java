/*
 * Stand-in for com.nanchen.wavesidebar.FirstLetterUtil (nanchen2251's WaveSideBar): the upper-case
 * first letter of a name's pinyin, through pinyin4j.
 */
package com.nanchen.wavesidebar;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class FirstLetterUtil {

    /** 李四 → "L", "tom" → "T"; an empty name or one starting with anything else → "#". */
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        char first = name.charAt(0);
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        if (pinyin != null && pinyin.length > 0) {
            return pinyin[0].substring(0, 1).toUpperCase();
        }
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(first).toUpperCase();
        }
        return "#";
    }
}
