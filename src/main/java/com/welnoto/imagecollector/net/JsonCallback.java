/*
 * Parses each OkGo response body as JSON into the type given at construction, reading the body's
 * character stream with a new Gson instance.
 */
package com.welnoto.imagecollector.net;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

/**
 * OkGo callback whose body is the response JSON turned into T by Gson.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    /**
     * Kept because T is erased at runtime, so Gson must be told the class.
     */
    private Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        return new Gson().fromJson(response.body().charStream(), clazz);
    }
}
