/*
 * Stands in for OkServer's OkUpload: makes an upload task for a request.
 */
package com.lzy.okserver;

import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.upload.UploadTask;

public class OkUpload {
    public static <T> UploadTask<T> request(String tag, PostRequest<T> request) {
        return new UploadTask<>(request);
    }
}
