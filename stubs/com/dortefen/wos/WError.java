// Working replacement for the upload SDK's error (com.dortefen.wos, not served).
package com.dortefen.wos;

public class WError {
    public final int code;
    public final String message;

    public WError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WError{" + code + ", " + message + "}";
    }
}
