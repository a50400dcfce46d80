/*
 * Bridges a Flutter channel call to a native reason picker: the "data" entry is parsed as JSON
 * into a ValidReasonBean and a ValidBottomDialog is built on the top stack activity. The returned
 * Observable shows the dialog only once subscribed, emits one result with the tapped position
 * under "index", and completes on dismissal; if parsing gives no bean, it completes at once with
 * no emission.
 */
package com.dortefen.house.flutterlib.channelModule

import com.alibaba.fastjson.JSON
import com.dortefen.commons.views.btmdialog.BottomDialogClickListener
import com.dortefen.house.commonlib.util.ActivityStackHelper
import com.dortefen.magpie.inter.ChannelClz as ChannelModule
import com.dortefen.house.flutter_house_base.vo.FlutterResultVo
import com.dortefen.house.flutterlib.beans.ValidReasonBean
import com.dortefen.house.flutterlib.views.ValidBottomDialog
import rx.Observable

@ChannelModule(module = "bottomPopupModule")
class BottomPopupModule {

    fun showBottomPopupAction(paramsMap: Map<String, Any?>): Observable<FlutterResultVo> {
        val dataJsonString = paramsMap["data"]
        // A "data" value that is not a String is passed on as null rather than failing the cast.
        val validReasonBean = JSON.parseObject(dataJsonString as? String, ValidReasonBean::class.java)
        val context = ActivityStackHelper.getInstance().topStackActivity
        val validBottomDialog = ValidBottomDialog(context)
        return Observable.create { subscriber ->
            validBottomDialog.btmDialogListener = object : BottomDialogClickListener {
                override fun onItemClick(index: Int) {
                    val resultVo = FlutterResultVo()
                    val resultMap = HashMap<String, Any>()
                    resultMap["index"] = index
                    resultVo.result = resultMap
                    // Dialog delivers its dismiss callback through a posted message, so this
                    // onNext still reaches the subscriber before the completion sent from the
                    // dismiss listener.
                    validBottomDialog.dismiss()
                    subscriber.onNext(resultVo)
                }

            }
            validReasonBean?.let {
                validBottomDialog.reasonBean = it
                validBottomDialog.show()
            } ?: subscriber.onCompleted()
            // A shown dialog completes on dismissal, including a close without any choice.
            validBottomDialog.setOnDismissListener {
                subscriber.onCompleted()
            }
        }
    }
}
