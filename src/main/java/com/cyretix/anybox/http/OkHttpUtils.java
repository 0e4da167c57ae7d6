package com.cyretix.anybox.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyretix.anybox.base.AccountManager;
import com.cyretix.anybox.util.LUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one HTTP helper over OkHttp. Asynchronous calls hand the reply, parsed as a JSON
 * object, to a {@link Callback} on the main thread: onSuccess for a 2xx reply whose body parses,
 * onError(-1) when the request could not be sent, onError(http code) for a non-2xx reply and
 * onError(414) for a body that is not JSON. A call cancelled through {@link #cancelTag} reports
 * nothing.
 * <p>
 * Query parameters are appended to the url as key=value without further encoding, because callers
 * encode the values that need it (StringUtil.getEncodeStr). The methods ending in "C" also send the
 * session cookie (AccountManager.mCookie) in the User-Cookie header.
 */
public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_STREAM = MediaType.parse("application/octet-stream");
    private static final String COOKIE_HEADER = "User-Cookie";

    private final OkHttpClient mOkHttpClient;
    /**
     * For downloads and uploads: no read or write limit, so large files are not cut off.
     */
    private final OkHttpClient mOkHttpClientDU;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private static class SingletonHolder {
        private static final OkHttpUtils instance = new OkHttpUtils();
    }

    public static OkHttpUtils getInstance() {
        return SingletonHolder.instance;
    }

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        mOkHttpClientDU = mOkHttpClient.newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS)
                .build();
    }

    public OkHttpClient getOkHttpClientDU() {
        return mOkHttpClientDU;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Cancels every queued or running call that was started with this tag.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        cancelTag(mOkHttpClient, tag);
        cancelTag(mOkHttpClientDU, tag);
    }

    private void cancelTag(OkHttpClient client, Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    // ---------------------------------------------------------------- asynchronous, JSON replies

    public void get(Object tag, String url, Map<String, ?> params, Callback callback) {
        enqueue(builder(tag, joinUrl(url, params), false).get().build(), false, callback);
    }

    public void getC(Object tag, String url, Map<String, ?> params, Callback callback) {
        enqueue(builder(tag, joinUrl(url, params), true).get().build(), false, callback);
    }

    /**
     * GET of url followed by a query string the caller has built; the reply may be JSONP
     * (name({...})), whose JSON object is handed on.
     */
    public void getString(Object tag, String url, String query, Callback callback) {
        String full = url;
        if (!TextUtils.isEmpty(query)) {
            full = url + (url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?")) + query;
        }
        enqueue(builder(tag, full, false).get().build(), true, callback);
    }

    /**
     * GET whose parameters are the top-level fields of a JSON object, sent with the cookie.
     */
    public void newGetC(Object tag, String url, String json, Callback callback) {
        Map<String, Object> params = new java.util.LinkedHashMap<>();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, object.get(key));
                }
            } catch (JSONException e) {
                LUtil.e(TAG, "newGetC json " + e.getMessage());
            }
        }
        enqueue(builder(tag, joinUrl(url, params), true).get().build(), false, callback);
    }

    /**
     * Form POST.
     */
    public void post(Object tag, String url, Map<String, ?> params, Callback callback) {
        enqueue(builder(tag, url, false).post(formBody(params)).build(), false, callback);
    }

    public void postC(Object tag, String url, Map<String, ?> params, Callback callback) {
        enqueue(builder(tag, url, true).post(formBody(params)).build(), false, callback);
    }

    /**
     * POST of a JSON (or other text) body.
     */
    public void postJson(Object tag, String url, String json, Callback callback) {
        enqueue(builder(tag, url, false).post(jsonBody(json)).build(), false, callback);
    }

    public void postJsonC(Object tag, String url, String json, Callback callback) {
        enqueue(builder(tag, url, true).post(jsonBody(json)).build(), false, callback);
    }

    public void postJsonC2(Object tag, String url, String json, Callback callback) {
        postJsonC(tag, url, json, callback);
    }

    /**
     * Multipart POST with the cookie: each top-level field of json as a form part, and the file.
     */
    public void postJsonC3(Object tag, String url, String json, File file, Callback callback) {
        MultipartBody.Builder body = multipart(json);
        if (file != null && file.exists()) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_STREAM, file));
        }
        enqueue(builder(tag, url, true).post(body.build()).build(), false, callback);
    }

    /**
     * Multipart POST with the cookie: the fields of json and one "files" part per image path.
     */
    public void postJsonC4(Object tag, String url, String json, List<String> images, Callback callback) {
        MultipartBody.Builder body = multipart(json);
        if (images != null) {
            for (String path : images) {
                File file = new File(path);
                if (file.exists()) {
                    body.addFormDataPart("files", file.getName(), RequestBody.create(MEDIA_STREAM, file));
                }
            }
        }
        enqueue(builder(tag, url, true).post(body.build()).build(), false, callback);
    }

    /**
     * POST with the cookie: params go to the query string, json is the body.
     */
    public void newPostC1(Object tag, String url, Map<String, ?> params, String json, Callback callback) {
        enqueue(builder(tag, joinUrl(url, params), true).post(jsonBody(json)).build(), false, callback);
    }

    /**
     * POST of the data as it is, as a JSON body.
     */
    public void postDataRow(Object tag, String url, String data, Callback callback) {
        postJson(tag, url, data, callback);
    }

    // ---------------------------------------------------------------- synchronous

    /**
     * Blocking GET; null when the request could not be sent.
     */
    public Response getSyn(String url, Map<String, ?> params) {
        return execute(mOkHttpClient, builder(null, joinUrl(url, params), false).get().build());
    }

    /**
     * Blocking form POST; withCookie adds the session cookie. Null when it could not be sent.
     */
    public Response postSyn(String url, Map<String, ?> params, boolean withCookie) {
        return execute(mOkHttpClient, builder(null, url, withCookie).post(formBody(params)).build());
    }

    /**
     * Blocking GET from byte start on (Range header), for resuming a download.
     */
    public Response synDownLoad(String url, long start) {
        return execute(mOkHttpClientDU, rangeRequest(url, start));
    }

    public void asyncDownload(String url, long start, okhttp3.Callback callback) {
        mOkHttpClientDU.newCall(rangeRequest(url, start)).enqueue(callback);
    }

    /**
     * Blocking multipart upload of an image with the cookie: the "file" part and the "type" field.
     */
    public Response upImage(String url, File file, int type) {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        return execute(mOkHttpClientDU, builder(null, url, true).post(body).build());
    }

    // ---------------------------------------------------------------- helpers

    private Request rangeRequest(String url, long start) {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (start > 0) {
            builder.header("RANGE", "bytes=" + start + "-");
        }
        return builder.build();
    }

    private Response execute(OkHttpClient client, Request request) {
        try {
            return client.newCall(request).execute();
        } catch (IOException e) {
            LUtil.e(TAG, request.url() + " " + e.getMessage());
            return null;
        }
    }

    private Request.Builder builder(Object tag, String url, boolean withCookie) {
        Request.Builder builder = new Request.Builder().url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        if (withCookie && !TextUtils.isEmpty(AccountManager.mCookie)) {
            builder.header(COOKIE_HEADER, AccountManager.mCookie);
        }
        return builder;
    }

    /**
     * Appends the params to the url as key=value pairs; a null value is sent as an empty string.
     */
    private static String joinUrl(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (!url.contains("?")) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        boolean first = true;
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    private static RequestBody formBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    private static RequestBody jsonBody(String json) {
        return RequestBody.create(MEDIA_JSON, json == null ? "" : json);
    }

    private static MultipartBody.Builder multipart(String json) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    body.addFormDataPart(key, String.valueOf(object.get(key)));
                }
            } catch (JSONException e) {
                LUtil.e(TAG, "multipart json " + e.getMessage());
            }
        }
        return body;
    }

    private void enqueue(Request request, final boolean jsonp, final Callback callback) {
        mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LUtil.e(TAG, call.request().url() + " " + e.getMessage());
                if (call.isCanceled()) {
                    return;
                }
                deliverError(callback, -1, e.getMessage() == null ? e.toString() : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    int code = response.code();
                    String message = response.message();
                    response.close();
                    deliverError(callback, code, message);
                    return;
                }
                String text;
                try {
                    text = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliverError(callback, -1, e.getMessage());
                    return;
                }
                final JSONObject object;
                try {
                    object = new JSONObject(jsonp ? unwrapJsonp(text) : text.trim());
                } catch (JSONException e) {
                    LUtil.e(TAG, call.request().url() + " not JSON: " + text);
                    deliverError(callback, 414, e.getMessage());
                    return;
                }
                mHandler.post(() -> {
                    if (call.isCanceled() || callback == null) {
                        return;
                    }
                    try {
                        callback.onSuccess(object);
                    } catch (JSONException e) {
                        LUtil.e(TAG, "onSuccess " + e.getMessage());
                    }
                });
            }
        });
    }

    private void deliverError(final Callback callback, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        mHandler.post(() -> callback.onError(code, msg == null ? "" : msg));
    }

    /**
     * "name({...})" gives "{...}"; a plain JSON text is returned trimmed.
     */
    private static String unwrapJsonp(String text) {
        String s = text.trim();
        if (s.startsWith("{")) {
            return s;
        }
        int open = s.indexOf('(');
        int close = s.lastIndexOf(')');
        if (open >= 0 && close > open) {
            return s.substring(open + 1, close).trim();
        }
        return s;
    }
}
