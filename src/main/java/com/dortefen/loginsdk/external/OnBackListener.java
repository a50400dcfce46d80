package com.dortefen.loginsdk.external;

/**
 * Back-press hook; true means the press was consumed.
 */
public interface OnBackListener {
    boolean onBack();
}
