/*
 * Hosts the login UI inside a bottom-anchored AlertDialog instead of the activity's own layout.
 * onCreate builds a LoginViewManager, and showDialog then asks it for the view for the current
 * request. showDialog wraps that view in a non-cancelable dialog, attaches the logging listeners
 * and a back-key handler, and shows it. The dialog is kept in loginDialog so that onDestroy can
 * detach its dismiss listener and close it before the view manager clears its views. Back presses
 * from the activity, or from the dialog's key handler, end by releasing the view manager's current
 * view.
 */
package com.dortefen.loginsdk.activity.account

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.activity.view.LoginViewManager
import com.dortefen.loginsdk.external.Request
import com.dortefen.loginsdk.log.LOGGER

/**
 * 使用 dialog 方式的登录界面
 *
 */
class DialogLoginActivity : UserLoginBaseActivity() {
    @Suppress("MemberVisibilityCanBePrivate")
    private lateinit var loginViewController: LoginViewManager

    /**
     * Null until showDialog runs and again after onDestroy; it is kept so the dialog can be closed
     * together with the activity.
     */
    private var loginDialog: AlertDialog? = null

    private fun showDialog(activity: Activity) {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.LoginSDK_LoginDialogStyle)
        // 先获取一个 view 添加到 dialog 中
        val request: Request = this.request
        // The content comes from the view manager, so loginViewController must already be set when
        // this runs, as onCreate ensures.
        dialogBuilder.setView(loginViewController.showView(request))
        // Neither setCancelable(false) nor the outside-touch setting lets the dialog close by
        // itself, so back presses are left to the key listener installed below.
        dialogBuilder.setCancelable(false)

        val dialog = dialogBuilder.create()
        loginDialog = dialog
        dialog.setCanceledOnTouchOutside(false)
        setDialogListeners(dialog)
        // Window settings are applied before show(), so the dialog first appears already anchored
        // and sized.
        applyDialogWindow(dialog)
        dialog.show()
    }

    private fun applyDialogWindow(dialog: AlertDialog) {
        dialog.window?.apply {
            // Clearing these flags lets the dialog's input fields take focus and bring up the soft
            // keyboard.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            // Zero decor padding plus MATCH_PARENT width makes the dialog span the full screen
            // width at the bottom, with its height following the content.
            decorView.setPadding(0, 0, 0, 0)
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    @Suppress("unused")
    private fun configureWindow() {
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            decorView.setPadding(0, 0, 0, 0)
            setGravity(Gravity.BOTTOM)

            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                dimAmount = 0.5f
                alpha = 0.5f
            }
        }
    }

    @Suppress("unused")
    private fun addLoginView() {
        val dialogLayout = findViewById<RelativeLayout>(R.id.dialog_login_content)
        dialogLayout?.addView(loginViewController.showView(request))
    }

    /**
     * 完成加载
     */
    override fun onLoadFinished() {
        loginViewController.onLoadFinished()
    }

    /**
     * back consume
     */
    override fun onBackPressed() {
        // The default back handling runs first; the view manager then releases the view it is
        // currently showing.
        super.onBackPressed()
        // 释放当前viewmanager中的current显示的view
        loginViewController.releaseCurrentView()
    }

    /**
     * activity launch callback
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be created before showDialog, which reads it to get the dialog content.
        loginViewController = LoginViewManager(this)
        showDialog(this)
    }

    /**
     * activity destroy callback.
     */
    override fun onDestroy() {
        loginDialog?.let {
            // The dismiss listener is removed first, so the dismissal done here during teardown
            // does not trigger it.
            it.setOnDismissListener(null)
            if (it.isShowing) {
                it.dismiss()
            }
        }
        loginDialog = null
        super.onDestroy()
        // Views are cleared only after the dialog that displayed them has been dismissed and
        // super.onDestroy has run.
        loginViewController.clearViews()
    }

    /**
     * activity onResume callback;
     */
    override fun onResume() {
        super.onResume()
        LOGGER.d(TAG, "onResume")
    }

    private fun setDialogListeners(dialog: AlertDialog) {
        dialog.apply {
            setOnCancelListener(CancelListener)
            setOnDismissListener(DismissListener)
            setOnShowListener(ShowListener)
            setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    // Only the first key-up of a back press is handled, so the matching key-down
                    // and auto-repeat events do not act a second time.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && event.repeatCount == 0) {
                        dialog.cancel()
                        // The dialog is cancelled in every case, but the activity's back handling
                        // runs, and the key is consumed, only while the activity is neither
                        // finishing nor destroyed.
                        if (!this@DialogLoginActivity.isFinishing and !this@DialogLoginActivity.isDestroyed) {
                            this@DialogLoginActivity.onBackPressed()
                            return true
                        }
                    }
                    return false
                }
            })
        }
    }

    companion object {
        const val TAG = "DialogLoginActivity"
    }
}
