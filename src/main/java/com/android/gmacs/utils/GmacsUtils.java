/*
 * Static helpers for the soft keyboard and dip-to-pixel conversion, all reading
 * UIKitEnvi.appContext, which must be set before they run, plus a pure coordinate transform that
 * needs no state.
 */
package com.android.gmacs.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class GmacsUtils {

    public static void hideSoftInputMethod(View focusChild) {
        // Flag 0 sets no restriction such as HIDE_IMPLICIT_ONLY, so the keyboard is hidden however
        // it was opened.
        InputMethodManager imm = (InputMethodManager) UIKitEnvi.appContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focusChild.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 隐藏键盘
     *
     */
    public static void hideSoftInputMethod(IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) UIKitEnvi.appContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void showSoftInputMethod(View focusChild) {
        InputMethodManager imm = (InputMethodManager) UIKitEnvi.appContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(focusChild, InputMethodManager.SHOW_IMPLICIT);
        }
    }


    //将dip转换为pixel
    public static int dipToPixel(float dipValue) {
        final float scale = UIKitEnvi.appContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Turns the point into polar form, nudges radius and angle by small sine and cosine terms,
     * converts back and adds fixed offsets; the result is {lat, lon}, the argument order, not the
     * x/y order used inside.
     */
    public static double[] gmacsBdEncrypt(double gg_lat, double gg_lon) {
        double x = gg_lon;
        double y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);

        double bd_lat = z * Math.sin(theta) + 0.006;
        double bd_lon = z * Math.cos(theta) + 0.0065;

        return new double[]{bd_lat, bd_lon};
    }
}
