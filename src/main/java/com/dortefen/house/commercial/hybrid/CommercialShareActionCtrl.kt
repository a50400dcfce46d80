/*
 * Puts a share icon in the web page's title bar when the share action arrives. Tapping the icon
 * opens a share dialog loaded with the bean's raw data. The bean comes from CommercialShareParser,
 * which getActionParserClass supplies.
 */
package com.dortefen.house.commercial.hybrid

import android.content.Context
import com.dortefen.android.hybrid.CommonWebDelegate
import com.dortefen.android.hybrid.external.ICompatTitleBarView
import com.dortefen.android.hybrid.external.RegisteredActionCtrl
import com.dortefen.android.web.webview.WubaWebView
import com.dortefen.commons.views.shareDialog.CommercialShareDialog
import com.dortefen.house.commercial.hybrid.bean.CommercialShareBean
import com.dortefen.house.commercial.hybrid.parser.CommercialShareParser

class CommercialShareActionCtrl(val delegate: CommonWebDelegate) : RegisteredActionCtrl<CommercialShareBean>(delegate) {


    override fun dealActionInUIThread(bean: CommercialShareBean?, wubaWebView: WubaWebView, webPageLoadCallBack: WubaWebView.WebPageLoadCallBack?) {
        // A null bean leaves the title bar unchanged.
        if (bean != null) {

            val badge = ICompatTitleBarView.Badge()
            badge.type = "point"
            badge.text = ""
            // Zero alpha makes the badge background fully transparent.
            badge.backgroudColor = "#00000000"

            // If titlebarHolder is null, no icon is set. The click handler keeps this bean and the
            // web view's context for the dialog.
            delegate.titlebarHolder?.setRightImageView({
                showShareDialog(bean, wubaWebView.context)
            }, "https://static.example/images/share_icon.png", badge)
        }
    }

    private fun showShareDialog(bean: CommercialShareBean, context: Context) {
        val dialog = CommercialShareDialog(context)
        dialog.data = bean.data
        dialog.title = "分享到"
        dialog.show()
    }

    /**
     * The same parser is returned for every action string.
     */
    override fun getActionParserClass(action: String?): Class<*> {
        return CommercialShareParser::class.java
    }

    companion object {

        const val ACTION = "info_share_action"


        const val TAG = "CommercialShareActionCtrl"
    }
}
