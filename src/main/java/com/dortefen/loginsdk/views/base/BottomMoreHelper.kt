/*
 * Shows a bottom sheet with register, help-center and cancel options over an activity, and keeps
 * at most one such sheet in the object's `dialog` field. The register option starts the register
 * flow with operate 2 and passes on the request's params. The help option builds a URL from the
 * network domain and a configured path, then launches it through LoginClient with operate 22. Each
 * option reports the click to WmdaAgent and then dismisses the current sheet.
 */
package com.dortefen.loginsdk.views.base

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.config.ConfigUtil
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.loginsdk.external.Request
import com.dortefen.loginsdk.stats.StatsReporter
import com.dortefen.loginsdk.internal.RegisterLauncher
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.network.NetworkConfig
import com.dortefen.loginsdk.utils.UrlUtils
import com.dortefen.wmda.autobury.WmdaAgent

object BottomMoreHelper {
    private const val TAG = "BottomMoreHelper"
    /**
     * Shared by every call and listener; showMoreDialog replaces it, and the dismiss listener sets
     * it back to null.
     */
    private var dialog: BottomDialog? = null

    private fun showRegisterPage(activity: Activity?, request: Request?) {
        // The request is required because its params are forwarded as extras; without it nothing
        // is reported or launched.
        if (activity == null || activity.isFinishing || request == null) {
            LOGGER.d(TAG, "showRegisterPage param is Unavailable ")
            return
        }
        StatsReporter.report(10124L)
        RegisterLauncher.launch(
            activity,
            Request.Builder().setOperate(2).setExtra(request.params).create()
        )
    }

    @JvmStatic
    fun showMoreDialog(activity: Activity?, request: Request?) {
        if (activity == null || activity.isFinishing) {
            LOGGER.d(TAG, "showMoreDialog activity is Unavailable")
            return
        }
        // Closes any sheet that is still visible so that repeated calls don't stack dialogs.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.loginsdk_bottom_more_view, null)
        val btn_register =
            view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.btn_register)
        val btn_helper =
            view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.btn_helper)
        val btn_cancel =
            view.findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.btn_cancel)
        val helper_center_url = ConfigUtil.getString("helper_center_url")
        // A null or empty config value hides the help button, so openHelperPage is reached from
        // here only with a non-empty path.
        if (TextUtils.isEmpty(helper_center_url)) {
            btn_helper.visibility = View.GONE
        }
        btn_register.setOnClickListener{
            WmdaAgent.onViewClick(it)
            showRegisterPage(activity, request)
            // Dismisses after the launch attempt, so the sheet closes even when showRegisterPage
            // returned early.
            if (dialog != null && dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
        btn_helper.setOnClickListener{
            WmdaAgent.onViewClick(it)
            openHelperPage(activity, helper_center_url)
            if (dialog != null && dialog!!.isShowing) {
                dialog?.dismiss()
            }
        }
        btn_cancel.setOnClickListener(DismissClickListener)
        val newDialog = BottomDialog.DialogBuilder(activity)
            .setView(view)
            .create()
        newDialog?.setOnDismissListener {
            // The old sheet's dismiss callback may arrive after `dialog` already holds a newer
            // sheet; the identity check stops it from clearing that newer reference.
            if (dialog === newDialog) {
                dialog = null
            }
        }
        dialog = newDialog
        dialog?.show()
    }

    @JvmStatic
    fun openHelperPage(activity: Activity?, baseUrl: String) {
        val helper_center_url =
            UrlUtils.buildUrl(NetworkConfig.getDomain(), baseUrl)
        LoginClient.launch(
            activity,
            Request.Builder()
                .setOperate(22)
                .setJumpLoginUrl(helper_center_url).create()
        )

    }

    /**
     * A single stateless listener for the cancel button; it dismisses whichever sheet `dialog`
     * holds at click time.
     */
    private object DismissClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            WmdaAgent.onViewClick(v)
            // Any exception from dismiss is logged and swallowed, so the click never throws.
            try {
                if (dialog!= null && dialog!!.isShowing()) {
                    dialog!!.dismiss()
                }
            } catch (e: Exception) {
                LOGGER.d(
                    TAG,
                    "dismiss Exception ",
                    e
                )
            }
        }
    }
}
