/*
 * Runs one conversation screen. onCreate parses the JSON "protocol" extra into a ChatParam, using
 * the plain intent extras as defaults, and closes the screen if parsing throws. setContentView
 * then triggers initView and initData. initView builds the RecyclerView chat view and its
 * view-model (IChatVV) through RecyclerViewDelegateWrapper, and initData sets the title and
 * restores the draft. Text, camera, album and @-mention input all end in
 * RecyclerViewChatVV.sendMessage. Multi-select swaps the input bar for MoreOptionLayout, and back
 * leaves multi-select first. EventBus delivers upload progress from onCreate until onDestroy.
 */
package com.android.gmacs.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.activity.SearchForUserAtActivity;
import com.android.gmacs.album.AlbumConstant;
import com.android.gmacs.bean.BatchForwardMsgModel;
import com.android.gmacs.chat.business.MessageExtend;
import com.android.gmacs.chat.view.widget.MoreActionListener;
import com.android.gmacs.chat.view.widget.MoreOptionLayout;
import com.android.gmacs.chat.view.widget.SendMsgLayout;
import com.android.gmacs.event.MessageUploadingEvent;
import com.android.gmacs.photo.GmacsAlbumActivity;
import com.android.gmacs.photo.MediaUrlArrayListWrapper;
import com.android.gmacs.utils.FileUtil;
import com.android.gmacs.utils.FileProviderUtil;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ToastUtil;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.msg.data.ImQuoteContent;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wchat.logic.RecyclerViewBridge;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wchat.logic.chat.vv.IChatVVCallBack;
import com.dortefen.wchat.logic.chat.vv.RecyclerViewChatVV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen: the message list of one talk, the input bar with its "more" panel, and the
 * multi-select bar. Opened with "protocol" parameters (clientIndex, talkType, userId, userSource),
 * from a page jump or GmacsUiUtil.createToChatActivity.
 */
