/*
 * Builds every server request in one place: request adds the base address, the token and
 * name/value pairs, then enqueue runs it with an OkGo callback, or observe wraps it in an
 * Observable that works on an io thread. testLogin is the one call that sets the token. The other
 * calls read it lazily, from memory or from shared preferences, so they depend on a login made now
 * or in an earlier run. Certificate login opens its own HttpsURLConnection to a separate base
 * address.
 */
package com.welnoto.imagecollector.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.welnoto.imagecollector.R;
import com.welnoto.imagecollector.app.App;
import com.welnoto.imagecollector.model.ResultModel;
import com.welnoto.imagecollector.model.ResultModel02;
import com.welnoto.imagecollector.util.SharedPreferencesHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okio.Okio;

import org.json.JSONObject;

/**
 * The school server's calls. Every call but certLogin goes to server_url as a form POST carrying
 * the session token; callbacks and Observables deliver on the main thread.
 */
public class AppService {
    /**
     * Created on first getInstance; it holds no per-instance state, since the token is static.
     */
    private static AppService instance;
    /**
     * Token of the last login, also kept under "token" so a restarted app still has it.
     */
    private static String token;

    /**
     * resultCode 0 comes with a null exception, and 1 comes with the failure.
     */
    public interface LoginCallback {
        void callBack(int resultCode, Exception e);
    }

    public static synchronized AppService getInstance() {
        if (instance == null) {
            instance = new AppService();
        }
        return instance;
    }

    /**
     * Queued at once; OkGo runs the callback when the answer or an error arrives.
     */
    public void getAllSchools(JsonCallback<ResultModel> callback) {
        enqueue(callback, "schools");
    }

    public void getSchoolClasses(String schoolId, StringCallback callback) {
        enqueue(callback, "schoolClasses", "schoolid", schoolId);
    }

    /**
     * classid is sent as a form field next to the token.
     */
    public void exportClassUsers(String classId, JsonCallback<ResultModel02> callback) {
        enqueue(callback, "exportClassUsers", "classid", classId);
    }

    public void importClassUsers(String classId, String json, JsonCallback<ResultModel> callback) {
        enqueue(callback, "importClassUsers", "classid", classId, "users", json);
    }

    /**
     * Same endpoint as importClassUsers, but nothing is sent until subscribe, and disposing
     * cancels the call.
     */
    public Observable<ResultModel> importClassUsersNew(String classId, String json) {
        return observe(request("importClassUsers", "classid", classId, "users", json), ResultModel.class);
    }

    public void getAttUploadUrl(StringCallback callback) {
        enqueue(callback, "uploadUrl");
    }

    /**
     * Multipart upload of one file to the address from getAttUploadUrl; emits the answer's text.
     */
    public Observable<String> uploadVisitorAvatar(String url, File file) {
        // Built directly with OkGo rather than through request, so it carries no token and url
        // must be a complete address.
        return observe(OkGo.<String>post(url).params("fileKey", file));
    }

    public Observable<LslResponse> verifyTOTP(String code) {
        return observe(request("verifyTotp", "code", code), LslResponse.class);
    }

