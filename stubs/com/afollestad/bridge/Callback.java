// Stand-in for the bridge HTTP library's Callback: answered on the main thread with the response
// or the failure.
package com.afollestad.bridge;

public interface Callback {
    void response(Request request, Response response, BridgeException e);
}
