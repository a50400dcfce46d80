/*
 * Chat screen built on GmacsChatActivity that draws edge to edge under a transparent status bar,
 * adds four extra send actions and starts audio or video calls. On creation it asks
 * ReportViewModel to prefetch the report URL for the other party. jump2ReportPage asks again with
 * jumping enabled, so a cached URL is reused without a new request. Taps in the more-items panel
 * are matched by position to the order set in setSendMoreItemResources, and each one logs an event
 * before opening the album, camera, video or audio screen.
 */
package com.dortefen.house.im.chat

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.android.gmacs.chat.view.GmacsChatActivity
import com.android.gmacs.logic.CommandLogic
import com.android.gmacs.logic.WmdaProxy
import com.android.gmacs.utils.GmacsConfig
import com.android.gmacs.utils.ToastUtil
import com.android.gmacs.utils.UIKitEnvi
import com.common.gmacs.core.Gmacs
import com.dortefen.android.wrtckit.command.WRTCCallCommand
import com.dortefen.house.commonlib.util.ActivityStackHelper
import com.dortefen.house.commonlib.util.StatusBarUtil
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.house.im.R

class CommercialChatActivity : GmacsChatActivity() {
    private val DEFAULT_BTN_TEXT_VIDEO = "视频聊天"
    private val DEFAULT_BTN_TEXT_AUDIO = "音频聊天"
    var resIds: MutableList<Int> = ArrayList()
    /**
     * Obtained through viewModels(), so the same instance and its cached report URL outlive
     * configuration changes of this activity.
     */
    private val viewModel: ReportViewModel by viewModels()

    /**
     * Set in initData from the viewShowLocation client config parameter, with false passed as the
     * default.
     */
    private var isCenterShow = false

    /**
     * Below API 23 the window is left unchanged, since light status bar icons need that level. The
     * layout flags let content extend under the status bar, and initView offsets this with a top
     * padding equal to the status bar height.
     */
    private fun fitSystemBar(activity: AppCompatActivity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        val window = activity.window
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE or
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // From API 28, lets the window lay out into a display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        // The translucent flag must be cleared for the transparent statusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before the base onCreate runs.
        fitSystemBar(this)
        super.onCreate(savedInstanceState)
        ActivityStackHelper.getInstance().addActivity(this)
        // Prefetches without jumping, so a later report tap can reuse the cached value.
        viewModel.getReportUrl(
            this@CommercialChatActivity,
            chatVV.otherId
        )
    }

    override fun initData() {
        super.initData()
        // The cast fails at runtime if the stored parameter is not a Boolean.
        isCenterShow = GmacsConfig.ClientConfig.getParam("viewShowLocation", false) as Boolean
    }

    /**
     * 初始化组件
     */
    override fun initView() {
        super.initView()
        setAppBarTopPadding(StatusBarUtil.getStatusHeight(this))
    }

    override fun jump2ReportPage() {
        WmdaHelper.instance.sendWmdaLog(124L)
        // Passing true makes the view model open the URL once it is known, or show a toast when it
        // is empty.
        viewModel.getReportUrl(
            this@CommercialChatActivity,
            chatVV.otherId, true
        )
    }

    /**
     * The two lists are parallel, and their order fixes the positions handled in onMoreItemClick:
     * 0 album, 1 camera, 2 video, 3 audio.
     */
    override fun setSendMoreItemResources(hiddenEntrance: String?) {
        val iconIds = java.util.ArrayList<Int>()
        iconIds.add(R.drawable.wchat_ic_send_image)
        iconIds.add(R.drawable.wchat_ic_send_camera)
        iconIds.add(R.drawable.wchat_ic_send_video)
        iconIds.add(R.drawable.wchat_ic_send_audio)
        val iconTexts = java.util.ArrayList<String>()
        iconTexts.add("相册")
        iconTexts.add("拍摄")
        iconTexts.add(DEFAULT_BTN_TEXT_VIDEO)
        iconTexts.add(DEFAULT_BTN_TEXT_AUDIO)
        sendMsgLayout.setSendMoreItemResources(iconIds, iconTexts)
    }

    override fun onMoreItemClick(position: Int) {
        // Positions other than 0 to 3 do nothing.
        when (position) {
            0 -> {
                WmdaProxy.getInstance().wmdaHelper.sendWmdaLog(128L)
                openAlbumActivity()
            }
            1 -> {
                WmdaProxy.getInstance().wmdaHelper.sendWmdaLog(129L)
                openCameraActivity()
            }
            2 -> {
                WmdaProxy.getInstance().wmdaHelper.sendWmdaLog(131L)
                openVideoActivity()
            }
            3 -> {
                WmdaProxy.getInstance().wmdaHelper.sendWmdaLog(130L)
                openAudioActivity()
            }
        }
    }

    private fun openAudioActivity() {
        // Refuses to start while another audio or video chat is active, showing a toast instead.
        if (CommandLogic.isChatting()) {
            ToastUtil.showToast("正在进行音视频聊天，无法使用语音聊天功能。")
            return
        }
        // Shop id and source are sent only when the current role is the shop customer service
        // role; otherwise the id is empty and the source is -1. Missing peer info becomes an empty
        // avatar and name.
        val initiatorCallCommand =
            com.dortefen.android.wrtckit.command.WRTCCallCommand.getInitiatorCallCommand(
                "audio",
                chatVV.selfId,
                chatVV.selfSource,
                chatVV.otherId,
                chatVV.otherSource,
                if (chatVV.role == Gmacs.RoleType.SHOP_KF_ROLE.roleType) chatVV.shopParams.shopId else "",
                if (chatVV.role == Gmacs.RoleType.SHOP_KF_ROLE.roleType) chatVV.shopParams.shopSource else -1,
                chatVV.otherUserInfo?.avatar ?: "",
                chatVV.otherUserInfo?.nameToShow ?: "",
                wrtcExtend
            )
        // Hands the command to CommandLogic with this client's IM token and device id, using the
        // application context.
        CommandLogic.startCall(
            chatVV.wChatClient.imToken,
            chatVV.wChatClient.deviceId,
            UIKitEnvi.appContext,
            initiatorCallCommand
        )
    }

    /**
     * Same flow as openAudioActivity, with the call type set to video.
     */
    private fun openVideoActivity() {
        if (CommandLogic.isChatting()) {
            ToastUtil.showToast("正在进行音视频聊天，无法使用视频聊天功能。")
            return
        }
        val initiatorCallCommand =
            com.dortefen.android.wrtckit.command.WRTCCallCommand.getInitiatorCallCommand(
                "video",
                chatVV.selfId,
                chatVV.selfSource,
                chatVV.otherId,
                chatVV.otherSource,
                if (chatVV.role == Gmacs.RoleType.SHOP_KF_ROLE.roleType) chatVV.shopParams.shopId else "",
                if (chatVV.role == Gmacs.RoleType.SHOP_KF_ROLE.roleType) chatVV.shopParams.shopSource else -1,
                chatVV.otherUserInfo?.avatar ?: "",
                chatVV.otherUserInfo?.nameToShow ?: "",
                wrtcExtend
            )
        CommandLogic.startCall(
            chatVV.wChatClient.imToken,
            chatVV.wChatClient.deviceId,
            UIKitEnvi.appContext,
            initiatorCallCommand
        )
    }
}
