/*
 * Shares web pages to WeChat chats or Moments through one process-wide instance. regToWx must run
 * first, because it creates and registers the API client that the send step dereferences with !!.
 * A share builds the page message, then fetches and compresses its thumbnail on a background
 * thread. The request is sent from the compression callback, so the share completes
 * asynchronously.
 */
package com.dortefen.house.commonlib.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.dortefen.house.commonlib.model.CommonShareBean

import java.io.File
import java.util.UUID

import org.jetbrains.anko.doAsync

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

@SuppressLint("StaticFieldLeak")
class WechatShareUtil private constructor() {

    private val APP_ID = "YOUR_WECHAT_APP_ID"
    private var api: IWXAPI? = null
    /**
     * Set before the client is created, so only the first regToWx call takes effect, and only its
     * context gets the broadcast receiver.
     */
    private var isRegister: Boolean = false

    val wxApi: IWXAPI?
        get() = api

    fun regToWx(context:Context) {
        if (isRegister) return
        isRegister = true
        api = WXAPIFactory.createWXAPI(context, APP_ID, true).apply { registerApp(APP_ID) }
        // Registers the app id again whenever WeChat broadcasts its refresh action.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                api?.registerApp(APP_ID)
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    /**
     * 分享会话
     */
    fun shareWebPageSession(context:Context,shareBean: CommonShareBean.DataBean){
        shareWebPage(context, shareBean, SendMessageToWX.Req.WXSceneSession)
    }

    /**
     * 分享朋友圈
     */
    fun shareWebPageTimeline(context:Context,shareBean: CommonShareBean.DataBean) {
        shareWebPage(context, shareBean, SendMessageToWX.Req.WXSceneTimeline)
    }

    /**
     * The scene argument picks chat or Moments, and the title, description and url come straight
     * from the share bean.
     */
    private fun shareWebPage(context:Context,shareBean: CommonShareBean.DataBean,scene:Int) {

        val webPage = WXWebpageObject()
        webPage.webpageUrl = shareBean.url

        val msg = WXMediaMessage(webPage)
        msg.title = shareBean.title
        msg.description = shareBean.description
        val imageUrl = shareBean.thumburl
        getThumbImage(context, imageUrl, object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File?) {
                msg.thumbData = file?.readBytes()
                val req = SendMessageToWX.Req()
                // A random UUID with its hyphens removed, 32 hex characters, tags this request.
                req.transaction = UUID.randomUUID().toString().replace("-", "")
                req.message = msg
                req.scene = scene
                api!!.sendReq(req)
            }

            // Without a thumbnail, from a failed download or compression, the page is shared
            // without one.
            override fun onError(e: Throwable?) {
                onSuccess(null)
            }
        })
    }

    private fun getThumbImage(context:Context,imageUrl: String, listener: OnCompressListener) {
        doAsync {
            try {
                val requestManager = ImageUtils.getRequestManager(context);
                if (null == requestManager) return@doAsync
                    // Blocks this background thread until the image is downloaded to a file; Luban
                    // then compresses it, skips files under 24 KB, and reports to the listener.
                    val amapFile = requestManager.asFile().load(imageUrl).submit().get();
                    Luban.with(context).load(amapFile.getAbsoluteFile()).ignoreBy(24).setCompressListener(listener).launch();
            } catch (ex: java.lang.Exception) {
                listener.onError(ex)
            }
        }
    }

    companion object {
        @Volatile
        private var instance: WechatShareUtil? = null
            get() {
                // Creates the instance with double-checked locking on the class, and the @Volatile
                // field makes the new instance visible to other threads.
                if (field == null) {
                    synchronized(WechatShareUtil::class) {
                        if (field == null) {
                            field = WechatShareUtil()
                        }
                    }
                }
                return field
            }

        @Synchronized
        fun get(): WechatShareUtil {
            // The getter fills the field before it returns, so the !! never sees null.
            return instance!!
        }
    }
}
