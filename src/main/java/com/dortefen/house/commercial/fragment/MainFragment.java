/*
 * Shows the work bench's main screen. setupDefaultNavigation turns the server's tab list into
 * bottom bar items and selects a starting tab, and every later tap arrives in onTabClick. A
 * publish tab only asks the hosting activity to show its publish page. Any other tab goes to
 * showTab, which creates that tab's child fragment on first use, caches it by bar position, and
 * after that only hides and shows it. tabs, the bar items and tabFragments all share the same
 * positions.
 */
package com.dortefen.house.commercial.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.dortefen.house.base.mvp.BaseFragment;
import com.dortefen.house.commercial.R;
import com.dortefen.house.commercial.model.MainMetaBean;
import com.dortefen.house.commercial.view.navigation.BottomNavBuilder;
import com.dortefen.house.commercial.view.navigation.BottomNavItem;
import com.dortefen.house.commercial.view.navigation.BottomNavigationManager;
import com.dortefen.house.flutter_house_base.containers.HouseFlutterFragment;
import com.dortefen.house.im.conversation.HouseConversationFragment;
import com.dortefen.publish.start.IPublishStartContainer;
import com.dortefen.publish.start.PublishView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: the bottom bar built from the server's tabs, the page of the checked tab above
 * it, and the publish layer over both. "message" is the IM conversation list, "publish" opens the
 * publish layer, every other tab is a Flutter page named by its pageName.
 */
public class MainFragment extends BaseFragment {
    /**
     * pageName of the tab shown as the native conversation list instead of a Flutter page.
     */
    public static final String PAGE_MESSAGE = "message";
    /**
     * pageName that makes a tab the publish button, whatever type the server sent.
     */
    public static final String PAGE_PUBLISH = "publish";

    public View navView;
    public PublishView viewPublish;

    private BottomNavigationManager navigationManager;
    private final List<MainMetaBean.TabListBean> tabs = new ArrayList<>();
    /**
     * Child fragments already created, keyed by bar position; a position is absent until that tab
     * is first shown.
     */
    private final Map<Integer, Fragment> tabFragments = new HashMap<>();
    /**
     * Position of the tab now shown; -1 means none, so the first showTab hides nothing.
     */
    private int currentTab = -1;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        navView = rootView.findViewById(R.id.ll_nav_main);
        viewPublish = rootView.findViewById(R.id.view_publish_main);
        return rootView;
    }

    /**
     * Builds the bottom bar from the tabs and opens the tab named by the start intent's protocol
     * (pageName), else the first tab that is not the publish button.
     */
    public void setupDefaultNavigation(MainMetaBean metaBean) {
        // A null bean or null tab list leaves tabs empty, which gives an empty bar.
        tabs.clear();
        if (metaBean != null && metaBean.getTabList() != null) {
            tabs.addAll(metaBean.getTabList());
        }
        List<BottomNavItem> items = new ArrayList<>();
        for (MainMetaBean.TabListBean tab : tabs) {
            // Publish tabs are forced to type 1 so the start-tab search below skips them; e.g.
            // pageName "publish" with type 0 still becomes type 1.
            items.add(new BottomNavBuilder()
                    .setTitle(tab.getTitle())
                    .setIconUrl(tab.getIconUrl())
                    .setIconRes(R.drawable.ic_nav_tab)
                    .setIconActiveRes(R.drawable.ic_nav_tab_active)
                    .setType(PAGE_PUBLISH.equals(tab.getPageName()) ? 1 : tab.getType())
                    .build());
        }
        ((ViewGroup) navView).removeAllViews();
        navigationManager = new BottomNavigationManager(getContext(), (ViewGroup) navView);
        navigationManager.setOnItemClickListener(this::onTabClick);
        navigationManager.setBottomNavItems(items);

        // The intent's pageName wins; if it is absent or matches no tab, the loop takes the first
        // item whose type is not 1. E.g. publish(1), index(0), message(0) with no protocol gives
        // first = 1.
        int first = indexOf(startPageName());
        for (int i = 0; first < 0 && i < items.size(); i++) {
            if (items.get(i).getType() != 1) {
                first = i;
            }
        }
        // With no tabs, or only publish tabs, nothing is selected and no page is shown.
        if (first >= 0) {
            navigationManager.onItemClick(first);
        }
    }

    /**
     * Reads pageName from the "protocol" extra, a JSON object text such as {"pageName":"message"};
     * a missing activity, intent or extra, invalid JSON or a missing key all give null.
     */
    private String startPageName() {
        Intent intent = getActivity() == null ? null : getActivity().getIntent();
        String protocol = intent == null ? null : intent.getStringExtra("protocol");
        if (TextUtils.isEmpty(protocol)) {
            return null;
        }
        try {
            return new JSONObject(protocol).optString("pageName", null);
        } catch (Exception e) {
            return null;
        }
    }

    private void onTabClick(int position) {
        MainMetaBean.TabListBean tab = tabs.get(position);
        // Either marker is enough. currentTab is not changed, so the page underneath stays shown.
        if (PAGE_PUBLISH.equals(tab.getPageName()) || tab.getType() == 1) {
            if (getActivity() instanceof IPublishStartContainer) {
                ((IPublishStartContainer) getActivity()).showPublishFragment();
            }
            return;
        }
        showTab(position);
    }

    private void showTab(int position) {
        // getChildFragmentManager throws when the fragment is not attached, so a detached fragment
        // returns early.
        if (position == currentTab || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment current = tabFragments.get(currentTab);
        if (current != null) {
            transaction.hide(current);
        }
        Fragment next = tabFragments.get(position);
        // The first visit creates the fragment, caches it and adds it to fl_content_main; later
        // visits only show it, so its state survives while hidden.
        if (next == null) {
            next = createTabFragment(tabs.get(position));
            tabFragments.put(position, next);
            transaction.add(R.id.fl_content_main, next);
        } else {
            transaction.show(next);
        }
        // Commits even after the state has been saved instead of throwing, at the cost that this
        // change may be lost on restore.
        transaction.commitAllowingStateLoss();
        currentTab = position;
    }

    @SuppressWarnings("unchecked")
    private Fragment createTabFragment(MainMetaBean.TabListBean tab) {
        if (PAGE_MESSAGE.equals(tab.getPageName())) {
            return new HouseConversationFragment();
        }
        // Empty or null params give null; otherwise the JSON object text is parsed with fastjson
        // into the page's url parameters.
        Map<String, Object> params = TextUtils.isEmpty(tab.getParams()) ? null : JSON.parseObject(tab.getParams(), Map.class);
        return new HouseFlutterFragment.Builder()
                .url(tab.getPageName())
                .urlParams(params)
                .build();
    }

    /**
     * A null name ends the loop at once, so the result is -1.
     */
    private int indexOf(String pageName) {
        for (int i = 0; pageName != null && i < tabs.size(); i++) {
            if (pageName.equals(tabs.get(i).getPageName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Switches to the tab of that pageName; an unknown name changes nothing.
     */
    public void jumpToTab(String pageName) {
        int index = indexOf(pageName);
        // Before setupDefaultNavigation the manager is null, and an unknown name gives -1; in both
        // cases nothing changes.
        if (index >= 0 && navigationManager != null) {
            navigationManager.onItemClick(index);
        }
    }

    /**
     * True when the press closed a publish page.
     */
    public boolean onBackPressed() {
        return viewPublish != null && !viewPublish.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the visible tab's fragment gets the result; with currentTab -1 no fragment gets it.
        Fragment current = tabFragments.get(currentTab);
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
