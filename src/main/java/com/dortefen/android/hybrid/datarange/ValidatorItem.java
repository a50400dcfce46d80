package com.dortefen.android.hybrid.datarange;

/**
 * Holds one validator's name and warning text, both read with optString.
 */
public class ValidatorItem {
    public String name;
    String warning;
}
