// Stand-in for the bridge HTTP library's BridgeException: why a request failed.
package com.afollestad.bridge;

public class BridgeException extends Exception {
    public static final int REASON_REQUEST_FAILED = 1;
    public static final int REASON_RESPONSE_UNSUCCESSFUL = 2;

    private final int reason;

    BridgeException(String message, Throwable cause, int reason) {
        super(message, cause);
        this.reason = reason;
    }

    public int reason() {
        return reason;
    }
}
