/*
 * Receives WeChat SDK callbacks for this app. onCreate and onNewIntent pass the intent to the
 * shared API in WechatShareUtil, which calls back onReq or onResp here. A show-message request is
 * shown as a toast, while each response type goes to a handler that logs a map of its fields.
 * After any response the activity finishes, and the companion constants keep the shared log keys
 * spelled the same in every handler.
 */
package com.dortefen.commons

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.dortefen.commons.log.LOGGER
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.house.commonlib.util.WechatShareUtil

/**
 * @description :微信回调页面
 */
class HouseWXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers the API when it has not been set up yet, so handleIntent below has an instance
        // to use; the ?. call is skipped when wxApi is still null.
        if (WechatShareUtil.get().wxApi == null) {
            WechatShareUtil.get().regToWx(this)
        }
        try {
            WechatShareUtil.get().wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
            // When handling the intent throws, the activity is closed right away.
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newest intent rather than the one that
        // started the activity.
        setIntent(intent)
        try {
            WechatShareUtil.get().wxApi?.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    // 事件处理
    override fun onReq(req: BaseReq) {
        // Only show-message requests are acted on; every other request type is ignored.
        when (req.type) {
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX -> {
                goToShowMsg(req as ShowMessageFromWX.Req)
            }
        }
    }

    /**
     * 展示微信传来的消息
     *
     * @param showReq
     */
    private fun goToShowMsg(showReq: ShowMessageFromWX.Req) {
        val wxMsg = showReq.message
        // 获取自己app传递过来的数据
        val ddata = wxMsg.messageExt
        // The toast appears only when the app-defined extra text is not empty.
        if (ddata.isNotEmpty()) {
            ToastUtils.showToast(this, ddata)
        }
    }

    override fun onResp(baseResp: BaseResp?) {
        // A response of a type not listed below is not logged, but finish still runs after the
        // when.
        when (baseResp) {

            is SendAuth.Resp -> {//授权回调

                handleAuthResponse(baseResp)

            }

            is SendMessageToWX.Resp -> {//拉起微信主体进程

                handleSendMessageResp(baseResp)

            }

            is PayResp -> {//支付回调

                handlePayResp(baseResp)

            }

            is WXLaunchMiniProgram.Resp -> {//拉起小程序

                handleLaunchMiniProgramResponse(baseResp)

            }

            is SubscribeMessage.Resp -> {//一次性订阅微信小程序(json)消息

                handleSubscribeMessage(baseResp)

            }

            is WXOpenBusinessWebview.Resp -> {//从微信小程序(json)跳转到h5页面使用(json)

                handlerWXOpenBusinessWebviewResponse(baseResp)

            }

        }
        //记得关掉
        finish()
    }

    /**
     * 从微信小程序(json)跳转到h5页面使用(json)
     *
     * @param response
     */
    private fun handlerWXOpenBusinessWebviewResponse(response: WXOpenBusinessWebview.Resp) {
        // The map's toString gives the log text, for example "wxApi Open Business
        // Webview:{errCode=0, businessType=…}", with keys in insertion order.
        val retMsg: String = "wxApi Open Business Webview:" + mapOf(
                errCode to response.errCode,
                "businessType" to response.businessType,
                "resultInfo" to response.resultInfo,
                errStr to response.errStr,
                openId to response.openId,
                type to response.type
        )
        LOGGER.d(retMsg)
    }

    /**
     * 一次性订阅微信小程序(json)消息
     *
     * @param response
     */
    private fun handleSubscribeMessage(response: SubscribeMessage.Resp) {
        // Here the open ID is logged under the literal key "openid" rather than the companion
        // constant openId.
        val retMsg: String = "wxApi Subscribe Message:" + mapOf(
                "openid" to response.openId,
                "templateId" to response.templateID,
                "action" to response.action,
                "reserved" to response.reserved,
                "scene" to response.scene,
                type to response.type
        )
        LOGGER.d(retMsg)
    }

    /**
     * 拉起小程序
     *
     * @param response
     */
    private fun handleLaunchMiniProgramResponse(response: WXLaunchMiniProgram.Resp) {
        // extMsg is added only when non-null, so the key is absent from the log instead of showing
        // as extMsg=null.
        val retMsg: String = "wxApi Launch Mini Program:" + mutableMapOf<String, Any?>(
                errStr to response.errStr,
                type to response.type,
                errCode to response.errCode,
                openId to response.openId).apply {
            if (response.extMsg != null) {
                put("extMsg", response.extMsg)
            }
        }
        LOGGER.d(retMsg)
    }

    /**
     * 主动拉起微信主体进程
     *
     * @param response
     */
    private fun handleSendMessageResp(response: SendMessageToWX.Resp) {
        val retMsg: String = "wxApi send message:" + mapOf(
                errStr to response.errStr,
                type to response.type,
                errCode to response.errCode,
                openId to response.openId
        )
        LOGGER.d(retMsg)
    }

    /**
     * 授权回调
     * 包含 授权码code
     *
     * @param response
     */
    private fun handleAuthResponse(response: SendAuth.Resp) {
        // The logged map includes the authorization code and state returned by WeChat along with
        // the common fields.
        val retMsg: String = "wxApi AuthResponse:" + mapOf(
                "errCode" to response.errCode,
                "code" to response.code,
                "state" to response.state,
                "lang" to response.lang,
                "country" to response.country,
                errStr to response.errStr,
                openId to response.openId,
                "url" to response.url,
                type to response.type

        )
        LOGGER.d(retMsg)
    }

    /**
     * 支付回调
     *
     * @param response
     */
    private fun handlePayResp(response: PayResp) {
    }

    /**
     * Log keys shared by several handlers, so the common response fields read the same in every
     * log line.
     */
    companion object {
        private const val errCode = "errCode"
        private const val errStr = "errStr"
        private const val type = "type"
        private const val openId = "openId"
    }

}
