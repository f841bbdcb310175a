/*
 * Stands in for OkGo 3's StringCallback: delivers the body as a string.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return new StringConvert().convertResponse(response);
    }
}
