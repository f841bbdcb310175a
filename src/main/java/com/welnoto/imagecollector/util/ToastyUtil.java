/*
 * All four public methods funnel into one helper that builds the toast on the application context.
 * The error, info and warning variants differ only in name, and only showErrorLong picks the long
 * duration.
 */
package com.welnoto.imagecollector.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.welnoto.imagecollector.app.App;

/**
 * Toasts on the app context; callable from any thread (shown on the main thread).
 */
public class ToastyUtil {

    public static void showError(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showErrorLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showInfo(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showWarning(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private static void show(final String msg, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getAppContext(), msg, duration).show();
            }
        };
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper, because toasts need a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
