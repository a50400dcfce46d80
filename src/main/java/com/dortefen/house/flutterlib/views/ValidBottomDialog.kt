/*
 * Shows a bottom-anchored, full-width dialog that fills its texts from a ValidReasonBean and
 * passes bottom-button clicks to a BottomDialogClickListener. reasonBean and btmDialogListener are
 * read only once, in onCreate, so set them before the dialog is first shown.
 */
package com.dortefen.house.flutterlib.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dortefen.commons.views.btmdialog.BottomDialogClickListener
import com.dortefen.house.flutterlib.R
import com.dortefen.house.flutterlib.beans.ValidReasonBean

class ValidBottomDialog(context: Context) : Dialog(context) {

    /**
     * Each lazy lookup keeps the first result it gets, so none of these may be read before
     * setContentView runs in onCreate.
     */
    private val mTitleTv by lazy { findViewById<TextView>(R.id.tv_title_valid_dialog) }
    private val mCloseBtn by lazy { findViewById<ImageView>(R.id.iv_close_valid_dialog) }
    private val mReasonTitleTv by lazy { findViewById<TextView>(R.id.tv_reason_title_valid) }
    private val mReasonContentTv by lazy { findViewById<TextView>(R.id.tv_reason_content_valid) }
    private val mBottomBtn by lazy { findViewById<Button>(R.id.btn_valid_dialog) }

    var reasonBean: ValidReasonBean? = null
    var btmDialogListener: BottomDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_valid_dialog)
        val window = window
        // initData runs only inside this branch, so the click handlers are bound only when a
        // window exists.
        if (window != null) {
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.attributes = params
            initData()
        }
    }

    private fun initData() {
        mCloseBtn.setOnClickListener { dismiss() }
        reasonBean?.let {
            // A null buttonTitle falls back to the fixed label; the other three texts are set
            // exactly as the bean gives them, null included.
            mBottomBtn.text = it.buttonTitle ?: "重新编辑"
            mTitleTv.text = it.title
            mReasonTitleTv.text = it.subTitle
            mReasonContentTv.text = it.descContent
        }
        // Always reports position 0 and does not dismiss the dialog; closing it is left to the
        // listener.
        mBottomBtn.setOnClickListener { btmDialogListener?.onItemClick(0) }
    }
}
