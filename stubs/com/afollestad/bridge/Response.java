// Stand-in for the bridge HTTP library's Response: status code and body.
package com.afollestad.bridge;

import java.nio.charset.StandardCharsets;

public class Response {
    private final String url;
    private final int code;
    private final byte[] body;

    Response(String url, int code, byte[] body) {
        this.url = url;
        this.code = code;
        this.body = body;
    }

    public String asString() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return code + " " + url + " (" + body.length + " bytes)";
    }
}
