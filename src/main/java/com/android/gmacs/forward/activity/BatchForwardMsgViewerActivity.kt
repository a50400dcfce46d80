/*
 * Shows the messages bundled inside a batch-forwarded message in a refreshable list, taking every
 * input from intent extras. When the "batchForwardMsgs" JSON list is absent, messages are fetched
 * from the message manager in pages of 50 ids cut from the "msgids" array. In that mode,
 * currentPos marks the next unfetched id and a date-range header is added once. When the JSON list
 * is present, each entry is parsed locally and reordered to follow "msgids", and the whole list is
 * rebuilt on every call. The same null check on the JSON list picks the path in initData,
 * pull-to-refresh and load-more. initData relies on initView having already assigned the recycler
 * and refresh views.
 */
package com.android.gmacs.forward.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.gmacs.R
import com.android.gmacs.activity.BaseActivity
import com.android.gmacs.forward.adapter.BatchForwardAdapter
import com.android.gmacs.utils.SerMap
import com.android.gmacs.utils.ToastUtil
import com.android.gmacs.widget.GmacsHintDialog
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.common.gmacs.core.WChatClient
import com.common.gmacs.parse.message.BatchForwardMsgItem
import com.common.gmacs.parse.message.Message
import com.common.gmacs.utils.StringUtil

import java.text.SimpleDateFormat
import java.util.Calendar

import org.json.JSONObject

