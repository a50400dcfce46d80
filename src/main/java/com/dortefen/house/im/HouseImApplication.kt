/*
 * Initializes the instant-messaging SDK, faces, emoji parsing and video codecs, but only in the
 * process named after the package. For each created client it sets up a talk list model, a
 * connection listener, command forwarding and a message listener. The message listener decides
 * which incoming notices raise a system notification and confirms display of conversations for the
 * user's own sent messages. Token invalidation and connection status 4 both go through exit2Login,
 * which runs logoutBatch, logs out and restarts the login screen in a fresh task.
 */
package com.dortefen.house.im

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Process
import com.android.gmacs.WChatAppDataCache
import com.android.gmacs.emoji.EmojiConversionUtil
import com.android.gmacs.emoji.EmojiManager
import com.android.gmacs.emoji.FaceManager
import com.android.gmacs.logic.CommandLogic
import com.android.gmacs.logic.WmdaProxy
import com.android.gmacs.utils.GmacsConfig
import com.android.gmacs.utils.GmacsUiUtil
import com.android.gmacs.utils.UIKitEnvi
import com.android.gmacs.utils.VideoTransCodingCompressUtil
import com.common.gmacs.core.ClientManager
import com.common.gmacs.core.CommandManager
import com.common.gmacs.core.MediaToolManager
import com.common.gmacs.core.SDKOptions
import com.common.gmacs.core.WChatClient
import com.common.gmacs.parse.command.Command
import com.common.gmacs.parse.message.Message
import com.common.gmacs.parse.pair.MessagePair
import com.common.gmacs.parse.talk.Talk
import com.common.gmacs.parse.talk.TalkType
import com.common.gmacs.utils.GLog
import com.zenvelor.action.ActionGeneratorRegister
import com.zenvelor.codec.FFMpegCodecGeneratorRegister
import com.zenvelor.editor.EditorCodecManager
import com.zenvelor.mediarecorder.SimpleRecorderGeneratorRegister
import com.zenvelor.timeline.TimelineGeneratorRegister
import com.dortefen.commons.BusinessRegisterApplication
import com.dortefen.house.commonlib.constant.GlobalConfig
import com.dortefen.house.commonlib.service.CommercialServicesManager
import com.dortefen.house.commonlib.service.inter.IIMLogicService
import com.dortefen.house.commonlib.service.inter.ILoginService
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.house.im.constant.CommercialTalkStrategy
import com.dortefen.house.im.conversation.extend.TalkExtend
import com.dortefen.house.im.service.ImLogicService
import com.dortefen.house.im.util.WChatMessageNotifyHelper
import com.dortefen.wbpush.Push
import com.dortefen.wchat.logic.chat.vm.ChatVM
import com.dortefen.wchat.logic.talk.vm.ITalkExtendStrategy
import com.dortefen.wchat.logic.talk.vm.TalkVM
import com.dortefen.wchat.logic.talk.vm.TalkWrapper

class HouseImApplication : BusinessRegisterApplication() {

    override fun onCreate() {
        super.onCreate()
        if (isUIProcess) {
            UIKitEnvi.initialize(applicationContext)
            init()
        }
    }

