/*
 * Sends one form-encoded POST per built request and hands the outcome to a CallBack on the main
 * thread. HttpRequestBuilder collects the context, URL, params and optional headers, and its
 * execute wraps them in a new HttpRequest. That request encodes the form on the caller's thread,
 * posts it on a fresh thread, then passes the result back through a main-looper Handler. post
 * yields a ResponseSuccess for an HTTP 200 body and a ResponseFailure for any other status or
 * exception, and execute picks the callback by that type.
 */
package com.velvonex.base.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * A form POST to the SDK server, run on its own thread. The app, channel and package ids from the
 * manifest go with every request; the result comes back on the main thread.
 */
public class HttpRequest {
    /**
     * Used for both the connect and the read timeout, so a stalled server can hold a request for
     * about 30 seconds before onFail.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final String url;
    private final TreeMap<String, Object> params;
    private final String codeHeader;
    private final String validationHeader;

    private HttpRequest(HttpRequestBuilder builder) {
        this.context = builder.context;
        this.url = builder.url;
        this.params = builder.params;
        this.codeHeader = builder.codeHeader;
        this.validationHeader = builder.validationHeader;
    }

    private void execute(final CallBack callBack) {
        // The form is built before the thread starts, so the manifest reads run on the caller's
        // thread, and an exception from buildForm reaches the caller of execute, not the callback.
        final String form = buildForm();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = post(form);
                // A Handler on the main looper means both callbacks can touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof ResponseSuccess) {
                            callBack.onSuccess((ResponseSuccess) result);
                        } else {
                            // post returns only ResponseSuccess or ResponseFailure, so anything
                            // that is not a success is a failure.
                            callBack.onFail((ResponseFailure) result);
                        }
                    }
                });
            }
        }).start();
    }

    private String buildForm() {
        // Copying leaves the caller's map untouched. The three manifest ids overwrite any params
        // entries with the same key. TreeMap keeps the fields in key order, e.g.
        // "a=1&app_id=...&channel_id=...".
        TreeMap<String, Object> all = new TreeMap<>(params);
        all.put("app_id", MetaInfo.getAppId(context));
        all.put("channel_id", MetaInfo.getChannelId(context));
        all.put("package_id", MetaInfo.getPackageId(context));
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : all.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                Object value = entry.getValue();
                // A null value is sent as an empty field. URLEncoder turns a space into "+", so
                // key "nick" with value "a b" becomes "nick=a+b".
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    /**
     * @return a ResponseSuccess with the body, or a ResponseFailure
     */
    private Object post(String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The builder defaults both headers to "", so a header is added only when it has been
            // set to a non-empty value.
            if (!codeHeader.isEmpty()) {
                connection.setRequestProperty("code", codeHeader);
            }
            if (!validationHeader.isEmpty()) {
                connection.setRequestProperty("validation", validationHeader);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Only exactly 200 counts as success. A 204 or 302, for example, becomes a failure
            // with code 0 and the status number in the message.
            if (status != HttpURLConnection.HTTP_OK) {
                Log.e(url + " http status " + status);
                return new ResponseFailure(0, "服务器异常(" + status + ")，请稍后重试");
            }
            // The whole body is read into memory in 4096-byte chunks and decoded as UTF-8 only
            // after the stream ends.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return new ResponseSuccess(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            Log.e(url + " request failed: " + e);
            // Every exception lands here, including timeouts, an unreachable host and a malformed
            // URL, and each gives code 0 with the network message.
            return new ResponseFailure(0, "网络异常，请检查网络后重试");
        } finally {
            // The connection is released on every path, whether the request succeeded, got a bad
            // status or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class HttpRequestBuilder {
        private Context context;
        private String url;
        /**
         * With the defaults of an empty map and empty headers, a builder that only gets a context
         * and URL sends just the three manifest ids.
         */
        private TreeMap<String, Object> params = new TreeMap<>();
        private String codeHeader = "";
        private String validationHeader = "";

        public HttpRequestBuilder addContext(Context context) {
            this.context = context;
            return this;
        }

        public HttpRequestBuilder addUrl(String url) {
            this.url = url;
            return this;
        }

        public HttpRequestBuilder addParams(TreeMap<String, Object> params) {
            this.params = params;
            return this;
        }

        /**
         * Sent as the "code" header when not empty.
         */
        public HttpRequestBuilder addCodeHeader(String code) {
            this.codeHeader = code;
            return this;
        }

        /**
         * Sent as the "validation" header when not empty.
         */
        public HttpRequestBuilder addValidationHeader(String validation) {
            this.validationHeader = validation;
            return this;
        }

        /**
         * Each call creates a new HttpRequest from the builder's current fields, so one builder
         * can run the same request again.
         */
        public void execute(CallBack callBack) {
            new HttpRequest(this).execute(callBack);
        }
    }
}
