// Plain stand-in for the call kit's environment holder (com.dortefen.android.wrtckit; only one file of the kit is in the tree, and no call device runs here).
package com.dortefen.android.wrtckit.util;

import android.content.Context;

public class WRTCEnvi {
    /** The application context, set when the kit is initialised or a call starts. */
    public static Context appContext;
}
