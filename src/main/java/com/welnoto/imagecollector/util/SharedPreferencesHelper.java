package com.welnoto.imagecollector.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnoto.imagecollector.app.App;

/**
 * The app's one SharedPreferences file. Values are stored and read by the type of the value (or
 * of the default).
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
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        SharedPreferences preferences = preferences();
        if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        }
        return preferences.getString(key, (String) defaultObject);
    }

    private static SharedPreferences preferences() {
        return App.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
