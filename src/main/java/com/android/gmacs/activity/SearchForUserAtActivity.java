/*
 * Lets the user pick one group member from the search results and returns that member to the
 * calling screen. When a row is tapped, the member's shown name, id, source and a real name go
 * into a result intent, and the screen then closes.
 */
package com.android.gmacs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.gmacs.R;
import com.common.gmacs.parse.contact.GroupMember;

public class SearchForUserAtActivity extends BaseSearchUserMemberActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        tvTitle.setText(R.string.group_select_at_member);
        mTitleConfirmBtn.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupMember user = searchResultList.get(position);
        Intent intent = new Intent();
        intent.putExtra("name", user.getNameToShow());
        intent.putExtra("userId", user.getId());
        intent.putExtra("userSource", user.getSource());
        // The real name prefers the member's group nickname and falls back to the plain name. For
        // example, an empty nickname gives getName().
        intent.putExtra("realName", TextUtils.isEmpty(user.getGroupNickName()) ? user.getName() : user.getGroupNickName());

        // The result is set before leaving, so the caller receives it when this screen closes.
        setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
