/*
 * Sends crashes and caught exceptions to the log and to CrashReport through one shared instance;
 * the uncaught path then hands over to the handler captured when that instance was built, so
 * whatever that handler did still happens.
 */
package com.welnoto.imagecollector;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * The app's default uncaught exception handler (installed by App): logs the crash, reports it
 * through Bugly, then passes it on to the handler that was the default before. Also reports caught
 * exceptions with an extra text through uncaughtExceptionEx.
 */
public class UncaughtExceptionHandlerImpl implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static UncaughtExceptionHandlerImpl sInstance;

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private UncaughtExceptionHandlerImpl() {
        // Read once, here: the instance must be built before App installs it, or this would
        // capture itself and uncaughtException would call itself without end.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized UncaughtExceptionHandlerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UncaughtExceptionHandlerImpl();
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        CrashReport.postCatchedException(ex, thread);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    public void uncaughtExceptionEx(Thread thread, Throwable ex, String extra) {
        Log.e(TAG, extra, ex);
        // Wrapping keeps extra as the message and ex as the cause; the default handler is not
        // called, so the app goes on.
        CrashReport.postCatchedException(new Throwable(extra, ex), thread);
    }
}
