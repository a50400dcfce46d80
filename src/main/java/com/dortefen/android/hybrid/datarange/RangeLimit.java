package com.dortefen.android.hybrid.datarange;

/**
 * Holds the text settings for one end of the range, each read as a string from the limit's JSON
 * object.
 */
public class RangeLimit {

    public String title;
    public String defaultValue;
    public String placeholder;
    public String rule;
    public String unit;
    public String warning;

}
