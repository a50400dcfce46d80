package com.dortefen.android.hybrid.util;

/**
 * A key registered a second time in one of the hybrid registries.
 */
public class DuplicateKeyException extends RuntimeException {

    public DuplicateKeyException(String tag, String key) {
        super(tag + ": " + key + " is already registered");
    }
}
