package com.dortefen.android.web.parse.beans;

/**
 * Marker for the objects parsed from a web page's protocol.
 */
public interface BaseType {
}
