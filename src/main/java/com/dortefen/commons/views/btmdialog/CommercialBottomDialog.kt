/*
 * Shows a full-width dialog pinned to the bottom of the screen, with a title, a close button and a
 * vertical list of options. Callers set title, choiceList and btmDialogListener before the first
 * show. onCreate inflates the layout and styles the window. Then initData copies those values into
 * the views and a new BottomDialogAdapter.
 */
package com.dortefen.commons.views.btmdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.house.commonlib.R

/**
 * 备注：自定义的BottomDialog
 */
class CommercialBottomDialog(context: Context) : Dialog(context) {
    /**
     * These lazy lookups resolve on first use, which must come after setContentView in onCreate,
     * or the views are not there to be found.
     */
    private val mTitleTv: TextView by lazy { findViewById<TextView>(R.id.tv_title_bottom_dialog) }
    private val mCloseBtn: ImageView by lazy { findViewById<ImageView>(R.id.iv_close_bottom_dialog) }
    private val mContentRv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_bottom_dialog) }

    /**
     * These are read only once, in initData during onCreate, so changes made after the dialog is
     * first shown do not appear.
     */
    var title: String? = null
    var choiceList: List<DialogItem>? = null
    var btmDialogListener: BottomDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_bottom_dialog)

        // When the dialog has no window, this whole block is skipped, and initData with it.
        window?.run {
            val layoutAttributes = attributes
            layoutAttributes.gravity = Gravity.BOTTOM
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // A transparent background removes the default dialog background behind the layout.
            setBackgroundDrawableResource(android.R.color.transparent)
            window?.attributes = layoutAttributes

            initData()
        }
    }

    private fun initData() {
        title?.run {
            mTitleTv.text = this
        }
        // 点击关闭dialog
        mCloseBtn.setOnClickListener {
            dismiss()
        }
        with(mContentRv) {
            layoutManager = LinearLayoutManager(this@CommercialBottomDialog.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = BottomDialogAdapter(this@CommercialBottomDialog.context).apply {
                // The adapter takes the listener and the list as they are now, so reassigning
                // btmDialogListener or choiceList later does not update it.
                clickListener = btmDialogListener
                mDataList = choiceList
            }
        }
    }
}