class BatchForwardMsgViewerActivity : BaseActivity() {
    private val forwardMsgId: Long by lazy { intent.getLongExtra("msgid", 0) }
    private val senderid:String? by lazy{ intent.getStringExtra("senderid") }
    private val sendersource:Int by lazy{ intent.getIntExtra("sendersource", -1) }
    private val receiverid:String? by lazy{ intent.getStringExtra("receiverid") }
    private val receiverSource:Int by lazy{ intent.getIntExtra("receiversource", -1) }
    private val msgids:List<String>? by lazy{ intent.getStringArrayExtra("msgids")?.toList() }
    /**
     * Read only in loadData, and the extra must hold a SerMap, because the cast throws otherwise.
     */
    private val mMsdSenderRecvMap: SerMap by lazy { intent.getSerializableExtra("msgsendrecvmap") as SerMap }
    private val mJsonMsgList: java.util.ArrayList<String>? by lazy { intent.getStringArrayListExtra("batchForwardMsgs")}
    lateinit var mAdapter: BatchForwardAdapter
    lateinit var mRecyclerView: SwipeRecyclerView
    lateinit var mRefreshLayout: SwipeRefreshLayout
    /**
     * This is the same list instance handed to the adapter, so items are added and cleared in
     * place and shown after notifyDataSetChanged.
     */
    private var mMsgList = emptyList<BatchForwardMsgItem>().toMutableList()
    private var mHeaderView: View? = null
    /**
     * Index into msgids where the next page starts.
     */
    var currentPos = 0
    private val COUNTPERPAGE = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_forward_msg_viewer)

    }


    override fun initView() {
        setTitle(intent.getStringExtra("title"))
        mRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)

        with(findViewById<SwipeRecyclerView>(R.id.recycler_view)) {
            mRecyclerView = this
            setLayoutManager(LinearLayoutManager(this@BatchForwardMsgViewerActivity))
        }

        mRefreshLayout.setOnRefreshListener{
            when(mJsonMsgList){
                null -> loadData()
                else -> loadDataForExistJson()
            }
        }

        mRecyclerView.setLoadMoreListener{
            when(mJsonMsgList){
                null -> loadData()
                else -> loadDataForExistJson()
            }
        }
    }

    override fun initData() {
        mAdapter = BatchForwardAdapter(this, mMsgList, clientIndex)
        mRecyclerView.adapter = mAdapter
        when (mJsonMsgList){
            null -> loadData()
            else -> loadDataForExistJson()
        }
    }

    /**
     * Each call fetches the next page of ids. With 120 ids, successive calls request 0–50, 50–100
     * and 100–120, and a fourth call gets an empty subList and only stops the refresh spinner.
     */
    private fun loadData(){
        mAdapter.setQueryParam(forwardMsgId, senderid, sendersource, receiverid, receiverSource)

        val fromIndex = this.currentPos
        // Clamps the page end to the list size. With 120 ids and currentPos 100, 150 exceeds 120,
        // so toIndex becomes 120.
        val toIndex = when(this.currentPos+COUNTPERPAGE > msgids?.size ?:0){
            true -> msgids?.size ?:0
            else -> this.currentPos + COUNTPERPAGE
        }
        val nextForwardMsgIds = msgids?.subList(fromIndex, toIndex)

        // 如果后面没有数据了
        if (nextForwardMsgIds?.isEmpty() == true) {
            mRefreshLayout.isRefreshing = false
            return
        }



        // 初始化headerView
        val headerView: View? = mHeaderView ?: layoutInflater.inflate(R.layout.wchat_batch_forward_date_range_header_item, null)
        // The header already added is reused, so later pages only update its text.
        headerView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // A callback code of 0 means success, and the result list is applied on the UI thread.
        WChatClient.at(clientIndex).messageManager.getForwardMsgs(forwardMsgId, senderid, sendersource,
            receiverid, receiverSource, nextForwardMsgIds, mMsdSenderRecvMap.map) { i, s, list ->
            if (i == 0) {
                // The range runs from the first item already shown, or the first of this page when
                // the list is empty, to the last item of this page, so it widens as pages load.
                runOnUiThread {
                    // 设置时间区间
                    if (list.isNullOrEmpty()) {
                    } else {
                        (headerView.findViewById<View>(R.id.time) as TextView).text =
                                getDateRange(mMsgList.firstOrNull() ?: list[0]!!, list[list.size - 1]!!)
                    }
                    // 设置header
                    if (mHeaderView == null) {
                        // Added only on the first successful page.
                        mRecyclerView.addHeaderView(headerView)
                        mHeaderView = headerView
                    }

                    // Advanced only on success, so a failed page is requested again by the next
                    // refresh or load-more.
                    currentPos = toIndex

                    mMsgList.addAll(list)
                    mAdapter.notifyDataSetChanged()
                    // The second argument stays true while ids remain beyond toIndex, which keeps
                    // load-more enabled.
                    mRecyclerView.loadMoreFinish(mMsgList.isEmpty(), toIndex < msgids?.size ?: 0)
                }
            } else {
                // On failure the code and message are shown and currentPos is left unchanged.
                ToastUtil.showToast("errcode:$i errmsg:$s")
            }
            // Stops the spinner whether or not the request succeeded.
            mRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Rebuilds the whole list from the JSON entries, so refresh and load-more both just reload the
     * same local data.
     */
    private fun loadDataForExistJson() {
        mAdapter.setJsonMsgs(mJsonMsgList)
        mMsgList.clear()
        val tempList = java.util.ArrayList<BatchForwardMsgItem>()
        if (mJsonMsgList == null) {
            return
        }
        mJsonMsgList?.forEach {
            // JSONObject throws on an entry that is not a valid JSON object, and optString yields
            // an empty string for missing keys.
            val jsonMsg = JSONObject(it)
            val msgItem = BatchForwardMsgItem()
            val msg = Message()
            msg.msgContent = Message.parseMsgContent(jsonMsg.optString("content"))
            msgItem.message = msg
            msgItem.message.mMsgId = StringUtil.parseLong(jsonMsg.optString("msg_id"))
            msgItem.message.mMsgUpdateTime = StringUtil.parseLong(jsonMsg.optString("create_time"))
            msgItem.avatar = jsonMsg.optString("sender_avatar")
            msgItem.sender_name = jsonMsg.optString("sender_name")
            tempList += msgItem
        }

        (msgids ?:emptyList<String>()).forEach {
            val msgItem = tempList.find { o: BatchForwardMsgItem -> o.message.mMsgId == StringUtil.parseLong(it) }
            if (null != msgItem) {
                mMsgList.add(msgItem)
            }
        }

        runOnUiThread {
            mRefreshLayout.isRefreshing = false
            // hasMore is false because all data is already local.
            mRecyclerView.loadMoreFinish(mMsgList.isEmpty(), false)
            if (mMsgList.size > 0) {
                mAdapter.notifyDataSetChanged()
            }else{
                // An empty result shows a one-button dialog whose confirm action closes the
                // activity.
                val gmacsHintDialog = GmacsHintDialog(this@BatchForwardMsgViewerActivity,
                    com.android.gmacs.widget.GmacsHintDialog.ButtonMode.ONLY_RIGHT,
                    "多层嵌套的消息只能展开两层")
                gmacsHintDialog.show()
                gmacsHintDialog.setConfirmListener {
                    gmacsHintDialog.dismiss()
                    finish()
                }
            }
        }
    }


    /**
     * Formats both update times as yyyy/MM/dd in the default time zone and joins them with " -- ".
     */
    private fun getDateRange(firstMsg: BatchForwardMsgItem, lastMsg: BatchForwardMsgItem): String {
        val calendar = Calendar.getInstance()
        val format = SimpleDateFormat.getDateTimeInstance() as SimpleDateFormat
        format.applyPattern("yyyy/MM/dd")
        calendar.timeInMillis = firstMsg.message.mMsgUpdateTime
        var dateRange = format.format(calendar.time) + " -- "
        calendar.timeInMillis = lastMsg.message.mMsgUpdateTime
        dateRange += format.format(calendar.time)
        return dateRange
    }
}
