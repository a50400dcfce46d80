/*
 * Renders one publish-start page described by a JSON protocol. setArguments parses the title,
 * subtitle, slogan, data URL and an initial infoList into fields. onCreateView fills the views and
 * shows that initial list. onViewCreated then asks the presenter once for choices from the data
 * URL, and the result replaces the list through setChoices. Tapping a choice either opens another
 * page through PageTransferManager or, for "cur_page", builds a new fragment from the item's
 * jumpAction and has the host activity swap it in.
 */
package com.dortefen.publish.start

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.dortefen.house.base.mvp.BaseHouseMVPFragment
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.house.jumpcenterlib.PageTransferManager
import com.dortefen.publish.R
import com.dortefen.publish.model.PublishStartItemBean
import org.json.JSONObject

class PublishStartFragment : BaseHouseMVPFragment<PublishStartContract.IPublishStartPresenter>(), PublishStartContract.IPublishStartView {

    /**
     * Makes the first data request run once per instance, even when the view is rebuilt after
     * returning from the back stack.
     */
    private var isInit = false
    private var titleStr = ""
    private var subTitleStr = ""
    private var slogan = ""
    private var dataUrl = ""
    /**
     * Starts as the protocol's infoList and is overwritten by the presenter's result. setupViews
     * reads it to refill the list.
     */
    private var preInfoList: MutableList<PublishStartItemBean>? = null

    private var mTitleTv: TextView? = null
    private var mSubTitleTv: TextView? = null
    private var mChoiceRv: RecyclerView? = null
    private var mCloseBtn: View? = null
    private var mTvTitleSlogan: TextView? = null
    private var mIvSlogan: ImageView? = null

    private var choiceAdapter: PublishStartChoiceAdapter? = null
    private var closeClickListener: View.OnClickListener? = null

    override fun onResume() {
        super.onResume()
        // The page-view log is sent only when the title equals this exact string.
        if (titleStr == "选择发布类型") {
            WmdaHelper.instance.sendWmdaLog(52L)
        }
    }

    /**
     * Parses the protocol as soon as newInstance assigns the bundle, before any view exists. The
     * bundle must hold "protocol" as valid JSON, or this throws.
     */
    override fun setArguments(args: Bundle?) {
        args?.let {
            val jsonObject = JSONObject(it.getString("protocol")!!)

            // optString yields "" for missing keys, so absent fields stay empty strings.
            titleStr = jsonObject.optString("title")
            subTitleStr = jsonObject.optString("subTitle")
            dataUrl = jsonObject.optString("dataUrl")
            slogan = jsonObject.optString("slogan")

            // infoList is itself a JSON array string inside the protocol, parsed with fastjson
            // into item beans.
            preInfoList = JSON.parseArray(jsonObject.optString("infoList"), PublishStartItemBean::class.java)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.publish_start_pop_layout, container, false)

        mTitleTv = view.findViewById(R.id.tv_title_publish_start)
        mSubTitleTv = view.findViewById(R.id.tv_sub_title_publish_start)
        mChoiceRv = view.findViewById(R.id.rv_choices_publish_start)
        mCloseBtn = view.findViewById(R.id.iv_close_publish_start)
        mTvTitleSlogan = view.findViewById(R.id.tv_title_slogan)
        mIvSlogan = view.findViewById(R.id.iv_slogan)

        mTitleTv?.text = titleStr
        mSubTitleTv?.text = subTitleStr
        setupViews()
        return view
    }

    private fun setupViews() {
        // The slogan text and image are shown or hidden together, depending only on whether the
        // slogan is non-empty.
        mTvTitleSlogan?.visibility = if (slogan.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mIvSlogan?.visibility = if (slogan.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mTvTitleSlogan?.text = slogan
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        mChoiceRv?.layoutManager = manager

        // Created only once, so the same adapter and its data carry over when the view is rebuilt.
        if (choiceAdapter == null) {
            context?.let { choiceAdapter = PublishStartChoiceAdapter(it) }
        }
        // Fills the adapter, sets its click handler, then attaches it to the RecyclerView. Nothing
        // is attached if either the view or the adapter is missing.
        mChoiceRv?.let { rv -> choiceAdapter?.also { it ->
            preInfoList?.let { list ->
                it.setData(list)
            }

            it.itemClickListener = object : PublishStartChoiceAdapter.ItemClickListener {
                override fun onItemClickListener(v: View, position: Int) {
                    // A null list falls back to a default bean.
                    val itemBean = it.list?.get(position) ?: PublishStartItemBean()
                    val title = itemBean.title
                    // The analytics tag is chosen from keywords in the title. "动态" is checked
                    // first, so a title containing both keywords logs only 53.
                    if (title.contains("动态")) {
                        WmdaHelper.instance.sendWmdaLog(53L)
                    } else if (title.contains("楼书")) {
                        WmdaHelper.instance.sendWmdaLog(159L)
                    }
                    // "new_page" needs a non-null jumpAction, which is parsed as a URI. "cur_page"
                    // treats jumpAction as the protocol of the next in-place page. Any other value
                    // does nothing.
                    when(itemBean.pageType) {
                        "new_page"-> PageTransferManager.jump(context, Uri.parse(itemBean.jumpAction!!))
                        "cur_page"->jumpToNextPage(itemBean)
                    }

                }
            }
        }.let { rv.adapter = it } }

        // With no custom listener, the close button pops this page. Popping the last page makes
        // the host activity finish.
        mCloseBtn?.setOnClickListener {
            if (closeClickListener == null) {
                parentFragmentManager.popBackStack()
            } else {
                closeClickListener?.onClick(it)
            }
        }
    }

    fun setCloseClickListener(closeClickListener: View.OnClickListener?) {
        this.closeClickListener = closeClickListener
    }

    override fun createPresenter(): PublishStartPresenter {
        return PublishStartPresenter(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isInit) {
            initData()
            isInit = true
        }
    }

    private fun initData() {
        // The presenter skips the request when dataUrl is empty, so the protocol's infoList stays
        // on screen.
        mPresenter.requestData(dataUrl)
    }

    override fun setChoices(dataList: MutableList<PublishStartItemBean>) {
        // Kept so that a rebuilt view refills the adapter with the latest result.
        preInfoList = dataList
        choiceAdapter?.setData(dataList)
    }

    internal fun jumpToNextPage(itemBean: PublishStartItemBean) {
        val fragment = newInstance(itemBean.jumpAction?:"")

        // The is check also rejects a null activity, so a detached fragment does nothing.
        activity.let { act ->
            if (act is IPublishStartContainer) {
                act.replacePublishFragment(fragment)
            }
        }
    }

    companion object {
        /**
         * Stores the protocol under "protocol". Assigning the arguments runs the overridden
         * setArguments, which parses the protocol right away.
         */
        fun newInstance(protocolStr: String) : PublishStartFragment {
            val args = Bundle()
            args.putString("protocol", protocolStr)
            val fragment = PublishStartFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
