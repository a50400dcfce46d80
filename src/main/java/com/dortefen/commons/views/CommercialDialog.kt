/*
 * Shows a centered dialog with a title, a message and two text buttons, filled from values set on
 * the object before it is first shown. Callers assign title and content and call setNegativeButton
 * and setPositiveButton. onCreate inflates the layout, then initData copies each non-null value
 * into its view and routes both button clicks to the stored listeners. Texts changed after
 * onCreate are not copied again.
 */
package com.dortefen.commons.views

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dortefen.house.commonlib.R

class CommercialDialog @JvmOverloads constructor(context: Context) : Dialog(context) {

    var title: String? = null

    var content: String? = null

    private var negativeStr: String? = null
    private var positiveStr: String? = null

    /**
     * Each lazy lookup runs on first use, which is in initData after setContentView; read before
     * that, no view would be found.
     */
    private val mTitleTv: TextView by lazy {
        findViewById(R.id.tv_dialog_title) as TextView
    }

    private val mContentTv: TextView by lazy {
        findViewById(R.id.tv_dialog_content) as TextView
    }

    private val mNegativeTv: TextView by lazy {
        findViewById(R.id.tv_dialog_negative) as TextView
    }

    private val mPositiveTv: TextView by lazy {
        findViewById(R.id.tv_dialog_positive) as TextView
    }

    private var negativeListener: View.OnClickListener? = null
    private var positiveListener: View.OnClickListener? = null

    fun setNegativeButton(name: String, clickListener: View.OnClickListener) {
        negativeStr = name
        negativeListener = clickListener
    }

    fun setPositiveButton(name: String, clickListener: View.OnClickListener) {
        positiveStr = name
        positiveListener = clickListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.run {
            attributes = attributes.apply { gravity = Gravity.CENTER }
            setBackgroundDrawableResource(android.R.color.transparent)
            this@CommercialDialog.setContentView(R.layout.layout_common_dialog)
            // Runs inside window?.run, so with a null window neither the layout nor the data is
            // set.
            initData()
        }
    }

    private fun initData() {
        // A null field leaves the text that the layout already has.
        title?.let { mTitleTv.text = it }
        content?.let { mContentTv.text = it }
        negativeStr?.let { mNegativeTv.text = it }
        positiveStr?.let { mPositiveTv.text = it }

        // Listeners are read at click time, not here, and neither button dismisses the dialog by
        // itself.
        mPositiveTv.setOnClickListener {
            positiveListener?.onClick(it)
        }

        mNegativeTv.setOnClickListener {
            negativeListener?.onClick(it)
        }
    }
}
