/*
 * Shows a consent dialog fragment that can't be closed by a back press or an outside tap. Its
 * decline and accept buttons are reported to a PrivateProtocolClick. Two text links open
 * HouseConstant.USER_URL and PRIVACY_URL in another app through ACTION_VIEW. Callers take an
 * instance from getInstance, attach the callback with the chainable setDialogClickListener, then
 * show it. The fragment never dismisses itself, so closing is left to the callback.
 */
package com.dortefen.commons.views

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dortefen.commons.views.dialog.BaseCenterDialogFragment
import com.dortefen.house.commonlib.R
import com.dortefen.house.commonlib.constant.HouseConstant

class PrivateProtocolDialog(
    private val layoutRes: Int = R.layout.dialog_private_protocol_layout
) : BaseCenterDialogFragment() {

    /**
     * Until it is set, taps on the two buttons do nothing.
     */
    private var click: PrivateProtocolClick?=null

    companion object{
        fun getInstance(): PrivateProtocolDialog {
            return PrivateProtocolDialog()
        }
    }

    override fun getLayoutRes(): Int {
        return layoutRes
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(false)
            isCancelable = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().run {
            // All four views share one listener that branches on the view id.
            findViewById<TextView>(R.id.btn_left).setOnClickListener(onClickListener)
            findViewById<TextView>(R.id.btn_right).setOnClickListener(onClickListener)
            findViewById<TextView>(R.id.tv_user_protocol).setOnClickListener(onClickListener)
            findViewById<TextView>(R.id.tv_privacy_protocol).setOnClickListener(onClickListener)
        }

    }

    /**
     * As a property it is created with the fragment, so it is ready when onViewCreated attaches
     * it.
     */
    private val onClickListener = View.OnClickListener{
        val id: Int? = it?.id
        if(id == R.id.btn_left){
            click?.onDisAgree(this)
        }else if(id == R.id.btn_right){
            click?.onAgree(this@PrivateProtocolDialog)
        }else if(id == R.id.tv_user_protocol){
            openBrowser(HouseConstant.USER_URL)
        }else if(id == R.id.tv_privacy_protocol){
            openBrowser(HouseConstant.PRIVACY_URL)
        }
    }

    private fun openBrowser(url: String){
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        // If no installed app handles the URI, startActivity throws ActivityNotFoundException.
        startActivity(intent)
    }

    fun setDialogClickListener(click:PrivateProtocolClick?): PrivateProtocolDialog {
        this.click = click
        return this
    }
}
