/*
 * Shows the conversation list for the IM client at index 0. Once the view exists, initView
 * attaches the adapter and hands it the lazily built talk source. It then starts that source with
 * the RecyclerView bridge and the talk-type filter, and registers for connection events, which
 * onDestroyView unregisters. On the first resume, the push service is asked for the notification
 * status, which decides whether the adapter shows the permission row.
 */
package com.dortefen.house.im.conversation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.common.gmacs.core.ClientManager
import com.common.gmacs.core.WChatClient
import com.dortefen.commons.log.LOGGER
import com.dortefen.house.base.mvp.BaseHouseMVPFragment
import com.dortefen.house.commonlib.service.CommercialServicesManager
import com.dortefen.house.commonlib.service.inter.IPushService
import com.dortefen.house.commonlib.util.StatusBarUtil
import com.dortefen.house.commonlib.wmda.WmdaHelper
import com.dortefen.house.im.BR
import com.dortefen.house.im.R
import com.dortefen.house.im.constant.CommercialTalkStrategy
import com.android.gmacs.utils.ExecutorUtil
import com.dortefen.wchat.logic.talk.vv.RecyclerViewTalkVV

open class HouseConversationFragment : BaseHouseMVPFragment<HouseConversationContract.IPresenter>(), HouseConversationContract.IView, ClientManager.ConnectListener {

    /**
     * Makes the notification-status check in onResume run once; setting it back to true repeats
     * the check on the next resume.
     */
    var needRequestPermission: Boolean = true
    private val talkVV by lazy {
        RecyclerViewTalkVV(WChatClient.at(0))
    }
    private lateinit var viewBridge: HouseConversationRvBridge
    private var adapter: HouseConversationAdapter? = null

    override fun createPresenter(): HouseConversationContract.IPresenter {
        return HouseConversationPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val statusHeight = StatusBarUtil.getStatusHeight(activity)
        val inflate = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.layout_house_conversation,
            container,
            false
        )
        inflate.setVariable(BR.statusHeight, statusHeight)
        return inflate.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WmdaHelper.instance.sendWmdaLog(120L)
        initView()
    }

    private fun initView() {
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_conversation_im)
        rv.layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.VERTICAL
        }
        adapter = HouseConversationAdapter(this)
        rv.adapter = adapter

        adapter?.talkVV = talkVV
        viewBridge = HouseConversationRvBridge(rv)
        talkVV.init(this, viewBridge, CommercialTalkStrategy.sTalkMsgTypeList)
        // Paired with the unregister in onDestroyView, so the fragment stops getting connection
        // callbacks once its view is gone.
        WChatClient.at(0).clientManager.regConnectListener(this)
    }

    override fun connectionTokenInvalid(errorMsg: String?) {
        LOGGER.d(errorMsg)
    }

    override fun connectStatusChanged(status: Int) {
        // Ignores updates once the fragment is detached or the activity is finishing; otherwise it
        // posts the work to the UI thread.
        activity?.let { ctx ->
            if (!ctx.isFinishing) {
                ExecutorUtil.runOnUiThread { showOrHideDisconnectHeader(status) }
            }
        }
    }

    private fun showOrHideDisconnectHeader(status: Int) {
    }

    override fun onDestroyView() {
        WChatClient.at(0).clientManager.unRegConnectListener(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if(needRequestPermission) {
            val pushService = CommercialServicesManager.getInstance()?.getService(IPushService::class.java)
            var permissionStatus:Any?=null
            if (pushService != null) {
                // The status comes from the status entry of the result map; it stays null when no
                // push service is registered.
                permissionStatus = pushService.getNotificationStatus(HashMap())?.result?.get("status")
            }
            permissionStatus?.let {
                // Only a status equal to the integer 0 shows the permission row; any other value
                // hides it, and a null status leaves it as it was.
                adapter?.showNotification = it == 0
            }
            // Cleared even when no status was found, so a missing service is not retried on later
            // resumes.
            needRequestPermission = false
        }
    }
}
