/*
 * Logs each upload lifecycle callback from the OkGo upload server under the tag "testc" and
 * changes no state; only onProgress puts the Progress object in its message.
 */
package com.welnoto.imagecollector.module.home.uploadlist;

import android.util.Log;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadListener;

public class LogUploadListener extends UploadListener {
    public LogUploadListener() {
        // The parent always gets the same fixed tag, so every instance of this listener carries
        // it.
        super("LogUploadListener");
    }


    @Override
    public void onStart(Progress progress) {
        Log.d("testc", "onStart");
    }

    @Override
    public void onProgress(Progress progress) {
        Log.d("testc", "onProgress:" + progress);
    }

    @Override
    public void onError(Progress progress) {
        Log.d("testc", "onError");
    }

    @Override
    public void onFinish(Object t, Progress progress) {
        Log.d("testc", "onFinish");
    }

    @Override
    public void onRemove(Progress progress) {
        Log.d("testc", "onRemove");
    }
}
