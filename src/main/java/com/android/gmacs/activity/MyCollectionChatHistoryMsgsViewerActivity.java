/*
 * Rebuilds a saved chat history from JSON strings passed in the intent and shows them in a list
 * without pull-to-refresh. initView sets a vertical layout and disables the refresh layout.
 * initData turns each string into a BatchForwardMsgItem with its content, receiver source, ids,
 * time, sender name, avatar and an optional contact card, then hands these items and the separate
 * raw forward strings to the adapter.
 */
package com.android.gmacs.activity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.gmacs.R;
import com.android.gmacs.forward.adapter.BatchForwardAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.contact.CardContactInfo;
import com.common.gmacs.parse.message.BatchForwardMsgItem;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏中的聊天记录消息的显示页面
 */

public class MyCollectionChatHistoryMsgsViewerActivity extends BaseActivity {
    private static final String TAG = MyCollectionChatHistoryMsgsViewerActivity.class.getSimpleName();

    private SwipeRecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private List<BatchForwardMsgItem> mDataList;
    private BatchForwardAdapter mAdapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_forward_msg_viewer);
    }

    @Override protected void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout.setEnabled(false);
    }

    @Override protected void initData() {
        setTitle("聊天记录");
        mDataList = new ArrayList<>();
        // Defaults to 0 when the extra is absent, and is copied only onto file and video messages.
        long localId = getIntent().getLongExtra("collectionId", 0);
        List<String> jsonMessages = getIntent().getStringArrayListExtra("chatHistoryMsgs"); // 原始json字符串列表
        ArrayList<String> forwardMsgs = getIntent().getStringArrayListExtra("batchForwardMsgs");
        // Overwrites the inherited clientIndex, so the sender lookup below and the adapter use the
        // client named in the intent.
        clientIndex = getIntent().getIntExtra("clientIndex", 0);
        // Without the history extra no adapter is set, so the list stays empty.
        if (null == jsonMessages) {
            return;
        }
        for (String jsonMessage : jsonMessages) {
            // A string that fails to parse is logged and skipped, and the remaining messages still
            // show.
            try {
                JSONObject json = new JSONObject(jsonMessage);
                BatchForwardMsgItem item = new BatchForwardMsgItem();
                item.message = new Message();
                item.message.setMsgContent(Message.parseMsgContent(json.optString("content")));
                item.message.mReceiverInfo = new Message.MessageUserInfo();
                item.message.mReceiverInfo.mUserSource = json.optInt("to_source");
                // Only file and video items get a sender and the collection's local id. The sender
                // is the client at clientIndex.
                if ("file".equals(item.message.getMsgContent().getShowType()) || "video".equals(item.message.getMsgContent().getShowType())) {
                    item.message.mSenderInfo = new Message.MessageUserInfo();
                    item.message.mSenderInfo.mUserId = WChatClient.getClients().get(clientIndex).getUserId();
                    item.message.mSenderInfo.mUserSource = WChatClient.getClients().get(clientIndex).getSource();
                    item.message.mLocalId = localId;
                }
                // Ids and times arrive as strings and are converted with StringUtil.parseLong.
                item.message.mMsgId = StringUtil.parseLong(json.optString("msg_id"));
                item.message.mMsgUpdateTime = StringUtil.parseLong(json.optString("create_time"));
                item.avatar = json.optString("sender_avatar");
                item.sender_name =  json.optString("sender_name");
                // A contact card is attached only when tel or wechat is non-empty.
                if (!TextUtils.isEmpty(json.optString("tel")) || !TextUtils.isEmpty(json.optString("wechat"))) {
                    item.cardContactInfo = new CardContactInfo();
                    item.cardContactInfo.setTel(json.optString("tel"));
                    item.cardContactInfo.setWeChat(json.optString("wechat"));
                    item.cardContactInfo.setUpToDate(json.optBoolean("is_uptodate"));
                }
                mDataList.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mAdapter = new BatchForwardAdapter(this, mDataList, clientIndex);
        // The raw forward strings go to the adapter separately from the parsed items.
        mAdapter.setJsonMsgs(forwardMsgs);
        mRecyclerView.setAdapter(mAdapter);
    }

}
