/*
 * Carries the guide targets plus a broker-tag flag and writes them to a Parcel in a fixed order.
 * Each nullable field is preceded by a presence int, 1 or 0. Nested guide beans are written inline
 * by their own writeToParcel and read back by their CREATOR. createFromParcel must read in exactly
 * the order used here.
 */
package com.dortefen.house.flutterlib.beans

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class IndexGuideListBean(
    val guideList: List<IndexGuideParamsBean>?,
    val showBrokerTagGuide: Boolean? = false
): Serializable,Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: two beans write 1, 2, then each bean's fields; a null list writes only 0, while
        // an empty list writes 1, 0.
        guideList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (bean in it) {
                bean.writeToParcel(parcel, flags)
            }
        } ?: parcel.writeInt(0)
        // true writes 1,1; false writes 1,0; null writes 0, so a null flag survives the parcel
        // despite the false default.
        showBrokerTagGuide?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IndexGuideListBean> {
        override fun createFromParcel(parcel: Parcel): IndexGuideListBean {
            // The size is read only after a non-zero flag, matching the write order; the list is
            // presized to it.
            val guideList = if (parcel.readInt() != 0) {
                val size= parcel.readInt()
                val list = ArrayList<IndexGuideParamsBean>(size)
                for (i in 0 until size) {
                    list.add(IndexGuideParamsBean.createFromParcel(parcel))
                }
                list
            } else null
            val showBrokerTagGuide =  if (parcel.readInt() != 0) {
                parcel.readInt() != 0
            } else null
            return IndexGuideListBean(guideList, showBrokerTagGuide)
        }

        override fun newArray(size: Int): Array<IndexGuideListBean?> {
            return arrayOfNulls(size)
        }
    }
}
