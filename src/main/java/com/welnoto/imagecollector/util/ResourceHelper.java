/*
 * Looks up strings through the application context; getMipmapId returns the id it is given
 * unchanged.
 */
package com.welnoto.imagecollector.util;

import com.welnoto.imagecollector.app.App;

/**
 * Resources of the app context.
 */
public class ResourceHelper {

    public static String getString(int resId) {
        return App.getAppContext().getString(resId);
    }

    /** The drawable id of a mipmap image, for ImageView.setImageResource. */
    public static int getMipmapId(int resId) {
        return resId;
    }
}
