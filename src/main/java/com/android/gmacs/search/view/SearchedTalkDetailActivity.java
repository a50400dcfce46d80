/*
 * Shows the messages of one conversation that match a search keyword, lets the user edit the
 * keyword, pages through results in both directions, and opens a chosen hit in the chat screen. A
 * caller hands over the session and keyword through static fields in start. initData then takes
 * the session, clears the static reference, builds the header and adapter, and creates a
 * SearchTalkPresenter. The presenter's callback replaces the whole result list on the UI thread.
 * Reaching the top or bottom of the list asks the presenter for earlier or later pages, and two
 * flags allow only one load at a time. Each edit of the search bar stores the new keyword in
 * sKeyword and starts a fresh search.
 */
package com.android.gmacs.search.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.chat.view.widget.LoadMoreFooter;
import com.android.gmacs.chat.view.widget.LoadMoreHeader;
import com.android.gmacs.search.model.SearchedMessage;
import com.android.gmacs.search.model.SearchedSession;
import com.android.gmacs.search.presenter.SearchTalkPresenter;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.GmacsUtils;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.GLog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class SearchedTalkDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, AbsListView.OnScrollListener {
    private EditText editSearchBarView;
    private ImageView clearImageView;
    private ListView mListView;
    private TextView emptyView;
    private TextView talkNameTextView;

    private LoadMoreHeader mHeaderView;
    private LoadMoreFooter mFooterView;

    private ArrayList<SearchedMessage> mSearchedMessages = new ArrayList<>();
    private SearchedSession searchedSession;

    /**
     * Hand-off slot filled by start and read once by initData, which nulls it after taking the
     * session; onDestroy also clears it.
     */
    public static SearchedSession sSearchedSession;
    /**
     * Shared by start, initData, afterTextChanged and the presenter callback, which passes it to
     * the adapter so rows highlight the current keyword; nulled in onDestroy.
     */
    private static String sKeyword;

    private SearchTalkDetailAdapter mAdapter;

    /**
     * Set when a page load starts from a scroll handler and cleared only in showSearchedMessage;
     * isLoading ORs both flags so no second load starts while one is pending.
     */
    private boolean isLoadingForwards = false;
    private boolean isLoadingBackwards = false;

    private SearchTalkPresenter presenter;

    /**
     * Passes data through static fields rather than Intent extras, so a second call before the new
     * activity reaches initData overwrites the first call's session and keyword.
     */
    public static void start(Context context, String keyword, SearchedSession searchedTalk) {
        sSearchedSession = searchedTalk;
        sKeyword = keyword;
        context.startActivity(new Intent(context, SearchedTalkDetailActivity.class));
    }

    /**
     * Same hand-off as the other overload, plus the client index placed in the Intent under the
     * "clientIndex" key.
     */
    public static void start(int clientIndex, Context context, String keyword, SearchedSession searchedTalk) {
        sSearchedSession = searchedTalk;
        sKeyword = keyword;
        Intent intent = new Intent(context, SearchedTalkDetailActivity.class);
        intent.putExtra("clientIndex", clientIndex);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowNoTitle(true);
        setBackEnabled(true);
        setContentView(R.layout.wchat_search_talk_activity);
    }

    @Override
    protected void initView() {
        mListView = (ListView) findViewById(R.id.detail_search_result);
        mHeaderView = new LoadMoreHeader(this);
        mFooterView = new LoadMoreFooter(this);
        // The loader header is added first, and initData later adds the talk header, so
        // getHeaderViewsCount is subtracted wherever list positions are mapped to indexes in
        // mSearchedMessages.
        mListView.addHeaderView(mHeaderView);
        mListView.addFooterView(mFooterView);
        talkNameTextView = (TextView) findViewById(R.id.talk_group_name);
        editSearchBarView = (EditText) findViewById(R.id.et_search_bar);
        clearImageView = (ImageView) findViewById(R.id.iv_clear_all);
        emptyView = (TextView) findViewById(R.id.empty_view);

        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.tv_search_cancel).setOnClickListener(this);

        //软键盘搜索键点击事件
        editSearchBarView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, int id, KeyEvent keyEvent) {
                String content = editSearchBarView.getText().toString().trim();
                // A blank keyword consumes the action and leaves the keyboard open.
                if (TextUtils.isEmpty(content)) {
                    return true;
                }
                // The search action only hides the keyboard, because afterTextChanged has already
                // started the search for the current text.
                if (id == EditorInfo.IME_ACTION_SEARCH) {
                    GmacsUtils.hideSoftInputMethod(textView);
                }

                return true;
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                GmacsUtils.hideSoftInputMethod(view);
                // Returning false lets the list still handle the touch for scrolling and item
                // clicks.
                return false;
            }
        });

        mListView.setOnScrollListener(this);
    }

    @Override
    protected void initData() {
        SearchedSession searchedSession = sSearchedSession;
        // Without a handed-over session the method returns early, so no adapter or presenter is
        // created; the scroll and text handlers then do nothing because presenter stays null.
        if (searchedSession != null) {
            this.searchedSession = searchedSession;
            sSearchedSession = null;
        } else {
            return;
        }
        mListView.addHeaderView(createTalkHeader());
        mListView.setOnItemClickListener(this);


        // The text is set before the TextWatcher is added below, so this initial keyword does not
        // trigger afterTextChanged; sKeyword must be non-null here because its length is read.
        editSearchBarView.setText(sKeyword);
        editSearchBarView.setSelection(sKeyword.length());

        int visible = sKeyword.length() > 0 ? View.VISIBLE : View.GONE;
        clearImageView.setVisibility(visible);
        clearImageView.setOnClickListener(this);

        talkNameTextView.setText(searchedSession.getTitle());

        mListView.requestFocus();
        editSearchBarView.addTextChangedListener(this);

        mAdapter = new SearchTalkDetailAdapter(this, mSearchedMessages, sKeyword);
        mListView.setAdapter(mAdapter);

        // Both callbacks post to the UI thread, so the presenter may call them from any thread.
        presenter = new SearchTalkPresenter(WChatClient.at(clientIndex), this, searchedSession, sKeyword, new SearchTalkPresenter.ISearchTalkView() {
            @Override
            public void showSearchedMessage(final List<SearchedMessage> messageList, final boolean isFirstPage) {

                SearchedTalkDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        GLog.e(TAG, "数据加载完毕 ===");
                        // -1 and Integer.MIN_VALUE mean that no anchor was found, and they leave
                        // the scroll position untouched for later pages.
                        int position = -1;
                        int top = Integer.MIN_VALUE;
                        if (!isFirstPage) {
                            // This value is negative while headers are on screen; for example,
                            // first visible position 0 with two headers gives -2, so the first
                            // message (index 0) is the anchor and child 2 is its row view.
                            int firstVisibleItem = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
                            int firstIndex = firstVisibleItem < 0 ? 0 : firstVisibleItem;
                            if (firstIndex < mSearchedMessages.size()) {
                                Message message = mSearchedMessages.get(firstIndex).getMessage();
                                if (message != null) {
                                    // The anchor message is found in the new list by local id, so
                                    // the row the user was looking at can be kept in place after
                                    // the list is replaced.
                                    for (int i = 0; i < messageList.size(); i++) {
                                        if (message.mLocalId == messageList.get(i).getMessage().mLocalId) {
                                            position = i;
                                            break;
                                        }
                                    }
                                    if (position >= 0) {
                                        int childIndex = firstVisibleItem < 0 ? -firstVisibleItem : 0;
                                        View view = mListView.getChildAt(childIndex);
                                        if (view != null) {
                                            top = view.getTop();
                                        }
                                    }
                                }
                            }
                        }
                        // Each callback delivers the complete list, so the old contents are
                        // replaced rather than extended.
                        mSearchedMessages.clear();
                        if (messageList != null) {
                            mSearchedMessages.addAll(messageList);
                        }
                        mAdapter.notifyWithKeyword(sKeyword);
                        if (isLoadingForwards) {
                            isLoadingForwards = false;
                            mFooterView.hide();
                            GLog.e(TAG, "隐藏动画 footer");
                        }
                        if (isLoadingBackwards) {
                            isLoadingBackwards = false;
                        }


                        // A first page jumps to the top. Any other page puts the anchor back at
                        // its old pixel offset. Example: anchor found at new index 20 with two
                        // headers gives selection 22 at the saved top.
                        if (isFirstPage) {
                            mListView.setSelectionFromTop(0, 0);
                        }else if(position>=0&&top!=Integer.MIN_VALUE) {
                            int headerViewsCount = mListView.getHeaderViewsCount();
                            mListView.setSelectionFromTop(position+headerViewsCount, top);
                        }

                        // The loading header is stopped on every callback, whichever direction was
                        // loading.
                        mHeaderView.stop();
                        updateEmptyView();
                    }
                });
            }

            @Override
            public void updateSearchedMessage() {
                SearchedTalkDetailActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        presenter.getMessage();
    }

    /**
     * Shows the not-found message with the keyword coloured only when there are no results and the
     * trimmed search text is not empty; otherwise the view is hidden.
     */
    private void updateEmptyView() {
        String content = editSearchBarView.getText().toString().trim();
        if (mSearchedMessages.size() == 0 && !TextUtils.isEmpty(content)) {
            String hit = getString(R.string.talk_message_search_not_found, content);
            int start = hit.indexOf(content);
            int end = start + content.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(hit);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#14c2f4"));

            builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            emptyView.setText(builder);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the statics here keeps a later instance from reusing this session or keyword.
        sSearchedSession = null;
        sKeyword = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        // Header positions become negative and footer positions reach the list size, so both fall
        // outside the range check and are ignored.
        position -= mListView.getHeaderViewsCount();
        if (position >= 0 && position < mSearchedMessages.size()) {
            SearchedMessage searchedMessage = mSearchedMessages.get(position);
            GLog.e(TAG,"local id =="+searchedMessage.getMessage().mLocalId);
            Message message = searchedMessage.getMessage();
            Talk talk = searchedSession.getSearchedTalk().getTalk();
            // Opens the talk's chat screen at the clicked message's local id.
            startActivity(GmacsUiUtil.createToChatActivity(
                    this, clientIndex, talk.mTalkType, talk.mTalkOtherUserId,
                    talk.mTalkOtherUserSource, talk.mShopParams, message.mLocalId
            ));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editSearchBarView != null) {
            String content = editSearchBarView.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                clearImageView.setVisibility(View.GONE);
            } else {
                clearImageView.setVisibility(View.VISIBLE);
            }
            sKeyword = content;
            if (presenter != null) {
                presenter.search(content);
            }
        }

    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        if (id == R.id.search_back || id == R.id.tv_search_cancel) {
            onBackPressed();
        } else if (id == R.id.iv_clear_all) {
            editSearchBarView.setText("");
        }
    }

    /**
     * Builds the talk summary header. A group with one avatar URL loads that URL; a group without
     * one uses its list of avatar URLs. Any other session uses the single URL, with the default
     * avatar as placeholder and error image.
     */
    private View createTalkHeader() {
        View view = LayoutInflater.from(this).inflate(R.layout.wchat_search_talk_header, null);
        NetworkImageView avatar = (NetworkImageView) view.findViewById(R.id.iv_avatar);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);

        if (searchedSession.isGroup()) {
            if (!TextUtils.isEmpty(searchedSession.getAvatarUrl())) {
                avatar.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry)
                        .setErrorImageResId(R.drawable.gmacs_ic_groups_entry)
                        .setImageUrl(searchedSession.getAvatarUrl());
            } else {
                avatar.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry)
                        .setErrorImageResId(R.drawable.gmacs_ic_groups_entry)
                        .setImageUrls(searchedSession.getAvatarUrls());
            }
        } else {
            avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                    .setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                    .setImageUrl(searchedSession.getAvatarUrl());
        }


        String title = searchedSession.getTitle();
        titleTV.setText(
                getString(
                        R.string.wchat_searched_talk_detail_title,
                        title));
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (presenter == null) return;
        // An earlier page is requested only when scrolling stops with the first visible position
        // at or before the header count, meaning a header or the first message row is showing, and
        // only when the presenter reports earlier messages.
        if (!isLoading() && presenter.hasTopMessage()
                && scrollState == SCROLL_STATE_IDLE
                && mListView.getFirstVisiblePosition() <= mListView.getHeaderViewsCount()) {

            isLoadingBackwards = true;
            mHeaderView.start(null);
            presenter.loadPre();
            GLog.e(TAG,"滚动到顶部 ");
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mAdapter == null||presenter == null) {
            return;
        }
        int headerViewsCount = mListView.getHeaderViewsCount();
        // last is the data index of the last visible row. last > 0 needs at least two messages,
        // and last == count - 1 means the final message is visible. onScroll fires repeatedly, so
        // the isLoading check keeps one bottom arrival from starting several loadMore calls.
        int last = mListView.getLastVisiblePosition() - headerViewsCount;
        int count = mAdapter.getCount();

        // 滚动到底部
        if (!isLoading() && presenter.hasBottomMessage()
                && last>0 && last == count - 1) {
            isLoadingForwards = true;
            mFooterView.show();
            GLog.e(TAG,"滚动到底部 ");
            presenter.loadMore();
        }
    }

    /**
     * True while either direction awaits its showSearchedMessage callback.
     */
    private boolean isLoading(){
        return isLoadingBackwards||isLoadingForwards;
    }
}
