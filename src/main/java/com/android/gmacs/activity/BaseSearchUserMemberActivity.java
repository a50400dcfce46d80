/*
 * Base screen for searching a group's members by keyword. updateUI copies the group's members,
 * removes the current user and sorts the rest by pinyin. Each edit of the search bar then rebuilds
 * the result list from that copy by matching remark name, group nickname or name, or their spelled
 * forms. Cancel goes back, clear empties the bar and the results and deactivates confirm, and
 * subclasses decide what a tapped result does.
 */
package com.android.gmacs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.adapter.GroupMemberAdapter;
import com.android.gmacs.utils.GmacsUtils;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.utils.PinyinComparator;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseSearchUserMemberActivity extends UserInfoBaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener{

    protected TextView tvTitle;
    protected TextView mTitleConfirmBtn;
    protected EditText searchBar;
    protected ImageView clearAll;
    protected ListView resultListView;
    /**
     * Sorted member list without the current user; searches read from it and never change it.
     */
    protected List<GroupMember> groupMembersInfoList = new ArrayList<>();
    protected GroupMemberAdapter groupMemberAdapter;
    protected List<GroupMember> searchResultList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default back control is turned off; the cancel button in the custom title bar takes
        // over by calling onBackPressed.
        setBackEnabled(false);
        setTitleBarDelegateResId(R.layout.wchat_handle_group_from_contacts_title_bar);
        setContentView(R.layout.gmacs_activity_global_search);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) mTitleBarDelegate.findViewById(R.id.tv_title);
        mTitleConfirmBtn = (TextView) mTitleBarDelegate.findViewById(R.id.title_bar_confirm);
        // Confirm starts disabled, and the clear button disables it again whenever it is visible.
        mTitleConfirmBtn.setEnabled(false);
        mTitleBarDelegate.findViewById(R.id.title_bar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                onBackPressed();
            }
        });
        searchBar = (EditText) findViewById(R.id.et_search_bar);
        searchBar.addTextChangedListener(this);
        searchBar.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a non-blank query with the search action hides the keyboard, yet every
                // editor action is reported as handled by returning true.
                if (!TextUtils.isEmpty(searchBar.getText().toString().trim())) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        GmacsUtils.hideSoftInputMethod(v);
                    }
                }
                return true;
            }
        });

        resultListView = (ListView) findViewById(R.id.detail_search_result);
        groupMemberAdapter = new GroupMemberAdapter(this);
        resultListView.setAdapter(groupMemberAdapter);
        resultListView.setOnItemClickListener(this);
        clearAll = (ImageView) findViewById(R.id.iv_clear_all);
        clearAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                // Setting the text to null also runs afterTextChanged with an empty keyword, which
                // hides this clear button.
                searchBar.setText(null);
                searchResultList.clear();
                groupMemberAdapter.notifyDataSetChanged();
                if(mTitleConfirmBtn.getVisibility() == View.VISIBLE) {
                    mTitleConfirmBtn.setEnabled(false);
                    mTitleConfirmBtn.setBackgroundResource(R.drawable.wchat_bg_rounded_button_deactivated);
                    mTitleConfirmBtn.setTextColor(Color.parseColor("#40000000"));
                }
            }
        });

        findViewById(R.id.iv_search_cancel).setVisibility(View.GONE);
        findViewById(R.id.search_function_divider).setVisibility(View.GONE);
    }

    @Override
    protected void updateUI() {
        // Only Group info refreshes the member list; other info leaves it unchanged.
        if (info instanceof Group) {
            if (groupMembersInfoList.size() > 0) {
                // The list is rebuilt from scratch so that repeated updates do not duplicate
                // members, and the current user is removed before sorting.
                groupMembersInfoList.clear();
            }
            groupMembersInfoList.addAll(((Group) info).getMembers());
            filterMyself((Group) info);
            Collections.sort(groupMembersInfoList, new PinyinComparator());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (searchBar != null) {
            String keyword = searchBar.getText().toString().trim();
            // Results are cleared on every edit; a blank keyword hides the clear button and only
            // notifies the adapter, with no new search.
            searchResultList.clear();
            if (TextUtils.isEmpty(keyword)) {
                clearAll.setVisibility(View.GONE);
                groupMemberAdapter.notifyDataSetChanged();
            } else {
                clearAll.setVisibility(View.VISIBLE);
                obtainSearchResultByKeyword(keyword);
            }
        }
    }

    private void filterMyself(Group group) {
        for (GroupMember member : group.getMembers()) {
            // Matches members against the current client by ID and source, and removes only the
            // first match. The loop walks the group's own list while removing from the copy.
            if (WChatClient.at(clientIndex).isSelf(member.getId(), member.getSource())) {
                groupMembersInfoList.remove(member);
                break;
            }
        }
    }

    private void obtainSearchResultByKeyword(String keyword) {
        // The keyword and names are lower-cased, but the spelled forms are compared as returned.
        // The else-if chain adds a member at most once, on the first of remark name, group
        // nickname or name that matches, skipping empty fields; for example "Li" becomes "li", and
        // remark name "Lily" matches through "lily".
        keyword = keyword.toLowerCase();
        for (int i = 0; i < groupMembersInfoList.size(); i++) {
            GroupMember member = groupMembersInfoList.get(i);
            if (!TextUtils.isEmpty(member.getRemarkName()) && (member.getRemarkName().toLowerCase().contains(keyword)
                    || member.getRemarkSpell().contains(keyword))) {
                searchResultList.add(member);
            } else if (!TextUtils.isEmpty(member.getGroupNickName()) && (member.getGroupNickName().toLowerCase()
                        .contains(keyword) || member.getGroupNickNameSpell().contains(keyword))) {
                searchResultList.add(member);
            } else if (!TextUtils.isEmpty(member.getName()) && (member.getName().toLowerCase().contains(keyword)
                    || member.getNameSpell().contains(keyword)) ) {
                searchResultList.add(member);
            }
        }
        // The adapter receives the result list after every non-blank search, even when no member
        // matched.
        groupMemberAdapter.setGroupMemberList(searchResultList);
    }

    @Override
    public abstract void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
}