    /**
     * Mode "2" logs in with username and password; any other mode ("1", or "" with the TOTP code
     * as unRequired) with the PKCS#12 certificate at path. Calls back 0 on success, otherwise 1
     * with the exception.
     */
    public void testLogin(final String unRequired, final String path, final String pass, final LoginCallback callback,
                          final String model, final String username, final String password) {
        // The Callable runs on an io thread; both outcomes reach callback on the main thread.
        observe(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // A body that is not JSON makes this throw JSONException, which reaches callback
                // as code 1.
                JSONObject json = new JSONObject("2".equals(model) ? post("login", "username", username, "password", password)
                        : certLogin(unRequired, path, pass));
                if (json.getInt("errno") != 0) {
                    // optString gives an empty message when the answer has no error field.
                    throw new Exception(json.optString("error"));
                }
                // Saved before callback runs, so calls started from the callback already send it.
                token = json.getJSONObject("data").getString("token");
                SharedPreferencesHelper.getInstance().put("token", token);
                return token;
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                callback.callBack(0, null);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // Throwables that are not Exceptions are wrapped so they fit the callback's
                // parameter type.
                callback.callBack(1, e instanceof Exception ? (Exception) e : new Exception(e));
            }
        });
    }

    /**
     * Checks the certificate's dates, then posts certLogin over HttpsURLConnection with this
     * certificate (LoginTotpActivity, unlike LoginActivity, sets no default socket factory).
     */
    private String certLogin(String code, String path, String pass) throws Exception {
        // Needs a provider registered as BC; without one getInstance throws and the login fails
        // with code 1.
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
        FileInputStream in = new FileInputStream(path);
        try {
            // A wrong password makes load throw; the finally block still closes the file.
            keyStore.load(in, pass.toCharArray());
        } finally {
            in.close();
        }
        // Only entries holding a private key are checked; an expired or not-yet-valid certificate
        // throws before any network traffic.
        for (String alias : Collections.list(keyStore.aliases())) {
            if (keyStore.isKeyEntry(alias)) {
                ((X509Certificate) keyStore.getCertificate(alias)).checkValidity();
            }
        }
        // server_cert_url is a separate base from server_url, and no token is sent on this
        // request.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(App.getAppContext().getString(R.string.server_cert_url)
                + "certLogin").openConnection();
        conn.setSSLSocketFactory(new SSLSocketFactoryEx(keyStore, pass.toCharArray()));
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        // With no code the POST body is empty, but the stream is still opened and closed.
        if (!TextUtils.isEmpty(code)) {
            out.write(("code=" + URLEncoder.encode(code, "UTF-8")).getBytes("UTF-8"));
        }
        out.close();
        try {
            // getInputStream throws IOException on an HTTP error status, so only a successful
            // answer comes back as text.
            return Okio.buffer(Okio.source(conn.getInputStream())).readUtf8();
        } finally {
            // Runs even when reading fails, so the connection is released either way.
            conn.disconnect();
        }
    }

    /**
     * A form POST to server_url + path with the token and the given name/value pairs.
     */
    private <T> PostRequest<T> request(String path, String... fields) {
        // Loaded from preferences only while token is null; after that the in-memory value is used
        // and the preferences are not read again.
        if (token == null) {
            token = (String) SharedPreferencesHelper.getInstance().getSharedPreference("token", "");
        }
        PostRequest<T> request = OkGo.<T>post(App.getAppContext().getString(R.string.server_url) + path)
                .params("token", token);
        // fields alternate name and value: ("classid", "7", "users", json) adds classid=7 and
        // users=json; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            request.params(fields[i], fields[i + 1]);
        }
        return request;
    }

    private <T> void enqueue(AbsCallback<T> callback, String path, String... fields) {
        // Asynchronous: it returns at once and the callback gets the outcome.
        this.<T>request(path, fields).execute(callback);
    }

    private String post(String path, String... fields) throws IOException {
        // Blocks, so it is only called inside testLogin's Callable, on an io thread.
        return request(path, fields).execute().body().string();
    }

    private static <T> Observable<T> observe(Callable<T> callable) {
        // An exception thrown by the callable becomes onError on the main thread.
        return Observable.fromCallable(callable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the request's answer text. Disposing cancels its OkHttp call, so the connection of a
     * request stopped halfway is closed rather than put back in the pool.
     */
    private static Observable<String> observe(final PostRequest<?> request) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // A fresh OkHttp call per subscription, so subscribing again sends the request
                // again.
                final Call call = request.newCall(request.generateRequestBody());
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        call.cancel();
                    }
                });
                // execute blocks on the io thread. An HTTP error status still yields its body
                // here, while a network failure or a cancel throws and becomes onError.
                emitter.onNext(call.execute().body().string());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The request's answer turned into T with Gson.
     */
    private static <T> Observable<T> observe(PostRequest<?> request, final Class<T> type) {
        return observe(request).map(new Function<String, T>() {
            @Override
            public T apply(String body) {
                // Malformed JSON makes fromJson throw, and an empty body makes it return null,
                // which map turns into an error; both reach onError.
                return new Gson().fromJson(body, type);
            }
        });
    }
}
