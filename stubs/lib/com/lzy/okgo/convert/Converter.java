package com.lzy.okgo.convert;

/**
 * Stands in for OkGo 3's Converter: turns an OkHttp response into the result type.
 */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