public class GmacsChatActivity extends BaseActivity implements IMMessageListener, MoreActionListener, IChatVVCallBack,
        SendMsgLayout.Callback, IPaging.LoadMoreListener, MoreOptionLayout.OnSelectedMsgsProvider {
    /**
     * Request codes that onActivityResult uses to tell the results apart.
     */
    private static final int REQUEST_CAMERA = 201, REQUEST_AT = 202, REQUEST_ALBUM = 203;
    /** The members mentioned in the text being written. */
    private final List<Message.AtInfo> mAtInfos = new ArrayList<>();
    /**
     * Creates the chat view and owns its view-model; getChatVV reads from it, so getChatVV works
     * only after initView.
     */
    private IChatViewWrapper mChatViewWrapper;
    /**
     * Also a RecyclerViewBridge; it is cast to reach the RecyclerView and notifyDataSetChanged.
     */
    private IChatView mChatView;
    /**
     * Set in onCreate before setContentView, because initView reads it.
     */
    private ChatParam mParam;
    private MoreOptionLayout mMoreOptionLayout;
    /**
     * Points at the title bar once initView runs; setAppBarTopPadding pads it.
     */
    private View mAppBar;
    /**
     * The file the camera writes into, kept from openCameraActivity until onActivityResult.
     */
    private File mCameraFile;
    /**
     * Lets setMultiSelect skip a request for the state the screen is already in.
     */
    private boolean mMultiSelect;
    protected SendMsgLayout sendMsgLayout;
    /**
     * Empty unless a subclass sets it; it is read through getWrtcExtend.
     */
    protected String wrtcExtend = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String protocol = getIntent().getStringExtra("protocol");
            // A missing protocol parses as an empty object, so every value falls back to the
            // intent extras. Malformed JSON throws, and the screen closes.
            JSONObject params = new JSONObject(TextUtils.isEmpty(protocol) ? "{}" : protocol);
            // Keeps the index read by BaseActivity.onCreate when the protocol does not carry one.
            clientIndex = params.optInt("clientIndex", clientIndex);
            // Without a shopId the talk has no shop, and shopParams is null.
            String shopId = params.optString("shopId");
            // For the protocol {"userId":"a"} and a userSource extra of 3, the param is user "a"
            // with source 3. The talk type comes from the talkType extra, or the normal type when
            // that extra is absent too.
            mParam = new ChatParam(params.optString("userId", getIntent().getStringExtra("userId")),
                    params.optInt("userSource", getIntent().getIntExtra("userSource", 0)),
                    params.optInt("talkType", getIntent().getIntExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue())),
                    TextUtils.isEmpty(shopId) ? null : new ShopParams(shopId, params.optInt("shopSource")));
        } catch (Exception e) {
            finish();
            // Returning here keeps setContentView from running without a ChatParam.
            return;
        }
        // setContentView runs initView and initData. Registering afterwards means no event arrives
        // before the chat view exists.
        setContentView(R.layout.gmacs_chat_activity);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mAppBar = mTitleBar;
        mTitleBar.mRightTextView.setText(R.string.gmacs_report);
        mTitleBar.mRightTextView.setVisibility(View.VISIBLE);
        mTitleBar.mRightTextView.setOnClickListener(v -> jump2ReportPage());
        sendMsgLayout = findViewById(R.id.send_msg_layout);
        sendMsgLayout.setCallback(this);
        // The panel always gets album then camera, in the order that onMoreItemClick expects.
        setSendMoreItemResources(null);
        // Mentions apply only to group talks.
        if (mParam.talkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue()) {
            sendMsgLayout.getInput().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing "@" in a group picks the member to mention.
                    if (count == 1 && s.charAt(start) == '@') {
                        // count == 1 limits this to one inserted character, so pasted text that
                        // contains "@" does not open the picker. The picked member comes back
                        // under REQUEST_AT.
                        startActivityForResult(new Intent(GmacsChatActivity.this, SearchForUserAtActivity.class).putExtra("clientIndex", clientIndex)
                                .putExtra("userId", mParam.otherId).putExtra("userSource", mParam.otherSource), REQUEST_AT);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        mMoreOptionLayout = findViewById(R.id.more_option_layout);
        ViewGroup container = findViewById(R.id.chat_list_container);
        // The activity serves as both the context and the callback of the wrapper.
        mChatViewWrapper = new RecyclerViewDelegateWrapper(this, this);
        mChatView = mChatViewWrapper.createChatViewDelegate(container);
        // The wrapper builds the RecyclerView, but the activity places it in the container.
        container.addView(((RecyclerViewBridge) mChatView).getRecyclerView());
        mChatViewWrapper.setScrollListener(new ChatScrollListener() {
            @Override
            public void scrollUp() {
                // The top is where the load-more header (position 0) is laid out: it is 0 px high
                // while idle, so the list could always scroll further up.
                RecyclerView list = ((RecyclerViewBridge) mChatView).getRecyclerView();
                // Loading starts only when the header is on screen and the view-model reports
                // older history.
                if (list.getLayoutManager().findViewByPosition(0) != null && ((RecyclerViewChatVV) getChatVV()).hasMoreHistory()) {
                    mChatView.startLoadMore(GmacsChatActivity.this);
                }
            }

            @Override
            public void scrollDown() {
                // Scrolling down closes the keyboard and the more panel.
                hideInput();
            }
        });
        // This must run before the MoreOptionLayout setup below, which reads getChatVV().
        mChatViewWrapper.initChatVV(WChatClient.at(clientIndex), this, mParam, this);
        mMoreOptionLayout.setClientIndex(clientIndex);
        mMoreOptionLayout.setChatVV(getChatVV());
        mMoreOptionLayout.setSelectedMsgsProvider(this);
        // Whatever error code the collection callback reports, multi-select ends.
        mMoreOptionLayout.setOnSetCollectionInfoCallback(errorCode -> setMultiSelect(null, false));
    }

    @Override
    protected void initData() {
        UserInfo other = getChatVV().getOtherUserInfo();
        // Falls back to the raw id while the other user is not cached.
        setTitle(other == null ? mParam.otherId : other.getNameToShow());
        Talk talk = ((RecyclerViewChatVV) getChatVV()).talk();
        // The draft saved in onPause comes back from the talk's mDraftBoxMsg.
        if (talk != null && !TextUtils.isEmpty(talk.mDraftBoxMsg)) sendMsgLayout.getInput().setText(talk.mDraftBoxMsg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WChatClient client = getChatVV().getWChatClient();
        // The current input is passed on every pause, whether it is empty or not.
        client.getRecentTalkManager(mParam.shopParams).saveDraft(mParam.otherId, mParam.otherSource, sendMsgLayout.getInput().getText().toString());
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public IChatVV getChatVV() {
        return mChatViewWrapper.getChatVV();
    }

    public SendMsgLayout getSendMsgLayout() {
        return sendMsgLayout;
    }

    public String getWrtcExtend() {
        return wrtcExtend;
    }

    public void setAppBarTopPadding(int top) {
        // Only the top padding changes; the other sides keep their values.
        mAppBar.setPadding(mAppBar.getPaddingLeft(), top, mAppBar.getPaddingRight(), mAppBar.getPaddingBottom());
    }

    /** The report page of this talk; the app's chat screen opens it. */
    public void jump2ReportPage() {
    }

    /** The "more" panel: album and camera. */
    public void setSendMoreItemResources(String hiddenEntrance) {
        // The index in these lists is the position that onMoreItemClick receives: 0 for album, 1
        // for camera.
        ArrayList<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.gmacs_ic_send_image);
        icons.add(R.drawable.gmacs_ic_send_camera);
        ArrayList<String> texts = new ArrayList<>();
        texts.add(getString(R.string.send_more_album));
        texts.add(getString(R.string.send_more_camera));
        sendMsgLayout.setSendMoreItemResources(icons, texts);
    }

    @Override
    public void onMoreItemClick(int position) {
        if (position == 0) openAlbumActivity();
        else if (position == 1) openCameraActivity();
    }

    /** The media picker of the IM kit. */
    public void openAlbumActivity() {
        // The picked media come back under REQUEST_ALBUM.
        startActivityForResult(new Intent(this, GmacsAlbumActivity.class).putExtra("clientIndex", clientIndex), REQUEST_ALBUM);
    }

    /** Takes a photo into the app's cache and sends it as a picture message. */
    public void openCameraActivity() {
        // A generated name in the app's camera cache folder, so each capture gets its own file.
        mCameraFile = new File(FileUtil.getCacheDir(this, "camera"), FileUtil.generateFileName() + ".jpg");
        // A FileProvider uri together with the write grant lets the camera app write into this
        // private file.
        Uri uri = FileProvider.getUriForFile(this, FileProviderUtil.getFileProviderAuthority(this), mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app handles capture, nothing starts and no result comes back.
        if (intent.resolveActivity(getPackageManager()) != null) startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK alone is not relied on; the file must also exist before it is sent.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && mCameraFile != null && mCameraFile.exists()) {
            IMImageMsg image = new IMImageMsg();
            image.localUrl = mCameraFile.getAbsolutePath();
            ((RecyclerViewChatVV) getChatVV()).sendMessage(image, null);
        } else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
            // Each selected path goes out as its own message, in list order.
            MediaUrlArrayListWrapper media = data.getParcelableExtra("selected_media_data");
            for (String path : media.mList) sendMedia(path);
        } else if (requestCode == REQUEST_AT && resultCode == RESULT_OK && data != null) {
            // The picked name goes right after the "@" that opened the picker.
            EditText input = sendMsgLayout.getInput();
            // Example: the "@" is typed at index 4, so the caret is at 5 and at is 4, and the name
            // goes in at 5. For the name "Ann " the mention covers 4 to 9. Math.max keeps a caret
            // at 0 from giving -1.
            int at = Math.max(0, input.getSelectionStart() - 1);
            String name = data.getStringExtra("name") + " ";
            input.getText().insert(at + 1, name);
            addAtInfo(data.getStringExtra("userId"), data.getIntExtra("userSource", 0), at, at + 1 + name.length());
        }
    }

    /**
     * One picked picture, or a video written as "#path$thumbnail$thumb@thumbnail_w@w%thumbnail_h%h",
     * goes as its message.
     */
    private void sendMedia(String path) {
        // A plain path is a picture; a leading '#' marks a video.
        if (!path.startsWith("#")) {
            IMImageMsg image = new IMImageMsg();
            image.localUrl = path;
            ((RecyclerViewChatVV) getChatVV()).sendMessage(image, null);
            return;
        }
        IMVideoMsg video = new IMVideoMsg();
        // The text between the markers gives, in order, the video path after the '#', the
        // thumbnail path, the width and the height. The height runs to the end of the string.
        int thumb = path.indexOf(AlbumConstant.THUMBNAIL), width = path.indexOf(AlbumConstant.THUMBNAIL_WIDTH), height = path.indexOf(AlbumConstant.THUMBNAIL_HEIGHT);
        video.localUrl = path.substring(1, thumb);
        video.thumbnailLocalUrl = path.substring(thumb + AlbumConstant.THUMBNAIL.length(), width);
        video.thumbnailWidth = StringUtil.parseInt(path.substring(width + AlbumConstant.THUMBNAIL_WIDTH.length(), height));
        video.thumbnailHeight = StringUtil.parseInt(path.substring(height + AlbumConstant.THUMBNAIL_HEIGHT.length()));
        ((RecyclerViewChatVV) getChatVV()).sendMessage(video, null);
    }

    private void addAtInfo(String userId, int userSource, int start, int end) {
        Message.AtInfo info = new Message.AtInfo();
        info.userId = userId;
        info.userSource = userSource;
        info.startPosition = start;
        info.endPosition = end;
        mAtInfos.add(info);
    }

    /** The mentions whose "@" is still in the text that is sent. */
    private Message.AtInfo[] takeAtInfos(String text) {
        List<Message.AtInfo> kept = new ArrayList<>();
        for (Message.AtInfo info : mAtInfos) {
            // A mention is kept only if it still fits in the text and its start still holds '@'.
            // With the text "hi @Ann " a mention from 3 to 8 is kept; if the text is cut to "hi",
            // 8 is past its length and the mention is dropped.
            if (info.endPosition <= text.length() && text.charAt(info.startPosition) == '@') kept.add(info);
        }
        // Cleared on every send, so mentions never carry into the next message.
        mAtInfos.clear();
        // null rather than an empty array when nothing is mentioned.
        return kept.isEmpty() ? null : kept.toArray(new Message.AtInfo[0]);
    }

    @Override
    public void onSendText(String text, ImQuoteContent quote) {
        IMTextMsg msg = new IMTextMsg(text, null);
        // The quote chosen through onQuoteMessage travels with the text.
        msg.imQuoteContent = quote;
        ((RecyclerViewChatVV) getChatVV()).sendMessage(msg, takeAtInfos(text));
    }

    @Override
    public MessageWrapper wrapMessage(Message message) {
        // Each message in the list is wrapped as MessageExtend, which can hold its time label.
        return new MessageExtend(message);
    }

    @Override
    public void onMessagesChanged(boolean newAtEnd) {
        // Any change to the list ends a pending load-more.
        mChatView.stopLoadMore();
    }

    @Override
    public void onSendMessageResult(Message message, int errorCode, String errorMessage) {
        // Only a failed send shows a toast, with the message that the send reported.
        if (errorCode != 0) ToastUtil.showToast(errorMessage);
    }

    @Override
    public void onLoadMore() {
        ((RecyclerViewChatVV) getChatVV()).loadMoreHistory();
        // The indicator stops as soon as the load is requested.
        mChatView.stopLoadMore();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageUploading(MessageUploadingEvent event) {
        // Redraws the whole list so the progress is shown.
        refreshUI();
    }

    @Override
    public void onMultiSelect(Message message) {
        setMultiSelect(message, true);
    }

    private void setMultiSelect(Message message, boolean on) {
        // Repeated requests for the current state do nothing.
        if (mMultiSelect == on) return;
        mMultiSelect = on;
        mChatView.setMoreOptionVisibility(message, on);
        sendMsgLayout.setVisibility(on ? View.GONE : View.VISIBLE);
        // Turning on hides the input bar and shows the option bar; turning off does the reverse.
        if (on) mMoreOptionLayout.show(false);
        else mMoreOptionLayout.setVisibility(View.GONE);
    }

    @Override
    public List<BatchForwardMsgModel> getSelectedMsgs() {
        return mChatView.getSelectedMsgsProvider();
    }

    @Override
    public void onBackPressed() {
        // While multi-select is on, back only ends it and the screen stays open.
        if (mMultiSelect) setMultiSelect(null, false);
        else super.onBackPressed();
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any window token of this screen works for closing the keyboard.
        imm.hideSoftInputFromWindow(sendMsgLayout.getWindowToken(), 0);
        sendMsgLayout.hideMorePanel();
    }

    @Override
    public void onStartNewChat(String targetId, int source) {
        // Always opens a normal one-to-one talk.
        startActivity(GmacsUiUtil.createToChatActivity(this, clientIndex, Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), targetId, source));
    }

    @Override
    public IMMessage getNextIMMessage(IMMessage content) {
        IChatVV vv = getChatVV();
        // Searches for the item that holds this content's message, compared by identity. The last
        // item has no next item, so the loop stops one short, and null comes back when nothing
        // follows.
        for (int i = 0; i < vv.getCount() - 1; i++) {
            if (vv.getItem(i).getMessage() == content.message) return vv.getItem(i + 1).getMessage().getMsgContent();
        }
        return null;
    }

    /** A shop's quick reply starts a reply quoting the message. */
    @Override
    public void onQuickReply(IMMessage content) {
        ImQuoteContent quote = new ImQuoteContent();
        quote.quotedContent = content;
        quote.quotedShowType = content.getShowType();
        UserInfo other = getChatVV().getOtherUserInfo();
        // Setting the name here keeps onQuoteMessage from looking up the sender.
        quote.quotedUserShowName = other == null ? "" : other.getNameToShow();
        onQuoteMessage(quote);
    }

    @Override
    public void insertAtText(GroupMember info) {
        // The mention spans from the old end of the text to the new end, covering "@name ".
        int start = sendMsgLayout.getInput().length();
        sendMsgLayout.getInput().append("@" + info.getNameToShow() + " ");
        addAtInfo(info.getId(), info.getSource(), start, sendMsgLayout.getInput().length());
    }

    @Override
    public void onHideInputSoft(Runnable runnable) {
        hideInput();
        // The runnable runs after the keyboard and panel have been asked to close.
        if (runnable != null) runnable.run();
    }

    @Override
    public void refreshUI() {
        RecyclerViewBridge bridge = (RecyclerViewBridge) mChatView;
        // Redraws every row, not just the changed ones.
        bridge.notifyDataSetChanged();
    }

    @Override
    public void editRevokedMessage(CharSequence reEditContent, Message.AtInfo[] atInfoArray) {
        sendMsgLayout.getInput().setText(reEditContent);
        // The revoked message's mentions replace any pending ones, so their positions match the
        // restored text.
        mAtInfos.clear();
        if (atInfoArray != null) for (Message.AtInfo info : atInfoArray) mAtInfos.add(info);
        // Puts the caret at the end of the restored text.
        sendMsgLayout.getInput().setSelection(sendMsgLayout.getInput().length());
    }

    @Override
    public void onQuoteMessage(ImQuoteContent quoteContent) {
        // A name already set, as onQuickReply does, is kept. Otherwise the quoted sender is looked
        // up in the contact cache, and the name is empty when the sender is unknown.
        if (TextUtils.isEmpty(quoteContent.quotedUserShowName)) {
            Message m = quoteContent.quotedContent.message;
            UserInfo sender = m == null ? null : com.dortefen.wchat.logic.user.UserInfoCacheLogic.getUserInfoCacheLogic(getChatVV().getWChatClient())
                    .getContact(m.mSenderInfo.mUserId, m.mSenderInfo.mUserSource);
            quoteContent.quotedUserShowName = sender == null ? "" : sender.getNameToShow();
        }
        sendMsgLayout.setQuote(quoteContent);
    }

    @Override
    public void reSendMessage(Message message) {
        // Sends the failed message again through the talk's message manager.
        getChatVV().getWChatClient().getMessageManager(mParam.shopParams).resumeSendingMessage(message, null);
    }

    /** The remark of an evaluation card, written in a dialog. */
    @Override
    public void openInputActivity(final IMMessage content) {
        final com.android.gmacs.widget.GmacsHintDialog dialog = new com.android.gmacs.widget.GmacsHintDialog(this,
                com.android.gmacs.widget.GmacsHintDialog.ButtonMode.ALL, "");
        dialog.show();
        dialog.setHintText(getString(R.string.evaluation_remark_hint));
        // Only the two evaluation card types store the remark, in their temporary state. Other
        // content is left unchanged, and refreshUI redraws the card.
        dialog.setConfirmListener(v -> {
            String remark = dialog.getEditMsg();
            if (content instanceof com.common.gmacs.msg.data.IMEvaluationCard1Msg) {
                ((com.common.gmacs.msg.data.IMEvaluationCard1Msg) content).mTemporary.mTemporaryRemark = remark;
            } else if (content instanceof com.common.gmacs.msg.data.IMEvaluationCard2Msg) {
                ((com.common.gmacs.msg.data.IMEvaluationCard2Msg) content).mTemporary.mTemporaryRemark = remark;
            }
            dialog.dismiss();
            refreshUI();
        });
    }
}
