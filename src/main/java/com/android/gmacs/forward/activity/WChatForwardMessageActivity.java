/*
 * Lets the user pick a conversation and forward to it either a message handed in through the
 * static startSelf entry points or content shared from another app through an ACTION_SEND intent.
 * startSelf stores the message or message list in static fields before launching, onCreate copies
 * them into instance fields, and TalkVM fills the conversation list through onTalkListChanged.
 * Tapping a row, or coming back from global search, leads to forward(). For a shared intent,
 * forward() reads a file stream or a text extra; otherwise it sends the single message directly,
 * or sends the list from an IO thread through circleSend. Every send goes through sendMsgWithKf.
 */
package com.android.gmacs.forward.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.BaseActivity;
import com.android.gmacs.chat.business.MessageLogic;
import com.android.gmacs.conversation.business.TalkExtend;
import com.android.gmacs.conversation.business.TalkStrategy;
import com.android.gmacs.forward.adapter.WChatForwardMessageAdapter;
import com.android.gmacs.search.view.GlobalSearchActivity;
import com.android.gmacs.utils.ExecutorUtil;
import com.android.gmacs.utils.FileUtil;
import com.android.gmacs.utils.GmacsUtils;
import com.android.gmacs.utils.ToastUtil;
import com.android.gmacs.utils.UIKitEnvi;
import com.android.gmacs.widget.ForwardBatchMsgDialog;
import com.android.gmacs.widget.GmacsDialog;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.WithAttachment;
import com.common.gmacs.msg.data.IMBatchForwardCardMsg;
import com.common.gmacs.msg.data.IMFileMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.pair.MessagePair;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;
import com.common.gmacs.utils.CloseUtil;
import com.dortefen.house.commonlib.util.PermissionManager;
import com.dortefen.wchat.logic.talk.vm.ITalk;
import com.dortefen.wchat.logic.talk.vm.TalkInterface;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the conversation list through the talk status callback, and the logged-in user's info,
 * which getForwardMsgTitle uses, through the login listener.
 */
