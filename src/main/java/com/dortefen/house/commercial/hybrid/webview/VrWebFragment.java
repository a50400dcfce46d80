package com.dortefen.house.commercial.hybrid.webview;

import com.dortefen.android.hybrid.CommonWebFragment;

/**
 * The web page fragment that VrWebActivity hosts: the hybrid container's page, in its own
 * full-screen activity.
 */
public class VrWebFragment extends CommonWebFragment {
}
