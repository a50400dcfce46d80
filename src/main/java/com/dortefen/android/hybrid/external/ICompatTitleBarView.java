package com.dortefen.android.hybrid.external;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.web.webview.WubaWebView;

/**
 * A page's title bar; the implementation must be a View.
 */
public interface ICompatTitleBarView {

    TextView getCenterTitleTextView();

    TextView getCenterSubTitleView();

    View getCenterTitleLayout();

    View getLeftBackBtn();

    ProgressBar getBottomProgressBar();

    /** The search box, shown in place of the title. */
    TextView getSearchBar();

    void setVisibility(int visibility);

    void setFakeTitle(RelativeLayout fakeTitle);

    void setWebView(WubaWebView webView);

    void showTitle(int durationMs);

    void hideTitle(int durationMs);

    void removeSearchBar();

    void removeRightAllView();

    void removeRightTxtBtn();

    void setRightImageView(View.OnClickListener listener, String icon, Badge badge);

    void setRightTxtBtn(View.OnClickListener listener, String txt, String txtColor, Badge badge);

    /** A "more" button opening a list of the adapter's items. */
    void setMoreBtn(ListAdapter adapter, AdapterView.OnItemClickListener listener, Badge badge);

    /** A mark on a title button: type "point" is a dot, any other type shows text. */
    class Badge {
        public String text;
        public String type;
        public String backgroudColor;
        public String textColor;
    }
}
