/*
 * Stands in for OkGo 3's StringConvert: the response body as a string.
 */
package com.lzy.okgo.convert;

public class StringConvert implements Converter<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
