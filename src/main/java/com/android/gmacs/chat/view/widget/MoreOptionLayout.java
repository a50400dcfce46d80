/*
 * Bottom action bar for the messages selected in a chat, offering forward, collect and delete.
 * Forward and collect first run checkForbiddenMsg, which pulls the selection from
 * OnSelectedMsgsProvider and filters it into mMessageModelList; if anything was dropped a hint
 * dialog is shown, otherwise the flow goes straight to the forward choice sheet or to collecting.
 * Delete shows its own confirmation sheet and then works on the provider's full selection. The
 * client index and IChatVV must be set beforehand, since they pick the WChatClient instance and
 * supply the peer, role and names, and OnSetCollectionInfoCallback hears the result of deletes and
 * collects.
 */
package com.android.gmacs.chat.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gmacs.CustomerDefine;
import com.android.gmacs.R;
import com.android.gmacs.bean.BatchForwardMsgModel;
import com.android.gmacs.forward.activity.WChatForwardMessageActivity;
import com.android.gmacs.utils.GmacsUiUtil;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.widget.GmacsDialog;
import com.android.gmacs.widget.GmacsHintDialog;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMBatchForwardCardMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.MessagePair;
import com.common.gmacs.parse.pair.Pair;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Views are wired only in onFinishInflate, so the bar has to be inflated from XML containing the
 * three option children; the constructors do no setup of their own.
 */
public class MoreOptionLayout extends LinearLayout implements View.OnClickListener {

    private ViewGroup mForwardLayout;
    private ViewGroup mCollectLayout;
    private ViewGroup mDeleteLayout;
    private OnSelectedMsgsProvider onSelectedMsgsProvider;
    private OnSetCollectionInfoCallback onSetCollectionInfoCallback;
    /**
     * Index passed to WChatClient.at and to the forward activity to choose which client instance
     * handles the messages.
     */
    private int mClientIndex;
    /**
     * Selection left after checkForbiddenMsg filtering; oneByOneForward, batchForward and
     * collectMsgList read it, so it holds the result of the most recent forward or collect click
     * and is null before the first one.
     */
    private List<BatchForwardMsgModel> mMessageModelList;
    /**
     * Supplies the other party's id and source, the user's role, shop parameters and user names
     * for batch forward, delete and collect.
     */
    private IChatVV mChatVV;

    public MoreOptionLayout(Context context) {
        super(context);
    }

