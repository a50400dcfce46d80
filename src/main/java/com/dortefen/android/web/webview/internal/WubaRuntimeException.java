/*
 * Unchecked exception that carries only a message, never a cause.
 */
package com.dortefen.android.web.webview.internal;

public class WubaRuntimeException extends RuntimeException {
    public WubaRuntimeException(String message) {
        super(message);
    }
}
