/*
 * Shows a bottom-anchored dialog whose share options come from a JSON string, and sends the chosen
 * one to a WeChat chat, the WeChat timeline or the clipboard. Assigning data parses it into
 * shareBean and rebuilds choiceList. onCreate then binds choiceList to a four-column grid through
 * ShareDialogAdapter, which reports taps back to btmDialogListener by position. title and
 * choiceList are read only when onCreate runs, so they need their values before the dialog is
 * first shown.
 */
package com.dortefen.commons.views.shareDialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dortefen.commons.views.btmdialog.BottomDialogClickListener
import com.dortefen.house.commonlib.R
import com.dortefen.house.commonlib.model.CommonShareBean
import com.dortefen.house.commonlib.util.ToastUtils
import com.dortefen.house.commonlib.util.WechatShareUtil

class CommercialShareDialog(context: Context) : Dialog(context) {
    var title:String?=null
    /**
     * Filled only by initChoiceList. Its indices are the positions the adapter passes to
     * onItemClick, so its order is the order shown on screen.
     */
    var choiceList:MutableList<ShareItemBean> = ArrayList()
    var data:String?=null
        set(value){
            field = value
            initChoiceList(value)
        }
    var shareBean:CommonShareBean?=null

    private val titleTv:TextView by lazy{findViewById<TextView>(R.id.tv_title_bottom_dialog)}
    private val closeBtn:ImageView by lazy{findViewById<ImageView>(R.id.iv_close_bottom_dialog)}
    private val contentRv:RecyclerView by lazy{findViewById<RecyclerView>(R.id.rv_bottom_dialog)}

    /**
     * Looks up the tapped entry in choiceList by position. Each branch returns silently, doing
     * nothing, when shareBean or its data is null.
     */
    private val btmDialogListener= object :BottomDialogClickListener{
        override fun onItemClick(position: Int) {
            when(choiceList[position].type){
                SharedEnum.WeChat->{
                    shareBean?:return
                    shareBean?.data?:return
                    WechatShareUtil.get().shareWebPageSession(context, shareBean!!.data)
                }
                SharedEnum.WFriendCircle->{
                    shareBean?:return
                    shareBean?.data?:return
                    WechatShareUtil.get().shareWebPageTimeline(context, shareBean!!.data)
                }
                SharedEnum.Copy->{
                    shareBean?:return
                    shareBean?.data?:return
                    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Only the url of the share data goes on the clipboard, as plain text with a
                    // null label.
                    manager.setPrimaryClip(ClipData.newPlainText(null, shareBean!!.data!!.url))
                    ToastUtils.showToast(context, "已复制到粘贴板")
                }
            }
        }
    }


    init {
        // Registers with WeChat in the constructor, so this runs before any share call in
        // onItemClick can happen.
        WechatShareUtil.get().regToWx(context)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_share_dialog)
        // Bottom gravity, full width, wrapped height and a transparent background make the window
        // sit like a sheet at the screen's bottom. initData runs inside this block, so it is
        // skipped if window is null.
        window?.apply {
            val attr=attributes
            attr.gravity= Gravity.BOTTOM
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes = attr
            initData()
        }
    }

    /**
     * For example, extshareto "WEIXIN,COPY" gives a WeChat entry, then a Copy entry. Unknown
     * tokens are skipped, and a repeated token adds a repeated entry. Null data leaves the list
     * empty and keeps the old shareBean.
     */
    private fun initChoiceList(data: String?) {
        choiceList.clear()
        data?:return
        shareBean = JSON.parseObject(data, CommonShareBean::class.java)
        shareBean?:return
        val shareList = shareBean!!.extshareto.split(",")
        for(value in shareList){
            when(value){
                "WEIXIN"->{
                    choiceList.add(ShareItemBean(SharedEnum.WeChat, "微信",R.drawable.ic_wechat))
                }
                "COPY"->{
                    choiceList.add(ShareItemBean(SharedEnum.Copy, "复制链接",R.drawable.ic_copy))
                }
                "FRIENDS"->{
                    choiceList.add(ShareItemBean(SharedEnum.WFriendCircle, "微信朋友圈",R.drawable.ic_friend))
                }
            }
        }

    }

    private fun initData() {
        // With no title set, the title text from the layout stays as it is.
        if(title!=null){
            titleTv.text = title
        }

        closeBtn.setOnClickListener{dismiss()}

        contentRv.apply {
            // Four columns, so up to four options fit in one row. A fifth option starts a second
            // row.
            layoutManager = GridLayoutManager(this@CommercialShareDialog.context,4)
            adapter =ShareDialogAdapter(this@CommercialShareDialog.context).apply {
                clickListener = btmDialogListener
                dataList = choiceList
            }
        }
    }
}