    private fun init() {
        // These activities are given as class-name strings, so renaming any of them is not caught
        // at compile time.
        GmacsUiUtil.setAppMainClassName("com.dortefen.house.commercial.main.MainActivity")
        GmacsUiUtil.setContactDetailActivityClassName("com.dortefen.house.flutterlib.activity.FlutterFragmentActivity")
        GmacsUiUtil.setChatClassName("com.dortefen.house.im.chat.CommercialChatActivity")
        // The list holds one SDKOptions, and initClients builds the clients from it; the index in
        // the loop below is the client's position in this list.
        val sdkOptions = ArrayList<SDKOptions>()
        val options1 = SDKOptions("YOUR_WCHAT_APP_ID")
        options1.isConsoleLogEnable = true
        options1.clientType = "app"
        sdkOptions.add(options1)
        // Registered before initClients, so SDK analytics keys are forwarded to WmdaHelper from
        // the moment the clients exist.
        WmdaProxy.getInstance().setWmdaHelper { key ->
            WmdaHelper.instance.sendWmdaLog(key)
        }
        WChatClient.initClients(applicationContext, sdkOptions)
        //deal with clients
        WChatClient.getClients()?.forEachIndexed { index, wChatClient ->
            //config environment
            wChatClient.getClientManager().setExtendAbility(4294967302L)
            wChatClient.getClientManager().smartId = ""
            // One TalkVM per client, limited to the message types in
            // CommercialTalkStrategy.sTalkMsgTypeList.
            val talkVM = TalkVM.getTalkVM(wChatClient, CommercialTalkStrategy.sTalkMsgTypeList)
            talkVM.setTalkExtendStrategy(object : ITalkExtendStrategy {
                // Builds each talk wrapper as a TalkExtend from the position index alone; the cast
                // to T is unchecked.
                override fun <T : TalkWrapper?> extendTalkModel(index: Int, talk: Talk?): T {
                    return TalkExtend(index) as T
                }
            })
            wChatClient.getClientManager().regConnectListener(object : ClientManager.ConnectListener {
                // Runs the shared logout path; the toast appears only when hasLogon is true, that
                // is, when a login bean existed before logout.
                override fun connectionTokenInvalid(reason: String?) {
                    exit2Login(object : LogoutCallback {
                        override fun onLogout(hasLogon: Boolean) {
                            if (hasLogon) {
                                ToastUtils.showToast(applicationContext, "IM登录失败，请重新登录")
                            }
                        }

                    })
                }

                override fun connectStatusChanged(status: Int) {
                    // Only status 4 triggers logout here; every other status value is ignored.
                    if (4 == status) {
                        exit2Login(object : LogoutCallback {
                            override fun onLogout(hasLogon: Boolean) {
                                if (hasLogon) {
                                    ToastUtils.showToast(applicationContext, "您的账号在另一设备登录，您被迫下线。")
                                }
                            }

                        })
                    }
                }

            })
            wChatClient.getCommandManager().registerOnReceivedCommandListener(object : CommandManager.OnReceivedCommandListener {
                override fun onReceivedJSONString(jsonString: String?) {
                    // Only the JSON-string form is handled, and it goes to CommandLogic together
                    // with the receiving client; onReceivedCommand does nothing.
                    CommandLogic.getInstance().dealCommand(wChatClient, jsonString)
                }

                override fun onReceivedCommand(command: Command?) {}
            })

            // One notification helper per client, created with the client's list index.
            val notifyHelper = WChatMessageNotifyHelper(index, applicationContext)
            wChatClient.messageManager.regReceiveMsgListener listener@ { messages ->
                messages.forEach { message ->
                    if (message.msgContent.isNotice) run notice@ {
                        // A muted talk is skipped unless isAtSelf matches, so a muted group
                        // message that @-mentions this user still notifies.
                        if (isSilent(wChatClient, message) && !isAtSelf(wChatClient, message)) {
                            return@notice
                        }
                        val receiverInfo = message.talkOtherUserInfo
                        val identifier = wChatClient.getTalkIdBySenderTo(MessagePair(message.mSenderInfo, message.mReceiverInfo));
                        // True when no ChatVM exists for this talk or its chat is not currently
                        // open, so notifications are suppressed only for the conversation being
                        // viewed.
                        val notSelTalk = ChatVM.getChatVM(identifier)?.isTalking?.not() ?: true
                        // A readStatus of 1 counts as read; any other value counts as unread.
                        val read = 1 == message.readStatus
                        val loginTimeStamp = wChatClient.clientManager.loginTimeStamp
                        // 过滤匿名临时会话消息
                        if (TalkType.isAnonymousTalk(talkVM.getTalk(identifier)) && receiverInfo != null
                                && receiverInfo.mDeviceId == receiverInfo.mUserId) {
                            // return@notice skips only this message's notification; the remaining
                            // messages in this batch are still processed.
                            return@notice
                        }
                        // All three must hold. With loginTimeStamp 1000, a message updated at 999
                        // is skipped even if unread, while one updated at 1000 can notify.
                        if (!read && notSelTalk && message.mMsgUpdateTime >= loginTimeStamp) {
                            notifyHelper.showNotify(message, identifier)
                        }
                    }

                    // 自己发送成功的消息，确认会话显示
                    if (message.isSentBySelf && message.isMsgSendSuccess && message.mLinkMsgId == 0L) {
                        // The recent-talk manager is chosen by the message's talk shop params, and
                        // the receiver's id and source identify the talk to mark as shown.
                        val recentTalkManager = wChatClient.getRecentTalkManager(message.getTalkShopParams())
                        recentTalkManager.ackTalkShow(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource)
                    }
                }
            }
        }
        // Runs once, after every client has been configured in the loop above.
        WChatClient.setServerEnvi(0)
        FaceManager.getInstance().initFace(applicationContext as Application)
        // Other modules fetch ImLogicService through CommercialServicesManager under the
        // IIMLogicService key.
        CommercialServicesManager.getInstance().registerService(IIMLogicService::class.java, ImLogicService())
        EmojiManager.getInstance().setEmojiPaser(EmojiConversionUtil(applicationContext))
        initVideo(applicationContext as Context)
    }

