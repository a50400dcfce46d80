package com.android.gmacs.search.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Search of contacts and groups by name. Opened from the forward screen ("from" = "forward") it
 * returns the chosen one (userId, userSource); otherwise it opens the chat with it.
 */
public class GlobalSearchActivity extends BaseActivity {
    private final List<UserInfo> mResults = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gmacs_activity_global_search);
    }

    @Override
    protected void initView() {
        EditText input = findViewById(R.id.et_search_bar);
        ListView list = findViewById(R.id.detail_search_result);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> choose(mResults.get(position)));
    }

    @Override
    protected void initData() {
    }

    private void search(String keyword) {
        WChatClient.at(clientIndex).getClientManager().globalSearch(keyword, 3, 0, (code, msg, result) -> {
            mResults.clear();
            mAdapter.clear();
            if (code == 0 && !TextUtils.isEmpty(keyword)) {
                mResults.addAll(result.contacts);
                mResults.addAll(result.groups);
                for (UserInfo u : mResults) mAdapter.add(u.getNameToShow());
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    private void choose(UserInfo target) {
        if ("forward".equals(getIntent().getStringExtra("from"))) {
            setResult(RESULT_OK, new Intent().putExtra("userId", target.getId()).putExtra("userSource", target.getSource()));
            finish();
            return;
        }
        int talkType = target.getSource() < 10000 ? Gmacs.TalkType.TALKTYPE_NORMAL.getValue() : Gmacs.TalkType.TALKTYPE_GROUP.getValue();
        startActivity(GmacsUiUtil.createToChatActivity(this, clientIndex, talkType, target.getId(), target.getSource()));
    }
}
