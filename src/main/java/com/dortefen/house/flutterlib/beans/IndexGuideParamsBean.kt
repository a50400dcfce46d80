/*
 * Describes one guide target: a rectangle, an id and two resource ids. Each nullable Int is
 * parcelled as a presence flag followed by its value. The id is parcelled as a plain string. The
 * private parcel constructor reads the values back in declaration order, so writeToParcel must
 * write them in that same order.
 */
package com.dortefen.house.flutterlib.beans

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class IndexGuideParamsBean(
    val x: Int?,
    val y: Int?,
    val width: Int?,
    val height: Int?,
    val id: String?,
    var imagePicResId: Int?,
    var imageTextResId: Int?
): Serializable,Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, so each flag is read just before its value.
     * Example: x=5 and y=null were written as 1,5,0 and read back the same way.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0)parcel.readInt() else null,
        if (parcel.readInt() != 0)parcel.readInt() else null,
        if (parcel.readInt() != 0)parcel.readInt() else null,
        if (parcel.readInt() != 0)parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0)parcel.readInt() else null,
        if (parcel.readInt() != 0)parcel.readInt() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        x?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        y?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        width?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        height?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        // writeString accepts null, and readString in the constructor returns it as null, so id
        // needs no flag.
        parcel.writeString(id)
        imagePicResId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
        imageTextResId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<IndexGuideParamsBean> {
        override fun createFromParcel(parcel: Parcel): IndexGuideParamsBean {
            // Reads from the parcel's current position, which lets IndexGuideListBean read several
            // beans back to back.
            return IndexGuideParamsBean(parcel)
        }

        override fun newArray(size: Int): Array<IndexGuideParamsBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
