/*
 * Sets up process-wide state once, when the process starts: the crash handler, the OkGo client and
 * a greenDAO session, kept in statics that stay null until onCreate has run.
 */
package com.welnoto.imagecollector.app;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.welnoto.imagecollector.UncaughtExceptionHandlerImpl;
import com.welnoto.imagecollector.greendao.DaoMaster;
import com.welnoto.imagecollector.greendao.DaoSession;

public class App extends Application {
    private static App sInstance;
    private static DaoSession sDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext already works for code run during the rest of onCreate.
        sInstance = this;
        Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionHandlerImpl.getInstance());
        OkGo.getInstance().init(this);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "image_collector.db");
        // getWritableDb opens the database file, creating it on first run, on the main thread;
        // every caller shares this one session.
        sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static DaoSession getDaoSession() {
        return sDaoSession;
    }
}
