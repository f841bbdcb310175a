/*
 * Caches one Typeface for the icon font in a lazily created singleton, so every view shares the
 * same object instead of reading the asset again.
 */
package com.welnoto.imagecollector.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The icon font (assets/iconfont.ttf), loaded once.
 */
public class FontCustomHelper {
    private static FontCustomHelper sInstance;
    private Typeface mTypeface;

    public static synchronized FontCustomHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FontCustomHelper();
        }
        return sInstance;
    }

    public Typeface getTypeface(Context context) {
        if (mTypeface == null) {
            // Only the first caller's context is used to load the font; later contexts are
            // ignored.
            mTypeface = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
        }
        return mTypeface;
    }
}