    public MoreOptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreOptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mForwardLayout = findViewById(R.id.more_option_forward);
        mCollectLayout = findViewById(R.id.more_option_collect);
        mDeleteLayout = findViewById(R.id.more_option_delete);
        mForwardLayout.setOnClickListener(this);
        mCollectLayout.setOnClickListener(this);
        mDeleteLayout.setOnClickListener(this);
    }

    public void show(boolean isAnonymousTalk) {
        // Visibility of every option is reset on each call, so reusing the bar between anonymous
        // and normal talks shows the right set.
        setVisibility(VISIBLE);
        // An anonymous talk can only delete; others can also forward and collect.
        if (isAnonymousTalk) {
            mForwardLayout.setVisibility(GONE);
            mCollectLayout.setVisibility(GONE);
        } else {
            mForwardLayout.setVisibility(VISIBLE);
            mCollectLayout.setVisibility(VISIBLE);
        }
        mDeleteLayout.setVisibility(VISIBLE);
    }

    // Check mode: 1 = collect, 2 = forward
    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.more_option_forward) {
            // When filtering removed something, an emptied list gets only an informational dialog,
            // while a remaining list asks for confirmation first. Example: three selected with one
            // that failed to send leaves two and shows the confirm dialog; if nothing is removed
            // the forward sheet opens directly.
            if (checkForbiddenMsg(2)) {
                if (mMessageModelList.size() == 0) {
                    checkCancelDialog(2);
                } else {
                    checkConfirmDialog(2);
                }
            } else {
                showForwardDialog();
            }

        } else if (v.getId() == R.id.more_option_delete) {
            // Delete does no filtering and never touches mMessageModelList; batchDelete asks the
            // provider again for the selection.
            showDeleteDialog();
        } else if (v.getId() == R.id.more_option_collect) {
            // Same branching as forwarding, using mode 1 and ending in collectMsgList.
            if (checkForbiddenMsg(1)) {
                if (mMessageModelList.size() == 0) {
                    checkCancelDialog(1);
                } else {
                    checkConfirmDialog(1);
                }
            } else {
                collectMsgList();
            }

        }
    }

    public void setSelectedMsgsProvider(OnSelectedMsgsProvider onSelectedMsgsProvider) {
        this.onSelectedMsgsProvider = onSelectedMsgsProvider;
    }

    public void setOnSetCollectionInfoCallback(OnSetCollectionInfoCallback onSetCollectionInfoCallback) {
        this.onSetCollectionInfoCallback = onSetCollectionInfoCallback;
    }

    public void setClientIndex(int index) {
        this.mClientIndex = index;
    }

    public void setChatVV(IChatVV mChatVV) {
        this.mChatVV = mChatVV;
    }

    /**
     * Queried at click time rather than cached, so it should return what the user has checked when
     * an option is pressed.
     */
    public interface OnSelectedMsgsProvider {
        List<BatchForwardMsgModel> getSelectedMsgs();
    }

    /**
     * Receives 0 after deletes are queued and the error code after a collect, where 0 means
     * success.
     */
    public interface OnSetCollectionInfoCallback {
        void onResult(int errorCode);
    }

    /**
     * Sends each selected message separately: every content is duplicated with copy() before the
     * list goes to the forward activity. Nothing happens for a null or empty list.
     */
    private void oneByOneForward() {
        if (mMessageModelList != null && mMessageModelList.size() > 0) {
            List<IMMessage> messageList = new ArrayList<>();
            for (int i = 0; i < mMessageModelList.size(); i++) {
                messageList.add(mMessageModelList.get(i).getMessage().getMsgContent().copy());
            }
            WChatForwardMessageActivity.startSelf(mClientIndex, GmacsUiUtil.getActivity(getContext()), true, messageList);
        }

    }

    /**
     * Packs the whole selection into one card message whose summaries carry the id, the sender and
     * receiver pair, the sender name and the content, then opens the forward activity with that
     * single card.
     */
    private void batchForward() {
        IMBatchForwardCardMsg msg = new IMBatchForwardCardMsg();
        if (mMessageModelList != null && mMessageModelList.size() > 0) {
            List<IMBatchForwardCardMsg.MsgSummary> msgSummaryList = new ArrayList<>();
            for (int i = 0; i < mMessageModelList.size(); i++) {
                BatchForwardMsgModel model = mMessageModelList.get(i);
                IMBatchForwardCardMsg.MsgSummary msgSummary = new IMBatchForwardCardMsg.MsgSummary();
                msgSummary.setMsgId(String.valueOf(model.getMessage().mMsgId));
                msgSummary.setBilateralUserInfo(new MessagePair(model.getMessage().mSenderInfo, model.getMessage().mReceiverInfo));
                msgSummary.setSenderName(model.getSenderName());
                msgSummary.setIMMessage(model.getMessage().getMsgContent());
                msgSummaryList.add(msgSummary);
            }
            msg.mMsgSummaryList = msgSummaryList;
            String title;
            // Sources below 10000 get a title joining the user's and the other party's names; any
            // other source gets a fixed title string.
            if (mChatVV.getOtherSource() < 10000) {
                title = mChatVV.getSelfUserInfo().getName() + "和" + mChatVV.getOtherUserInfo().getName() + "的聊天记录";

            } else {
                title = "群聊的聊天记录";
            }
            msg.mTitle = title;
            WChatForwardMessageActivity.startSelf(mClientIndex, GmacsUiUtil.getActivity(getContext()), true, msg);
        }
    }

    private void batchDelete() {
        // Reads the selection straight from the provider, so the provider must be set before
        // delete is used.
        List<BatchForwardMsgModel> selectedList = onSelectedMsgsProvider.getSelectedMsgs();
        for (BatchForwardMsgModel model : selectedList) {
            long localId = model.getMessage().mLocalId;
            if (mChatVV.getRole() == Gmacs.RoleType.SHOP_KF_ROLE.getRoleType()) { // 商家小助手情况特殊处理
                WChatClient.at(mClientIndex).getMessageManager(mChatVV.getShopParams()).deleteMsgByLocalIdAsync(
                        mChatVV.getOtherId(),
                        mChatVV.getOtherSource(),
                        localId,
                        null);
            } else {
                WChatClient.at(mClientIndex).getMessageManager().deleteMsgByLocalIdAsync(
                        mChatVV.getOtherId(),
                        mChatVV.getOtherSource(),
                        localId,
                        null);
            }
        }
        // No completion callback is passed to the deletes, so 0 is reported right after they are
        // queued, not after they finish.
        if (onSetCollectionInfoCallback != null) {
            onSetCollectionInfoCallback.onResult(0);
        }
    }

    /**
     * Keeps only the selected messages that may be collected (1) or forwarded (2);
     * returns true if any message was filtered out.
     */
    private boolean checkForbiddenMsg(int forbidden) {
        // Stays false when no provider is set, and mMessageModelList then keeps its previous
        // value.
        boolean isDeleted = false;
        if (onSelectedMsgsProvider != null) {
            mMessageModelList = onSelectedMsgsProvider.getSelectedMsgs();
            // Any mode other than 1 or 2 leaves this set empty, so only messages that were not
            // sent successfully are dropped.
            Set<Object> forbiddenTypeList = new HashSet<>();
            if (forbidden == 1) {
                forbiddenTypeList = new HashSet<>(Arrays.asList(CustomerDefine.ForbiddenCollectedType));
            } else if (forbidden == 2) {
                forbiddenTypeList = new HashSet<>(Arrays.asList(CustomerDefine.ForbiddenForwardType));
            }
            // Building a new list leaves the provider's list untouched. A message is kept only if
            // its show type is not forbidden and it was sent successfully; example: two sent
            // messages of allowed types plus one unsent message keep two and return true.
            List<BatchForwardMsgModel> copyMsgList = new ArrayList<>();
            for (int i = 0; i < mMessageModelList.size(); i++) {
                BatchForwardMsgModel model = mMessageModelList.get(i);
                if (!forbiddenTypeList.contains(model.getMessage().getMsgContent().getShowType())
                        && model.getMessage().getMsgContent().message.isMsgSendSuccess()) {
                    copyMsgList.add(model);
                } else {
                    isDeleted = true;
                }
            }
            mMessageModelList = copyMsgList;
        }
        return isDeleted;
    }

    private void showForwardDialog() {
        // Inflated without a parent; the builder supplies the dialog window, and the sheet is
        // anchored to the bottom at full width with the popup animation.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.wchat_forward_bottom_dialog_layout, null);
        final GmacsDialog.Builder builder = new GmacsDialog.Builder(getContext(), 5)
                .initDialog(linearLayout).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .setCancelable(true);
        builder.create()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWindowAnimations(R.style.popupwindow_anim);
        builder.show();

        // Buttons are looked up inside the inflated sheet and wired after show. Each choice
        // dismisses the sheet; the two forward options start the forward activity first.
        TextView oneByOne = linearLayout.findViewById(R.id.one_by_one_forward);
        TextView batch = linearLayout.findViewById(R.id.batch_forward);
        TextView cancel = linearLayout.findViewById(R.id.cancel_forward);
        oneByOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                oneByOneForward();
                builder.dismiss();
            }
        });

        batch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                batchForward();
                builder.dismiss();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                builder.dismiss();
            }
        });
    }

    private void showDeleteDialog() {
        // Same bottom-sheet setup as the forward dialog, using the delete layout.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.wchat_delete_bottom_dialog_layout, null);
        final GmacsDialog.Builder builder = new GmacsDialog.Builder(getContext(), 5)
                .initDialog(linearLayout).setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                .setCancelable(true);
        builder.create()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWindowAnimations(R.style.popupwindow_anim);
        builder.show();

        TextView batch = linearLayout.findViewById(R.id.batch_delete);
        TextView cancel = linearLayout.findViewById(R.id.cancel_delete);
        batch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                // Dismissing before batchDelete means the sheet is already closed when the
                // callback reports the result.
                builder.dismiss();
                batchDelete();
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                builder.dismiss();
            }
        });
    }

    /**
     * 收藏或者转发的话都是一致的情况
     */
    private void checkCancelDialog(final int errorType) {
        // Shown when filtering removed every selected message. The text is the base phrase plus
        // the forward word for type 2 or the collect word for any other type, and the single
        // button only closes the dialog.
        String content = "特殊消息不支持";
        if (errorType == 2) {
            content += "转发";
        } else {
            content += "收藏";
        }
        final GmacsHintDialog hintDialog = new GmacsHintDialog(getContext(), GmacsHintDialog.ButtonMode.ONLY_RIGHT, content);
        hintDialog.show();
        hintDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                hintDialog.dismiss();
            }
        });
    }

    /**
     * 收藏或者转发的话都是一致的情况
     */
    private void checkConfirmDialog(final int errorType) {
        // Shown when some messages remain. Confirming continues with the already filtered list,
        // reopening the forward sheet for type 2 or collecting for type 1; cancelling just closes
        // the dialog.
        String content = "你选择的消息中，特殊消息不支持";
        if (errorType == 2) {
            content += "转发";
        } else {
            content += "收藏";
        }
        content += "是否继续？";
        final GmacsHintDialog hintDialog = new GmacsHintDialog(getContext(), GmacsHintDialog.ButtonMode.ALL, content);
        hintDialog.show();
        hintDialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                if (errorType == 2) {
                    showForwardDialog();
                } else if (errorType == 1) {
                    collectMsgList();
                }
                hintDialog.dismiss();
            }
        });
        hintDialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);

                hintDialog.dismiss();
            }
        });
    }

    private void collectMsgList() {
        // Collects the Message objects of the filtered list in one request, tagged with the
        // conversation given by the other party's id and source.
        List<Message> messageList = new ArrayList<>();
        for (int i = 0; i < mMessageModelList.size(); i++) {
            BatchForwardMsgModel model = mMessageModelList.get(i);
            messageList.add(model.getMessage());
        }
        // The shop KF role uses the manager scoped to the shop parameters, as batchDelete does;
        // both branches share the same callback logic.
        if (mChatVV.getRole() == Gmacs.RoleType.SHOP_KF_ROLE.getRoleType()) {
            WChatClient.at(mClientIndex).getMessageManager(mChatVV.getShopParams()).collectMessage(messageList,
                    new Pair(mChatVV.getOtherId(), mChatVV.getOtherSource()),
                    new ClientManager.CallBack() {
                        @Override
                        public void done(int errorCode, String desc) {
                            // A non-zero code shows the code and description joined by a colon, so
                            // code 5 with description text becomes a toast reading 5:text; 0 shows
                            // the success toast. The callback gets the same code either way.
                            if (errorCode != 0) {
                                ToastUtil.showToast(errorCode + ":" + desc);
                            } else {
                                ToastUtil.imageToast(R.string.collected, R.drawable.wchat_ic_toast_success);
                            }
                            if (onSetCollectionInfoCallback != null) {
                                onSetCollectionInfoCallback.onResult(errorCode);
                            }
                        }
                    });

        } else {
            WChatClient.at(mClientIndex).getMessageManager().collectMessage(messageList,
                    new Pair(mChatVV.getOtherId(), mChatVV.getOtherSource()),
                    new ClientManager.CallBack() {
                        @Override
                        public void done(int errorCode, String desc) {
                            if (errorCode != 0) {
                                ToastUtil.showToast(errorCode + ":" + desc);
                            } else {
                                ToastUtil.imageToast(R.string.collected, R.drawable.wchat_ic_toast_success);
                            }
                            if (onSetCollectionInfoCallback != null) {
                                onSetCollectionInfoCallback.onResult(errorCode);
                            }
                        }
                    });

        }
    }
}
