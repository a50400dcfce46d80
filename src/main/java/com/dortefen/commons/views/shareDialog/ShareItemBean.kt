/*
 * A single share option: its action type, label text and icon drawable resource.
 */
package com.dortefen.commons.views.shareDialog

data class ShareItemBean(val type:SharedEnum,val title:String,val icon:Int) {

}
