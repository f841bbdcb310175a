/*
 * Stands in for OkServer's UploadTask: runs the request on OkHttp's dispatcher and reports to its
 * listeners on the main thread. Like OkServer, the finish and error states also go through
 * onProgress. There is no queue and nothing is stored, so priority and save change nothing.
 */
package com.lzy.okserver.upload;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class UploadTask<T> {
    private final PostRequest<T> request;
    private final List<UploadListener<T>> listeners = new ArrayList<>();

    public UploadTask(PostRequest<T> request) {
        this.request = request;
    }

    public UploadTask<T> priority(int priority) {
        return this;
    }

    public UploadTask<T> save() {
        return this;
    }

    public UploadTask<T> register(UploadListener<T> listener) {
        listeners.add(listener);
        return this;
    }

    public void start() {
        post(Progress.WAITING, 0, null, null);
        final RequestBody body = request.generateRequestBody();
        request.newCall(new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        post(Progress.LOADING, (float) written / total, null, null);
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        }).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(Progress.ERROR, 0, e, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    post(Progress.FINISH, 1, null, request.getConverter().convertResponse(response));
                } catch (Throwable e) {
                    post(Progress.ERROR, 0, e, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Each report gets its own Progress. WAITING goes to onStart; any other state to onProgress,
     * then to onFinish or onError.
     */
    private void post(int status, float fraction, Throwable exception, final T t) {
        final Progress progress = new Progress();
        progress.status = status;
        progress.fraction = fraction;
        progress.exception = exception;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                for (UploadListener<T> listener : listeners) {
                    if (progress.status == Progress.WAITING) {
                        listener.onStart(progress);
                        continue;
                    }
                    listener.onProgress(progress);
                    if (progress.status == Progress.FINISH) {
                        listener.onFinish(t, progress);
                    } else if (progress.status == Progress.ERROR) {
                        listener.onError(progress);
                    }
                }
            }
        });
    }
}
