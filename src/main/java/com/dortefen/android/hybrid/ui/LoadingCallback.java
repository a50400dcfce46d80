package com.dortefen.android.hybrid.ui;

import com.dortefen.android.hybrid.core.ProgressHolder;

/**
 * The page's own loading view owner.
 */
public class LoadingCallback extends ProgressHolder {
}
