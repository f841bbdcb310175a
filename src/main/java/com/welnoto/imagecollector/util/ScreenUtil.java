/*
 * Converts dp to whole pixels.
 */
package com.welnoto.imagecollector.util;

import android.content.Context;

public class ScreenUtil {

    /** Converts dp to pixels for the context's screen density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values: 10 dp at density 2.75 is 27.5,
        // giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
