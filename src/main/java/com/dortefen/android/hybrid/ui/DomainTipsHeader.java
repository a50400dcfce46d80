/*
 * A TextView that is its own SmartRefreshLayout header. setUrl puts the url's host into a string
 * resource, and onStateChanged ignores state changes, so the text stays fixed while the header is
 * pulled.
 */
package com.dortefen.android.hybrid.ui;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Header revealed by over-scrolling a page: names the host that serves it.
 */
public class DomainTipsHeader extends TextView implements RefreshHeader {

    public DomainTipsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setUrl(String url) {
        String host = Uri.parse(url).getHost();
        // A url with no host, such as a relative path or "about:blank", gives null, which is
        // formatted as an empty string.
        setText(getContext().getString(R.string.hybrid_domain_tips, host == null ? "" : host));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState state) {
    }
}
