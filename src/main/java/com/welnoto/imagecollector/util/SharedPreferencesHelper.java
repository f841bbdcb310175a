/*
 * Stores and reads string values in one private preferences file through a lazily created
 * singleton. Both methods take Object but cast to String, so only strings or null fit.
 */
package com.welnoto.imagecollector.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnoto.imagecollector.app.App;

/**
 * The app's one SharedPreferences file, holding strings.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "image_collector";
    private static SharedPreferencesHelper sInstance;

    public static synchronized SharedPreferencesHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SharedPreferencesHelper();
        }
        return sInstance;
    }

    public void put(String key, Object value) {
        // apply writes to disk asynchronously; a non-String value throws ClassCastException at the
        // cast.
        preferences().edit().putString(key, (String) value).apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        // The default is returned when the key is absent.
        return preferences().getString(key, (String) defaultObject);
    }

    private static SharedPreferences preferences() {
        return App.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
