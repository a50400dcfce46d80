/*
 * Sends each edit of the search bar to SearchPresenter and shows its answer through
 * SearchResultAdapter. The last result is kept, so a "more" click or back only filters it again by
 * mShownType, without a new search. Section types are bits: 1 contacts, 2 groups, 4 chat history.
 * A chosen contact, group or member opens its chat. In forward mode it asks for a message first
 * and returns the choice.
 */
package com.android.gmacs.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.search.model.SearchBean;
import com.android.gmacs.search.model.SearchResultWrapper;
import com.android.gmacs.search.model.SearchedContact;
import com.android.gmacs.search.model.SearchedDetailEntry;
import com.android.gmacs.search.model.SearchedGroup;
import com.android.gmacs.search.model.SearchedMember;
import com.android.gmacs.search.model.SearchedSession;
import com.android.gmacs.search.presenter.SearchPresenter;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.widget.ForwardBatchMsgDialog;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.talk.Talk;

/**
 * Search of contacts, groups (with their members) and chat history. Each section shows its first
 * rows and a "more" entry that opens the whole section. Opened from the forward screen ("from" =
 * "forward") it searches contacts and groups only, and the chosen one, with an optional message to
 * them, is returned (userId, userSource, forward_leave_message); otherwise a result opens its chat,
 * or the talk's matching messages.
 */
public class GlobalSearchActivity extends BaseActivity implements SearchPresenter.SearchResultListener {
    /**
     * 7 is 1|2|4, all sections; 3 is 1|2, contacts and groups.
     */
    private static final int TYPE_ALL = 7, TYPE_CONTACTS_AND_GROUPS = 3;
    private SearchPresenter mPresenter;
    private SearchResultAdapter mAdapter;
    private SearchResultWrapper mResult;
    private EditText mSearchBar;
    private boolean mForward;
    /** The section shown on its own after its "more" entry, or 7 for all sections. */
    private int mShownType = TYPE_ALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forward mode is fixed for the screen's life; only a "from" extra equal to "forward"
        // turns it on.
        mForward = "forward".equals(getIntent().getStringExtra("from"));
        setContentView(R.layout.gmacs_activity_global_search);
    }

    @Override
    protected void initView() {
        hideTitleBar();
        mSearchBar = findViewById(R.id.et_search_bar);
        final View clear = findViewById(R.id.iv_clear_all);
        ListView list = findViewById(R.id.detail_search_result);
        // The adapter starts with no result; onSearchResult fills it.
        mAdapter = new SearchResultAdapter(this, TYPE_ALL, null);
        list.setAdapter(mAdapter);
        mSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Any edit leaves a single-section view and goes back to all sections.
                mShownType = TYPE_ALL;
                // A blank or whitespace-only query clears the list at once, and the presenter is
                // still called with the raw text.
                if (TextUtils.isEmpty(s.toString().trim())) onSearchResult(null);
                // In forward mode chat history is left out of the search.
                mPresenter.search(mForward ? TYPE_CONTACTS_AND_GROUPS : TYPE_ALL, s.toString());
            }
        });
        // Setting empty text runs afterTextChanged, which hides this button and clears the list.
        clear.setOnClickListener(v -> mSearchBar.setText(""));
        findViewById(R.id.iv_search_cancel).setOnClickListener(v -> finish());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onResultClick(mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void initData() {
        // The text watcher calls mPresenter, so it has to exist before the first edit.
        mPresenter = new SearchPresenter(clientIndex, this, this);
    }

    @Override
    public void onSearchResult(SearchResultWrapper result) {
        // Kept so a "more" click or back can draw this result again without searching.
        mResult = result;
        mAdapter.setSearchTypeAndComposeSearchBean(mShownType, result);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchBeanChanged(SearchBean bean) {
        // Only one row's data changed inside the current result, so a redraw is enough.
        mAdapter.notifyDataSetChanged();
    }

    private void onResultClick(Object item) {
        if (item instanceof SearchedDetailEntry) {
            mShownType = ((SearchedDetailEntry) item).getType();
            // Draws the kept result again, limited to the chosen section.
            onSearchResult(mResult);
        } else if (item instanceof SearchedContact) {
            open(((SearchedContact) item).getContact());
        } else if (item instanceof SearchedGroup) {
            open(((SearchedGroup) item).getGroup());
        } else if (item instanceof SearchedMember) {
            // A matched member opens the group it was found in, not a chat with the member.
            open(((SearchedMember) item).getSearchedGroupMember().group);
        } else if (item instanceof SearchedSession) {
            SearchedSession session = (SearchedSession) item;
            Talk talk = session.getSearchedTalk().getTalk();
            // A talk with one matching message jumps straight to it in the chat by its local id.
            // Otherwise the talk's matches are listed under the trimmed keyword.
            if (session.getSearchedSingleMessage() != null) {
                startActivity(GmacsUiUtil.createToChatActivity(this, clientIndex, talk.mTalkType, talk.mTalkOtherUserId, talk.mTalkOtherUserSource,
                        talk.mShopParams, session.getSearchedSingleMessage().getMessage().mLocalId));
            } else {
                SearchedTalkDetailActivity.start(clientIndex, this, mSearchBar.getText().toString().trim(), session);
            }
        }
    }

    private void open(final UserInfo target) {
        if (!mForward) {
            // Sources below 10000 open a one-to-one chat and the rest a group chat: source 2 gives
            // a normal talk, 10001 a group talk.
            int talkType = target.getSource() < 10000 ? Gmacs.TalkType.TALKTYPE_NORMAL.getValue() : Gmacs.TalkType.TALKTYPE_GROUP.getValue();
            startActivity(GmacsUiUtil.createToChatActivity(this, clientIndex, talkType, target.getId(), target.getSource()));
            return;
        }
        // In forward mode nothing opens; the dialog asks for an optional message first.
        final ForwardBatchMsgDialog dialog = new ForwardBatchMsgDialog(this, target.getNameToShow());
        dialog.setDialogButtonClickListener(new ForwardBatchMsgDialog.DialogButtonClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onOKClick(String text) {
                // The caller gets the target's id and source and the typed message; cancel leaves
                // this screen open.
                setResult(RESULT_OK, new Intent().putExtra("userId", target.getId()).putExtra("userSource", target.getSource())
                        .putExtra("forward_leave_message", text));
                finish();
            }
        });
        dialog.setLimit(500);
        dialog.show();
        // The dialog shows the intent's forward_content extra.
        dialog.setChatParticipantsText(getIntent().getStringExtra("forward_content"));
        dialog.getReceiverImageView().setImageUrl(target.getAvatar());
    }

    @Override
    public void onBackPressed() {
        // Back from a single section returns to all sections; only from all sections does it close
        // the screen.
        if (mShownType != TYPE_ALL) {
            mShownType = TYPE_ALL;
            onSearchResult(mResult);
        } else {
            super.onBackPressed();
        }
    }
}
