/*
 * Bridges a Flutter channel call to a native bottom choice dialog: the "data" entry is parsed into
 * a BottomDialogBean whose items and title fill a CommercialBottomDialog on the top stack
 * activity. The dialog is built when the method is called but shown only when the returned
 * Observable is subscribed. A tap emits the item's position as "index" and dismisses, and
 * dismissal completes the stream.
 */
package com.dortefen.house.flutterlib.channelModule

import com.alibaba.fastjson.JSON
import com.dortefen.commons.views.btmdialog.BottomDialogBean
import com.dortefen.commons.views.btmdialog.BottomDialogClickListener
import com.dortefen.commons.views.btmdialog.CommercialBottomDialog
import com.dortefen.house.commonlib.util.ActivityStackHelper
import com.dortefen.magpie.inter.ChannelClz as ChannelModule
import com.dortefen.house.flutter_house_base.vo.FlutterResultVo
import rx.Observable

@ChannelModule(module = "dialogModule")
class DialogModule {

    fun showDialogAction(paramsMap: Map<String, Any?>): Observable<FlutterResultVo> {
        val dataJsonString = paramsMap["data"]
        // A non-String "data" value becomes null here and ends in the early completion below.
        val bottomDialogBean = JSON.parseObject(dataJsonString as? String, BottomDialogBean::class.java)
        val context = ActivityStackHelper.getInstance().topStackActivity
        val commercialBottomDialog = CommercialBottomDialog(context)
        return Observable.create { subscriber ->
            commercialBottomDialog.btmDialogListener = object : BottomDialogClickListener {
                override fun onItemClick(index: Int) {
                    val resultVo = FlutterResultVo()
                    val resultMap = HashMap<String, Any>()
                    resultMap["index"] = index
                    resultVo.result = resultMap
                    commercialBottomDialog.dismiss()
                    subscriber.onNext(resultVo)
                }

            }
            bottomDialogBean?.let {
                // toMutableList always builds a new list, so the dialog holds its own copy of the
                // items, not the bean's list.
                commercialBottomDialog.choiceList = bottomDialogBean.dialogItems.toMutableList()
                commercialBottomDialog.title = bottomDialogBean.title
                commercialBottomDialog.show()
            }
            // With no bean the dialog is never shown and so never dismissed, which makes this the
            // only completion the subscriber would get.
            if (bottomDialogBean == null) {
                subscriber.onCompleted()
            }
            commercialBottomDialog.setOnDismissListener {
                subscriber.onCompleted()
            }
        }
    }
}
