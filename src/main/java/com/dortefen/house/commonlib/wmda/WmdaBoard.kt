/*
 * Manages a single app-wide floating panel that lists logged events. requestWindow checks the
 * overlay permission: on M and above it opens the system settings screen when the permission is
 * missing, and below M it requests it at runtime. Once the permission is granted, showBoard builds
 * an EasyFloat window tagged "wmda". Its ListView is bound to logList through WmdaBoardAdapter.
 * addWmdaToDisplay adds to that same list, so entries logged before the panel opens still appear.
 * hideWindow dismisses the window by the same tag.
 */
package com.dortefen.house.commonlib.wmda

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.tbruyelle.rxpermissions3.RxPermissions
import com.dortefen.house.commonlib.R
import com.dortefen.house.commonlib.constant.GlobalConfig
import com.dortefen.house.commonlib.util.ToastUtils

/**
 * description: 悬浮面板管理类
 */
class WmdaBoard private constructor(val context: Context) {

    companion object {
        /**
         * Built on first access from GlobalConfig's context, and the synchronized lazy makes the
         * creation happen once across threads.
         */
        val instance: WmdaBoard by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WmdaBoard(GlobalConfig.getInstance().context)
        }
    }

    var contentView: View? = null

    /**
     * Kept in step by the EasyFloat show and dismiss callbacks registered in showBoard.
     */
    var isShowing: Boolean = false

    /**
     * Holds the consumer from the latest requestWindow, which showBoard and the permission denial
     * report through.
     */
    var boardConsumer: BoardConsumer? = null

    /**
     * The adapter and the list view stay null until showBoard's layout callback runs.
     */
    var wmdaDisplayAdapter: WmdaBoardAdapter? = null

    var wmdaLv: ListView? = null

    //用于在log面板上展示数据
    var logList: MutableList<WmdaBean> = mutableListOf()

    /**
     * The adapter shows title as "id = …" and params as "params = …".
     */
    data class WmdaBean(var title: String, var params: String)

    /**
     * 创建悬浮面板
     *
     * @param activity
     * @param consumer
     */
    @SuppressLint("CheckResult")
    fun requestWindow(activity: FragmentActivity, consumer: BoardConsumer) {

        boardConsumer = consumer

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the settings screen is opened, nothing is shown and the consumer is not called,
            // so requestWindow must be called again after the user returns.
            if (!Settings.canDrawOverlays(activity)) {
                activity.startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity.packageName)
                    ), 0
                )
            } else {
                showBoard(activity)
            }
        } else {
            RxPermissions(activity).request(android.Manifest.permission.SYSTEM_ALERT_WINDOW)
                .subscribe {
                    if (it) {
                        showBoard(activity)
                    } else {
                        // A denial reports false and tells the user the overlay could not be
                        // enabled.
                        boardConsumer?.accept(false)
                        ToastUtils.showToast(activity, "悬浮窗权限开启失败")
                    }
                }
        }
    }

    /**
     * Adds to logList for the board to display, for example addWmdaToDisplay("1001", "{a=1}") adds
     * one row.
     */
    fun addWmdaToDisplay(title: String, params: String) {
        logList.add(WmdaBean(title, params))
        // The refresh only runs once the panel has been inflated, while earlier entries wait in
        // logList.
        wmdaLv?.let {
            wmdaDisplayAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showBoard(activity: FragmentActivity) {
        EasyFloat.with(activity)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setSidePattern(SidePattern.DEFAULT)
            .setGravity(Gravity.CENTER)
            .setTag("wmda")
            .setLayout(R.layout.layout_wmda_borad, OnInvokeView {
                val view = it.findViewById<ListView>(R.id.lv_content)
                // The adapter wraps logList itself, so later additions need only
                // notifyDataSetChanged.
                wmdaDisplayAdapter = WmdaBoardAdapter(
                    activity,
                    logList
                )
                view.adapter = wmdaDisplayAdapter
                // Dragging is turned on only on ACTION_UP, so the list can scroll on down and move
                // without the window moving. Returning false leaves the event to the ListView.
                view.setOnTouchListener { view, event ->
                    EasyFloat.appFloatDragEnable(
                        enable = event?.action == MotionEvent.ACTION_UP,
                        tag = "wmda"
                    )
                    false
                }
                wmdaLv = view
            })
            .registerCallback {
                show { this@WmdaBoard.isShowing = true }
                dismiss { this@WmdaBoard.isShowing = false }
            }
            .show()
        EasyFloat.showAppFloat("wmda")
        // Reports true right after the show request, without waiting for the show callback.
        boardConsumer?.accept(true)
    }

    /**
     * 销毁悬浮窗
     *
     * @param activity
     * @param consumer
     */
    fun hideWindow(activity: FragmentActivity, consumer: BoardConsumer) {
        // Dismisses by tag and reports true whether or not a window was showing.
        EasyFloat.dismissAppFloat("wmda")
        consumer.accept(true)
    }
}
