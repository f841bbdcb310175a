/*
 * Formats the current time with a pattern the caller supplies.
 */
package com.welnoto.imagecollector.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** The current time formatted with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm". */
    public static String getNowTime(String pattern) {
        // A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
