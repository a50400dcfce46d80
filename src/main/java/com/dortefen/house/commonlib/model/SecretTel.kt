/*
 * Holds two URL strings that can travel by Java serialization or Android parcels; writeToParcel
 * and createFromParcel must handle the two fields in the same order, getPhoneCodeRequestUrl first,
 * or the values come back swapped.
 */
package com.dortefen.house.commonlib.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SecretTel(
    val getPhoneCodeRequestUrl: String?,
    val secretCallUrl: String?
) : Serializable, Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(getPhoneCodeRequestUrl)
        parcel.writeString(secretCallUrl)
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SecretTel> {
        override fun createFromParcel(parcel: Parcel): SecretTel {
            return SecretTel(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SecretTel?> {
            return arrayOfNulls(size)
        }
    }

}
