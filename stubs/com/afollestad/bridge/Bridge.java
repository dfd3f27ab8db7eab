// Stand-in for the bridge HTTP library's Bridge: the entry point for a GET request.
package com.afollestad.bridge;

public final class Bridge {

    private Bridge() {
    }

    public static Request get(String url) {
        return new Request(url);
    }
}
