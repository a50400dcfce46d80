package com.dortefen.android.hybrid.core;

/**
 * Owner of a loading view made by ProgressViewFactory.
 */
public class ProgressHolder {
}
