/*
 * Hides or shows the soft keyboard through the InputMethodManager, doing nothing when the context,
 * activity or view is null.
 */
package com.dortefen.loginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static void hideSoftInputFromWindow(Activity activity) {
        if (activity != null) {
            // The decor view covers the whole window, so its token hides the keyboard whichever
            // view has focus.
            hideSoftInputFromWindow(activity, activity.getWindow().getDecorView());
        }
    }

    public static void hideSoftInputFromWindow(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(Activity activity, View view) {
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard targets this view, so it generally needs input focus first.
            imm.showSoftInput(view, 0);
        }
    }
}
