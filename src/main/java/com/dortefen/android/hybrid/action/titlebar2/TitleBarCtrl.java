/*
 * Turns a TitleBarBean into buttons on the host's title bar and reports each tap to the page
 * through its JavaScript callback, with the item's key and index. handleExtendBtn picks the
 * horizontal icon layout or the vertical text layout. Both layouts first clear what the previous
 * request left on the bar. They then bind items as direct buttons, as the search bar, or as rows
 * of an overflow menu backed by an ExtendListAdapter. The title bar and context come from the
 * constructor, and the adapter field is replaced each time a menu is built.
 */
package com.dortefen.android.hybrid.action.titlebar2;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.wmda.autobury.WmdaAgent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TitleBarCtrl extends ActionCtrl {
    /**
     * Callback names must be dotted JavaScript identifiers such as "app.onTitle"; anything else
     * makes callJs send nothing.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private Context context;
    private ICompatTitleBarView titleBar;
    private ExtendListAdapter adapter;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        TitleBarBean titleBarBean = (TitleBarBean) actionBean;
        handleExtendBtn(titleBarBean, webView, webPageLoadCallBack);
    }

    public TitleBarCtrl(Context context, ICompatTitleBarView titleBar) {
        this.context = context;
        this.titleBar = titleBar;
    }

    @Override
    public Class getActionParserClass(String s) {
        return TitleBarParser.class;
    }

    public void handleExtendBtn(TitleBarBean titleBarBean, WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        // Only the exact string "horizontal" chooses icons; an empty or unknown type falls through
        // to the vertical layout.
        if ("horizontal".equals(titleBarBean.getType())) {
            showHorizontalButtons(titleBarBean, webView, webPageLoadCallBack);
        } else {
            showVerticalButtons(titleBarBean, webView, webPageLoadCallBack);
        }
    }

    public void release() {
    }

    /**
     * A new page starts without the previous page's buttons or search box.
     */
    public void reset() {
        titleBar.removeRightAllView();
        titleBar.removeSearchBar();
        titleBar.getCenterTitleLayout().setVisibility(View.VISIBLE);
    }

    public void removeAllRightViews() {
        titleBar.removeRightAllView();
    }

    private void showHorizontalButtons(final TitleBarBean titleBarBean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        // Clearing first makes each request replace the previous buttons rather than add to them.
        titleBar.removeRightAllView();
        titleBar.removeSearchBar();

        ArrayList<TitleBarBean.ExtendItem> items = titleBarBean.getItems();
        // With no items, the bar is left without right-side buttons and the centre title is shown
        // again.
        if (items == null || items.size() == 0) {
            removeAllRightViews();
            titleBar.getCenterTitleLayout().setVisibility(View.VISIBLE);
            return;
        }

        boolean isSearchBar = titleBarBean.isSearchBar();
        // In search mode the search bar takes the centre title's place and item 0 always binds to
        // it. Later items become icons or menu rows.
        if (isSearchBar) {
            titleBar.getCenterTitleLayout().setVisibility(View.GONE);
            if(items.size() == 1){
                bindSearchButton(items, webView, titleBarBean.getCallback());
            } else {
                int size = items.size();
                if(size == 2){
                    bindSecondButton(items, webView, titleBarBean.getCallback());
                } else if(items.size() == 3){
                    bindThirdButton(items, webView, titleBarBean.getCallback());
                } else {
                    bindSecondButton(items, webView, titleBarBean.getCallback());
                    final ArrayList<TitleBarBean.ExtendItem> moreItems = new ArrayList<>();
                    for (int i = 2; i < items.size(); i++) {
                        moreItems.add(items.get(i));
                    }
                    adapter = new ExtendListAdapter(context);
                    titleBar.setMoreBtn(adapter, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            WmdaAgent.onItemClick(adapterView, view, position, l);

                            // Adding 2 maps the menu row back to the item's index in the full
                            // config list.
                            callJs(webView, titleBarBean.getCallback(), moreItems.get(position).getKey(), position + 2);
                        }
                    }, toBadge(titleBarBean.getCollapseBadge()));
                    adapter.setItems(moreItems);
                }
            }
            
            return;
        }

        titleBar.getCenterTitleLayout().setVisibility(View.VISIBLE);

        // One or two items become icon buttons that report their own index. Three or more keep
        // only the first as an icon and move the rest into the menu.
        if (items.size() < 3) {
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final TitleBarBean.ExtendItem item = items.get(i);
                titleBar.setRightImageView(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WmdaAgent.onViewClick(view);

                        callJs(webView, titleBarBean.getCallback(), item.getKey(), position);
                    }
                }, item.getIcon(), toBadge(item.getBadge()));
            }
        } else {
            final TitleBarBean.ExtendItem first = items.get(0);
            titleBar.setRightImageView(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);

                    callJs(webView, titleBarBean.getCallback(), first.getKey(), 0);
                }
            }, first.getIcon(), toBadge(first.getBadge()));
            final ArrayList<TitleBarBean.ExtendItem> moreItems = new ArrayList<>();
            // Menu rows start at item 1, so row n reports index n + 1. The adapter shows at most
            // six rows, so items past index 6 get no row.
            for (int i = 1; i < items.size(); i++) {
                moreItems.add(items.get(i));
            }
            adapter = new ExtendListAdapter(context);
            titleBar.setMoreBtn(adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    WmdaAgent.onItemClick(adapterView, view, position, l);

                    callJs(webView, titleBarBean.getCallback(), moreItems.get(position).getKey(), position + 1);
                }
            }, toBadge(titleBarBean.getCollapseBadge()));
            adapter.setItems(moreItems);
        }
    }

    private void showVerticalButtons(final TitleBarBean titleBarBean, final WubaWebView webView, WubaWebView.WebPageLoadCallBack webPageLoadCallBack) {
        titleBar.removeSearchBar();

        titleBar.removeRightAllView();
        // The vertical layout always shows the centre title and uses text buttons instead of
        // icons.
        titleBar.getCenterTitleLayout().setVisibility(View.VISIBLE);
        final ArrayList<TitleBarBean.ExtendItem> items = titleBarBean.getItems();
        if (items == null || items.size() == 0) {
            removeAllRightViews();
            return;
        }

        // A single item becomes a text button with its own label and colour. Two or more items all
        // go into the menu, where row n reports index n.
        if (items.size() == 1) {
            final TitleBarBean.ExtendItem item = items.get(0);
            titleBar.setRightTxtBtn(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WmdaAgent.onViewClick(view);

                    callJs(webView, titleBarBean.getCallback(), item.getKey(), 0);
                }
            }, item.getTxt(), item.getTxtColor(),  toBadge(item.getBadge()));
        } else {
            titleBar.removeRightTxtBtn();
            adapter = new ExtendListAdapter(context);
            titleBar.setMoreBtn(adapter, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    WmdaAgent.onItemClick(adapterView, view, position, l);

                    // Looks the key up in the bean's full list, which lines up with the menu rows
                    // because the adapter shows a prefix of that same list.
                    callJs(webView, titleBarBean.getCallback(), titleBarBean.getItems().get(position).getKey(), position);
                }
            }, toBadge(titleBarBean.getCollapseBadge()));
            adapter.setItems(items);
        }
    }

    /**
     * Builds a javascript: URL that calls the callback only if it is defined. For example,
     * callback "app.onTitle", key share and index 1 give javascript:app.onTitle &&
     * app.onTitle("share", '1'). JSONObject.quote escapes the key, and the index reaches the page
     * as a quoted string.
     */
    private void callJs(WubaWebView webView, String callback, String key, int index) {
        if (callback == null || !CALLBACK_NAME.matcher(callback).matches()) {
            return;
        }
        webView.directLoadUrl(String.format("javascript:%s && %s(%s, '%s')", callback, callback, JSONObject.quote(key), index));
    }

    /**
     * Binds item 0 to the search bar: its txt becomes the bar's text, and a tap reports index 0.
     */
    private void bindSearchButton( final List<TitleBarBean.ExtendItem> items,
                                 final WubaWebView webView, final String callback) {
        final TitleBarBean.ExtendItem item = items.get(0);
        titleBar.getSearchBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                callJs(webView, callback, item.getKey(), 0);
            }
        });
        titleBar.getSearchBar().setText(item.getTxt());
    }

    /**
     * Each bind step calls the one before it. The second step binds the search bar and then item 1
     * as an icon, and the third step adds item 2 on top of that.
     */
    private void bindSecondButton( final List<TitleBarBean.ExtendItem> items,
                                  final WubaWebView webView, final String callback) {
        bindSearchButton(items, webView, callback);
        final TitleBarBean.ExtendItem item = items.get(1);
        titleBar.setRightImageView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                callJs(webView, callback, item.getKey(), 1);
            }
        }, item.getIcon(), toBadge(item.getBadge()));
    }

    private void bindThirdButton(final List<TitleBarBean.ExtendItem> items,
                                     final WubaWebView webView, final String callback) {
        bindSecondButton(items, webView, callback);
        final TitleBarBean.ExtendItem item = items.get(2);
        titleBar.setRightImageView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                callJs(webView, callback, item.getKey(), 2);
            }
        }, item.getIcon(), toBadge(item.getBadge()));
    }
    
    /**
     * Copies an ExtendBadge into the title bar's Badge type. Reading through the getters fills in
     * the default type and colours, so only the text can be empty or null. A null badge gives
     * null.
     */
    private ICompatTitleBarView.Badge toBadge(TitleBarBean.ExtendBadge extendBadge) {
        if (extendBadge == null) {
            return null;
        }
        ICompatTitleBarView.Badge badge = new ICompatTitleBarView.Badge();
        badge.text = extendBadge.getText();
        badge.type = extendBadge.getType();
        badge.backgroudColor = extendBadge.getBackgroundColor();
        badge.textColor = extendBadge.getTextColor();
        return badge;
    }
}
