// Stand-in for the bridge HTTP library's request builder and Request: a real GET on a background
// thread, answered through the Callback on the main thread.
package com.afollestad.bridge;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Request {
    private final String url;
    private boolean throwIfNotSuccess;

    Request(String url) {
        this.url = url;
    }

    /** A status outside 200-299 is then reported as a BridgeException. */
    public Request throwIfNotSuccess() {
        throwIfNotSuccess = true;
        return this;
    }

    public Request request(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                BridgeException failure = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) body.write(buffer, 0, read);
                        in.close();
                    }
                    connection.disconnect();
                    response = new Response(url, code, body.toByteArray());
                    if (throwIfNotSuccess && (code < 200 || code > 299)) {
                        failure = new BridgeException("Response " + code + " for " + url, null,
                                BridgeException.REASON_RESPONSE_UNSUCCESSFUL);
                    }
                } catch (Exception e) {
                    failure = new BridgeException("Request failed for " + url, e, BridgeException.REASON_REQUEST_FAILED);
                }
                final Response finalResponse = response;
                final BridgeException finalFailure = failure;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.response(Request.this, finalResponse, finalFailure);
                    }
                });
            }
        }).start();
        return this;
    }
}