public class WChatForwardMessageActivity extends BaseActivity implements TalkInterface.ITalkStatusCallBack,
    ClientManager.LoginUserInfoListener {
  /**
   * Selects the WChatClient instance for every client call; it is read from the "clientIndex"
   * extra and defaults to 0.
   */
  private int clientIndex;
  /**
   * Request code for GlobalSearchActivity, matched in onActivityResult.
   */
  private static final int requestSearch = 1;

  private ListView lvForward;
  /**
   * Shared by reference with the adapter, so onTalkListChanged refills it in place instead of
   * replacing it.
   */
  protected List<TalkExtend> mTalks = new ArrayList<>();

  private TalkVM talkVM;
  private WChatForwardMessageAdapter adapter;

  /**
   * The Intent carries only the client index, so the message travels through this static field;
   * startSelf stores a copy of the caller's message here.
   */
  private static IMMessage sImMessage;
  /**
   * Set only by the list overload of startSelf; the single-message overload resets it to null.
   */
  private static List<IMMessage> sImMessageList;
  /**
   * Chooses between the plain confirmation dialog and the leave-message dialog, and picks the
   * title format in getForwardMsgTitle.
   */
  private static boolean sIsBatchForward;
  private IMMessage imMessage, mMsg;
  private String mAction;
  /**
   * Messages sent in order by circleSend: either the list passed to startSelf, or the single
   * message followed by leave-message text.
   */
  private List<IMMessage> mImMessageListWithLeaveMsg;
  /**
   * Starts at 0, so mMsg is taken from the first list element.
   */
  private int msgIndex = 0;
  /**
   * mTalk, mTalkType and mReceiverInfo hold copies of forward()'s arguments because circleSend
   * takes no parameters.
   */
  private Talk mTalk;
  private int mTalkType;
  private Message.MessageUserInfo mReceiverInfo;

  /**
   * Single-message shortcut that launches with isBatchForward set to false.
   */
  public static void startSelf(int clientIndex, Activity activity, IMMessage msg) {
    startSelf(clientIndex, activity, false, msg);
  }

  /**
   * Clears any earlier list and stores a copy of msg; if the copy is null, nothing is launched.
   * The caller gets RESULT_OK through request code 308 after a send.
   */
  public static void startSelf(int clientIndex, Activity activity, boolean isBatchForward, IMMessage msg) {
    sImMessageList = null;
    sIsBatchForward = isBatchForward;
    sImMessage = msg.copy();
    if (sImMessage == null) {
      return;
    }
    Intent intent = new Intent(activity, WChatForwardMessageActivity.class);
    intent.putExtra("clientIndex", clientIndex);
    activity.startActivityForResult(intent, 308);
  }

  /**
   * Keeps the caller's list reference as it is, and launches nothing for a null list.
   */
  public static void startSelf(int clientIndex, Activity activity, boolean isBatchForward, List<IMMessage> msgs) {
    sIsBatchForward = isBatchForward;
    sImMessageList = msgs;
    if (sImMessageList == null) {
      return;
    }
    Intent intent = new Intent(activity.getBaseContext(), WChatForwardMessageActivity.class);
    intent.putExtra("clientIndex", clientIndex);
    activity.startActivityForResult(intent, 308);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setBackEnabled(false);

    this.clientIndex = getIntent().getIntExtra("clientIndex", 0);
    // The per-client view model that supplies conversations; it is bound in initData and unbound
    // in onDestroy.
    talkVM = TalkVM.getTalkVM(WChatClient.at(clientIndex), TalkStrategy.sTalkMsgTypeList);
    talkVM.setTalkExtendStrategy(TalkStrategy.sTalkExtendStrategy);


    Intent intent = getIntent();
    mAction = intent.getAction();
    // For a shared intent the static message is ignored, so forward() takes the ACTION_SEND path
    // instead.
    if (!TextUtils.equals(mAction, Intent.ACTION_SEND) && sImMessage != null) {
      imMessage = sImMessage;
    }
    this.clientIndex = intent.getIntExtra("clientIndex", 0);
    setContentView(R.layout.wchat_forward_message_activity);
    // Registers for login user updates; the listener is removed again in onDestroy.
    WChatClient.at(clientIndex).getClientManager().addLoginUserInfoListener(this);
    if (sImMessageList != null) {
      mImMessageListWithLeaveMsg = sImMessageList;
    }
  }

  @Override protected void initView() {
    setTitle(R.string.forward_to_friends);
    mTitleBar.mLeftTextView.setVisibility(View.VISIBLE);
    mTitleBar.mLeftTextView.setText(R.string.back);
    ((RelativeLayout.LayoutParams) mTitleBar.mLeftTextView.getLayoutParams()).leftMargin = GmacsUtils.dipToPixel(-10);
    mTitleBar.mLeftTextView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        onBackPressed();
      }
    });

    lvForward = findViewById(R.id.lv_forward);
    lvForward.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WmdaAgent.onItemClick(parent, view, position, id);
        final TalkExtend talkExtend = mTalks.get(position);
        // A shared intent, or a launch with no single message and no batch flag, gets the plain
        // confirmation dialog; any other launch gets the dialog with a leave-message box. For
        // example, a single message from startSelf(clientIndex, activity, msg) sets sImMessage, so
        // it opens showMessageDialog.
        if (TextUtils.equals(mAction, Intent.ACTION_SEND) || (sImMessage == null && !sIsBatchForward)) {
          showOldDialog(talkExtend);
        } else {
          showMessageDialog(talkExtend);
        }
      }
    });
    final EditText editText = findViewById(R.id.search_content);
    // The field is not focusable, so a tap opens the search screen instead of the keyboard.
    editText.setFocusable(false);
    editText.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        Intent intent = new Intent(WChatForwardMessageActivity.this, GlobalSearchActivity.class);
        intent.putExtra("clientIndex", clientIndex);
        intent.putExtra("from", "forward");
        // Passes the forward title so the search screen can show what is being sent.
        intent.putExtra("forward_content", getForwardMsgTitle());
        startActivityForResult(intent, requestSearch);
      }
    });
  }

  /**
   * The adapter is set before bind, so the talk list callbacks find a non-null adapter to notify.
   */
  @Override protected void initData() {
    adapter = new WChatForwardMessageAdapter(this, mTalks);
    lvForward.setAdapter(adapter);
    talkVM.bind(this);
  }

  @Override protected void onDestroy() {
    EventBus.getDefault().unregister(this);
    WChatClient.at(clientIndex).getClientManager().removeLoginUserInfoListener(this);
    talkVM.unbind(this);
    super.onDestroy();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Search returns the chosen user and, optionally, a leave message; a missing userSource
    // becomes -1.
    if (resultCode == RESULT_OK && requestCode == requestSearch) {
      String userId = data.getStringExtra("userId");
      int userSource = data.getIntExtra("userSource", -1);
      // 转发留言 字段
      String forwardLeaveMsg = data.getStringExtra("forward_leave_message");
      if (!TextUtils.isEmpty(forwardLeaveMsg)) {
        // The forwarded message is turned into a list so the leave message is sent right after it.
        // imMessage must be cleared, because forward() checks imMessage before the list.
        if (mImMessageListWithLeaveMsg == null) {
          mImMessageListWithLeaveMsg = new ArrayList<>();
          mImMessageListWithLeaveMsg.add(sImMessage);
          imMessage = null;
          sImMessage = null;
        }
        // The text message is appended last, so it is sent after every forwarded message.
        IMTextMsg imTextMsg = new IMTextMsg(forwardLeaveMsg, "");
        mImMessageListWithLeaveMsg.add(imTextMsg);
      }
      // A source below 10000 means a one-to-one talk, and any other value means a group; for
      // example, 2 gives TALKTYPE_NORMAL and 10001 gives TALKTYPE_GROUP.
      int talkType = userSource < 10000 ? Gmacs.TalkType.TALKTYPE_NORMAL.getValue() : Gmacs.TalkType.TALKTYPE_GROUP.getValue();
      Message.MessageUserInfo messageUserInfo = new Message.MessageUserInfo();
      messageUserInfo.mUserId = userId;
      messageUserInfo.mUserSource = userSource;
      messageUserInfo.mDeviceId = "";
      WChatClient wChatClient = WChatClient.at(clientIndex);
      // The talk is looked up by the pair of the current user and the chosen user. If the lookup
      // yields null, sendMsgWithKf sends using talkType and messageUserInfo instead.
      Talk talk = talkVM.getTalk(wChatClient.getTalkIdBySenderTo(new MessagePair(
          wChatClient.getUserId(), wChatClient.getSource(), userId, userSource)));
      forward(talk, talkType, messageUserInfo);
    }
  }

  /**
   * A non-cancelable confirmation dialog at 70% of screen width. Its positive button forwards to
   * the tapped conversation's other user and sets RESULT_OK.
   */
  private void showOldDialog(final TalkExtend talkExtend) {
    final GmacsDialog.Builder builder = new GmacsDialog.Builder(this,
        5);
    View view = LayoutInflater.from(this).inflate(R.layout.wchat_custom_dialog_layout, null);
    LinearLayout.LayoutParams imvLayoutParams = new LinearLayout.LayoutParams((int) (UIKitEnvi.screenWidth * 0.7),
        ViewGroup.LayoutParams.WRAP_CONTENT);
    imvLayoutParams.gravity = Gravity.CENTER;
    view.setLayoutParams(imvLayoutParams);
    ((TextView) view.findViewById(R.id.tv_title)).setText("确认发送给：");
    ((TextView) view.findViewById(R.id.tv_name)).setText(talkExtend.getTalkOtherName());
    builder.initDialog(view).create().setCancelable(false);
    builder.show();

    view.findViewById(R.id.tv_neg_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        builder.dismiss();
      }
    });

    view.findViewById(R.id.tv_pos_btn).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        Message.MessageUserInfo messageUserInfo = new Message.MessageUserInfo();
        messageUserInfo.mUserId = talkExtend.getTalk().mTalkOtherUserId;
        messageUserInfo.mUserSource = talkExtend.getTalk().mTalkOtherUserSource;
        messageUserInfo.mDeviceId = "";
        forward(talkExtend.getTalk(), talkExtend.getTalk().mTalkType, messageUserInfo);
        setResult(RESULT_OK);
        builder.dismiss();
      }
    });
  }

  /**
   * The confirm button builds the receiver from the tapped talk. A non-empty leave message turns
   * the single message into a list, as in onActivityResult, before forward() runs.
   */
  private void showMessageDialog(final TalkExtend talkExtend) {
    final ForwardBatchMsgDialog forwardBatchMsgDialog = new ForwardBatchMsgDialog(this, talkExtend.getTalkOtherName());
    forwardBatchMsgDialog.setDialogButtonClickListener(new ForwardBatchMsgDialog.DialogButtonClickListener() {
      @Override public void onOKClick(String message) {
        Message.MessageUserInfo messageUserInfo = new Message.MessageUserInfo();
        messageUserInfo.mUserId = talkExtend.getTalk().mTalkOtherUserId;
        messageUserInfo.mUserSource = talkExtend.getTalk().mTalkOtherUserSource;
        messageUserInfo.mDeviceId = "";

        if (!TextUtils.isEmpty(message)) {
          if (mImMessageListWithLeaveMsg == null) {
            mImMessageListWithLeaveMsg = new ArrayList<>();
            mImMessageListWithLeaveMsg.add(sImMessage);
            imMessage = null;
            sImMessage = null;
          }
          IMTextMsg imTextMsg = new IMTextMsg(message, "");
          mImMessageListWithLeaveMsg.add(imTextMsg);
        }

        forward(talkExtend.getTalk(), talkExtend.getTalk().mTalkType, messageUserInfo);

        setResult(RESULT_OK);
        forwardBatchMsgDialog.dismiss();
      }

      @Override public void onCancelClick() {
        setResult(RESULT_CANCELED);
      }
    });
    // The leave message is limited to 500.
    forwardBatchMsgDialog.setLimit(500);
    forwardBatchMsgDialog.show();
    // The summary text and the receiver avatar are filled in after show().
    forwardBatchMsgDialog.setChatParticipantsText(getForwardMsgTitle());
    setReceiverPortrait(forwardBatchMsgDialog.getReceiverImageView(), talkExtend);
  }

  /**
   * Batch with a list gives the batch prefix, then the list size, then the word for messages, so 3
   * messages give a count of 3. Batch with a single message requires an IMBatchForwardCardMsg with
   * at least one summary; the first summary's message decides between the normal-talk text and the
   * group-talk text. Non-batch gives the message's plain text, and anything else gives an empty
   * string.
   */
  private String getForwardMsgTitle() {
    String msgTitle = "";
    if (sIsBatchForward) {
      if (sImMessageList != null) {
        msgTitle = msgTitle + "[逐条转发]共" + sImMessageList.size() + "条消息";
      } else if (sImMessage != null) {
        IMBatchForwardCardMsg imBatchForwardCardMsg = (IMBatchForwardCardMsg) sImMessage;
        Message message = imBatchForwardCardMsg.mMsgSummaryList.get(0).getIMMessage().message;
        msgTitle = msgTitle + "[合并转发]";
        if (TalkType.isNormalTalk(message)) {
          UserInfo otherUserInfo = UserInfoCacheLogic.getInstance().getContact(message.getTalkOtherUserInfo().mUserId, message.getTalkOtherUserInfo().mUserSource);
          // selfInfo is null until the login listener first fires, and in that case the own name
          // is left empty.
          msgTitle += (selfInfo == null ? "" : selfInfo.getName()) + "与" + (otherUserInfo == null ? "" : otherUserInfo.getName()) + "的聊天记录";
        } else if (TalkType.isGroupTalk(message)) {
          msgTitle += "群聊的聊天记录";
        }
      }
    } else if (sImMessage != null) {
      msgTitle += sImMessage.getPlainText();
    }
    return msgTitle;
  }

  private void setReceiverPortrait(NetworkImageView chatParticipantsAvatar, TalkExtend talkExtend) {
    Talk talk = talkExtend.getTalk();
    // A group with no single avatar and Group info shows several member URLs; every other case
    // loads one URL over a default image.
    if (TalkType.isGroupTalk(talk)) {
      chatParticipantsAvatar.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry)
          .setErrorImageResId(R.drawable.gmacs_ic_groups_entry);
        if (TextUtils.isEmpty(talkExtend.getAvatar()) && talk.mTalkOtherUserInfo instanceof Group) {
            chatParticipantsAvatar.setImageUrls(talkExtend.getAvatarUrls());
        } else {
            chatParticipantsAvatar.setImageUrl(talkExtend.getAvatar());
        }

    } else {
      chatParticipantsAvatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
          .setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(talkExtend.getAvatar());
    }
  }

  private void forward(final Talk talk, final int talkType, final Message.MessageUserInfo receiverInfo) {
    final Intent intent = getIntent();
    if (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND)) {
      Uri fileUri = null;
      try {
        // The extra is read inside a try, so a bad stream extra leaves fileUri null and falls
        // through to the text path.
        fileUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Refuses URIs that point into this app's own provider or data directory, with a failure
      // toast and a close.
      if (fileUri != null && isOwnPrivateUri(fileUri)) {
        ToastUtil.showToast(R.string.failed_to_share);
        onBackPressed();
        return;
      }

      if (fileUri != null) {
        final String mimeType = intent.getType();
        String filePathFromUri = FileUtil.transformUriToFilePath(this, fileUri);
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        // With a file path, the name is the part after the last slash, so "/sdcard/Download/a.pdf"
        // gives "a.pdf"; otherwise getRealFileName asks the content resolver.
        final String realFileName = TextUtils.isEmpty(filePathFromUri) ? getRealFileName(fileUri, extension)
            : filePathFromUri.substring(filePathFromUri.lastIndexOf("/") + 1);
        // A direct file path is only used below API 24. On API 23 READ_EXTERNAL_STORAGE is
        // requested first, and a denial sends nothing and leaves the screen open.
        if (filePathFromUri != null && Build.VERSION.SDK_INT < 24) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionTitleList = new ArrayList<>();
            permissionTitleList.add("读取手机存储权限使用说明");
            List<String> permissionDescList = new ArrayList<>();
            permissionDescList.add("我们需要您的存储权限,将用于图片上传服务、图片发布服务、图片保存服务");

            ArrayList<String> permission = new ArrayList<>();
            permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);

            PermissionManager.INSTANCE.requestPermissions(this, permission,
                permissionTitleList, permissionDescList,
                grantedPermissions -> {
                  buildAndSendFileMessage(realFileName, filePathFromUri, new File(filePathFromUri).length(), mimeType, talk, talkType, receiverInfo);
                  return null;
                },
                deniedPermissions -> {
                  return null;
                });

          } else {
            buildAndSendFileMessage(realFileName, filePathFromUri, new File(filePathFromUri).length(), mimeType, talk, talkType, receiverInfo);
          }

        } else {
          // On API 24 and above, or without a path, the stream is copied into the cache directory
          // "WChat/share" on an IO thread while a non-cancelable dialog is shown.
          View dialogContentLayout = LayoutInflater.from(this).inflate(R.layout.wchat_sharing_file_layout, null);
          final GmacsDialog dialog = new GmacsDialog.Builder(this,
              5, R.style.publish_btn_dialog)
              .initDialog(dialogContentLayout).setCancelable(false)
              .create();
          dialog.show();
          final Uri finalFileUri = fileUri;
          ExecutorUtil.getIOExecutor().execute(new Runnable() {
            @Override public void run() {
              boolean isSuccess = false;
              File targetPath = null;
              InputStream is = null;
              FileOutputStream os = null;
              try {
                is = getContentResolver().openInputStream(finalFileUri);
              } catch (IOException e) {
                e.printStackTrace();
              }
              if (is != null) {
                byte[] b = new byte[1024 * 8];
                int nBytesRead;
                targetPath = FileUtil.getCacheDir(WChatForwardMessageActivity.this, "WChat/share");
                if (targetPath.exists() || targetPath.mkdirs()) {
                  // The copy gets a generated name, plus the extension derived from the MIME type
                  // when there is one.
                  targetPath = new File(targetPath,
                      extension == null ? FileUtil.generateFileName() :
                          FileUtil.generateFileName() + "." + extension);
                }

                try {
                  os = new FileOutputStream(targetPath);
                  // Copies through an 8 KB buffer until read returns -1; both streams are closed
                  // in finally.
                  while ((nBytesRead = is.read(b)) > -1) {
                    os.write(b, 0, nBytesRead);
                  }
                  os.flush();
                  isSuccess = true;
                } catch (IOException e) {
                  e.printStackTrace();
                } finally {
                  CloseUtil.closeQuietly(is, os);
                }
              }

              // Copy failure shows a toast; success sends the copy's absolute path and size.
              // Either way, the dialog is dismissed and the screen closed on the UI thread.
              if (targetPath == null || !isSuccess) {
                ToastUtil.showToast(R.string.failed_to_share);
              } else {
                buildAndSendFileMessage(realFileName, targetPath.getAbsolutePath(), targetPath.length(), mimeType, talk, talkType, receiverInfo);
              }

              runOnUiThread(new Runnable() {
                @Override public void run() {
                  dialog.dismiss();
                  onBackPressed();
                }
              });
            }
          });
        }
      } else {
        // With no stream, the EXTRA_TEXT extra is sent as a text message; missing or empty text
        // ends with a failure toast.
        Bundle extras = intent.getExtras();
        if (extras != null) {
          CharSequence text = extras.getCharSequence(Intent.EXTRA_TEXT);
          if (!TextUtils.isEmpty(text)) {
            IMTextMsg textMessage = new IMTextMsg();
            textMessage.mMsg = text;
            sendMsgWithKf(talk, textMessage, talkType, receiverInfo, null);
            ToastUtil.imageToast(R.string.sent, R.drawable.wchat_ic_toast_success);
            onBackPressed();
            return;
          }
        }

        ToastUtil.showToast(R.string.failed_to_share);
        onBackPressed();
      }
    } else {
      // The success toast appears before sending starts; sending the list is not awaited.
      ToastUtil.imageToast(R.string.sent, R.drawable.wchat_ic_toast_success);
      if (imMessage != null) {
        // Attachment messages get a MessageLogic upload listener so their files upload when sent.
        if (imMessage instanceof WithAttachment) {
          ((WithAttachment) imMessage).setUploadListener(new MessageLogic(WChatClient.at(clientIndex)));
        }
        sendMsgWithKf(talk, imMessage, talkType, receiverInfo, null);
        setResult(RESULT_OK);
        onBackPressed();
        // The instance and static fields are cleared so a later launch does not resend this
        // message.
        imMessage = null;
        sImMessage = null;
        sIsBatchForward = false;
      } else if (mImMessageListWithLeaveMsg != null) {
        ExecutorUtil.getIOExecutor().execute(new Runnable() {
          @Override public void run() {
            // The size check keeps get(msgIndex) from failing on an empty list.
            if (mImMessageListWithLeaveMsg.size() > 0) {
              mMsg = mImMessageListWithLeaveMsg.get(msgIndex);
              mTalk = talk;
              mTalkType = talkType;
              mReceiverInfo = receiverInfo;
              circleSend();
            }
          }
        });
        setResult(RESULT_OK);
        onBackPressed();
      }
    }
  }


  /**
   * Passed to sendMsgWithKf for list sends; both callbacks are empty, so results are not acted on
   * here.
   */
  private MessageManager.SendIMMsgListener sendMessageListener = new MessageManager.SendIMMsgListener() {
    @Override public void onAfterSaveMessage(Message result, int errorCode, String msg) {
    }

    @Override public void onSendMessageResult(Message result, int errorCode, String errorMsg) {
    }
  };

  /**
   * Runs on the IO thread started by forward() and sends each list element in order, using the
   * talk and receiver stored in the fields.
   */
  private void circleSend() {
    for (int i = 0; i < mImMessageListWithLeaveMsg.size(); i++) {
      IMMessage imMsg = mImMessageListWithLeaveMsg.get(i);
      if (imMsg instanceof WithAttachment) {
        ((WithAttachment) imMsg).setUploadListener(new MessageLogic(WChatClient.at(clientIndex)));
      }
      sendMsgWithKf(mTalk, imMsg, mTalkType, mReceiverInfo, sendMessageListener);
    }
  }

  /**
   * Called from the IO copy thread and the permission callback, so the message is built and sent
   * on the UI thread. url holds the local path, and the upload listener handles the upload.
   */
  private void buildAndSendFileMessage(final String rawFileNameWithExt, final String path, final long length, final String mimeType,
                                       final Talk talk, final int talkType, final Message.MessageUserInfo receiverInfo) {
    runOnUiThread(new Runnable() {
      @Override public void run() {
        IMFileMsg imFileMsg = new IMFileMsg();
        imFileMsg.originalFileName = rawFileNameWithExt;
        imFileMsg.url = path;
        imFileMsg.format = mimeType;
        imFileMsg.size = length;
        imFileMsg.setUploadListener(new MessageLogic(WChatClient.at(clientIndex)));
        sendMsgWithKf(talk, imFileMsg, talkType, receiverInfo, null);
        ToastUtil.imageToast(R.string.sent, R.drawable.wchat_ic_toast_success);
        onBackPressed();
      }
    });
  }

  public void sendMsgWithKf(Talk talk, IMMessage imMessage, int type, Message.MessageUserInfo receiverInfo, MessageManager.SendIMMsgListener sendMessageListener) {
    // With no talk, the given type and receiverInfo are used and no listener is attached.
    if (talk == null) {
      WChatClient.at(clientIndex).getMessageManager().sendIMMsg(type, imMessage, "", receiverInfo, null, null);
    } else {
      // With a talk, the talk's own type and other user replace the type and receiverInfo
      // parameters, and the message manager is picked by the talk's shop params.
      Message.MessageUserInfo messageUserInfo = new Message.MessageUserInfo();
      messageUserInfo.mUserId = talk.mTalkOtherUserId;
      messageUserInfo.mUserSource = talk.mTalkOtherUserSource;
      WChatClient.at(clientIndex).getMessageManager(talk.mShopParams).sendIMMsg(talk.mTalkType, imMessage, "", messageUserInfo, null, sendMessageListener);
    }
  }

  private boolean isOwnPrivateUri(Uri uri) {
    // A content URI counts as private only when its authority resolves to a provider whose package
    // is this app.
    if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
      String authority = uri.getAuthority();
      ProviderInfo info = authority == null ? null : getPackageManager().resolveContentProvider(authority, 0);
      return info != null && getPackageName().equals(info.packageName);
    }
    // Other non-file schemes are not private; a null scheme is treated like a file path.
    if (uri.getScheme() != null && !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
      return false;
    }
    if (uri.getPath() == null) {
      return false;
    }
    try {
      String path = new File(uri.getPath()).getCanonicalPath();
      String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
      // Canonical paths resolve links and "..". For a data dir "/data/data/pkg",
      // "/data/data/pkg/files/x" matches, while "/data/data/pkgother" does not, because the
      // separator is appended.
      return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    } catch (IOException e) {
      // A path that cannot be resolved is treated as private, so the share is refused.
      return true;
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    // Replaces the default exit with a slide-out-to-bottom animation.
    this.overridePendingTransition(0, R.anim.gmacs_slide_out_to_bottom);
  }

  /**
   * Starts from the URI's last path segment and, for content URIs, replaces it with the resolver's
   * display name when there is one.
   */
  private String getRealFileName(Uri uri, String extension) {
    final String scheme = uri.getScheme();
    String path = uri.getLastPathSegment();
    if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
      // For the "media" authority, DISPLAY_NAME is tried first, then the part of DATA after the
      // last slash.
      if ("media".equals(uri.getAuthority())) {
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA }, null, null, null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            if (columnIndex > -1) {
              String displayName = cursor.getString(columnIndex);
              if (!TextUtils.isEmpty(displayName)) {
                path = displayName;
              } else {
                columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex > -1) {
                  String localPath = cursor.getString(columnIndex);
                  if (!TextUtils.isEmpty(localPath)) {
                    path = localPath.substring(localPath.lastIndexOf("/") + 1);
                  }
                }
              }
            }
          }
          cursor.close();
        }
      } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          Cursor cursor = null;
          try {
            // Other providers are asked only for DISPLAY_NAME, with any query failure caught and
            // the segment name kept.
            cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DISPLAY_NAME }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
              int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
              if (columnIndex > -1) {
                String displayName = cursor.getString(columnIndex);
                if (!TextUtils.isEmpty(displayName)) {
                  path = displayName;
                }
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            if (cursor != null) {
              cursor.close();
            }
          }
        }
      }
    }

    // The extension is appended unless it is already there, ignoring case: "IMG_1" with "JPG"
    // gives "IMG_1.jpg", and "photo.JPG" with "jpg" stays as it is.
    if (!TextUtils.isEmpty(extension)) {
      String lowerCaseExt = "." + extension.toLowerCase();
      if (path.toLowerCase().endsWith(lowerCaseExt)) {
        return path;
      }
      return path + lowerCaseExt;
    }

    return path;
  }

  /**
   * A null list is ignored; only TalkExtend entries are kept, in the given order.
   */
  @Override public void onTalkListChanged(List<ITalk> talks) {
    if (talks == null) {
      return;
    }
    mTalks.clear();
    for (ITalk talk : talks) {
      if (talk instanceof TalkExtend) {
        mTalks.add((TalkExtend) talk);
      }
    }
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Set by the login listener and read by getForwardMsgTitle for the own name.
   */
  private UserInfo selfInfo;

  @Override public void onLoginUserInfoChanged(Contact userInfo) {
    // The cast requires the reported Contact to be a UserInfo.
    selfInfo = (UserInfo) userInfo;
  }
}