    /**
     * Returns false for a null message or a missing sender or receiver, so such messages are never
     * filtered out as muted.
     */
    private fun isSilent(wChatClient: WChatClient, message: Message?): Boolean {
        if (message == null || message.mReceiverInfo == null || message.mSenderInfo == null) {
            return false;
        }
        val recentTalkManager = wChatClient.recentTalkManager
        val identifier = wChatClient.getTalkIdBySenderTo(MessagePair(message.mSenderInfo, message.mReceiverInfo));
        return recentTalkManager.isSilent(identifier)
    }

    private fun isAtSelf(wChatClient: WChatClient, message: Message): Boolean {
        //是否@自己
        var atSelf = false
        // Only group talks with a non-null atInfoArray are checked; any other message returns
        // false.
        if (TalkType.isGroupTalk(message) && message.atInfoArray != null) {
            for (atInfo in message.atInfoArray) {
                // Stops at the first entry that names this client's own user or whose userSource
                // is at least 10000.
                if (wChatClient.isSelf(atInfo.userId, atInfo.userSource) || atInfo.userSource >= 10000) {
                    atSelf = true
                    break
                }
            }
        }
        return atSelf
    }

    private fun initVideo(context: Context) {
        // The current codec type is set only after EditorCodecManager.register has run.
        FFMpegCodecGeneratorRegister.register()
        ActionGeneratorRegister.register()
        SimpleRecorderGeneratorRegister.register()
        EditorCodecManager.register()
        EditorCodecManager.setCurrentCodecType(EditorCodecManager.CodecType.FFMPEG)
        TimelineGeneratorRegister.register()
        // Video compression requests from MediaToolManager go through
        // VideoTransCodingCompressUtil.
        MediaToolManager.setVideoCompressProxy(VideoTransCodingCompressUtil(context))
    }

    private fun exit2Login(callback: LogoutCallback) {
        val loginService = CommercialServicesManager.getInstance().getService(ILoginService::class.java)
        // With no login bean, the callback gets false and nothing else happens: no logout, no SDK
        // cleanup and no navigation.
        if (loginService.getCommercialLoginBean() == null) {
            callback.onLogout(false)
            return
        }
        // The callback fires before logoutBatch and logout, so the caller's toast is shown while
        // the session is still being torn down.
        callback.onLogout(true)
        logoutBatch()
        loginService.logout()

        val intent = Intent();
        intent.setAction("com.dortefen.commercial.login");
        // CLEAR_TASK together with NEW_TASK clears the existing task so Back cannot return to
        // logged-in screens; NEW_TASK is also needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalConfig.getInstance().context.startActivity(intent)
    }

    /**
     * Clears IM-side state: the login_status client param and the cached token, then calls Push
     * bindUser, then ends any WRTC call through CommandLogic.
     */
    private fun logoutBatch() {
        GLog.nativeLog("logout batch !!!!");
        GmacsConfig.ClientConfig.removeParam("login_status");
        WChatAppDataCache.getInstance().clearToken();
        Push.getInstance().bindUser("");
        CommandLogic.finishWRTCCall();
    }

    private val isUIProcess: Boolean
        get() {
            val pid = Process.myPid()
            // Stays empty if the ActivityManager or its running-process list is unavailable, and
            // the check then returns false.
            var processName = ""
            val manager = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager?
            if (manager != null) {
                val processInfoList = manager.runningAppProcesses
                if (processInfoList != null) {
                    for (processInfo in processInfoList) {
                        if (processInfo.pid == pid) {
                            processName = processInfo.processName
                            break
                        }
                    }
                }
            }
            // Matches only the process whose name equals the package name, so a process named like
            // "app.pkg:push" skips all IM setup.
            return processName == packageName
        }

}
