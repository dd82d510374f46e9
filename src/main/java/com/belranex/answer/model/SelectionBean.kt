/*
 * Holds a result parsed by Gson through the SerializedName keys and makes it Parcelable so it can
 * be passed in an Intent or Bundle. writeToParcel and CREATOR must agree on field order and types.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SelectionBean(
    @SerializedName("result")
    val result: Boolean,
    @SerializedName("money")
    val money: Double,
    @SerializedName("extraMoney")
    val extraMoney: Double,
    @SerializedName("continueTimes")
    val continueTimes: Int,
    @SerializedName("updateLevel")
    val updateLevel: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are stored as ints, 1 for true and 0 for false, and any non-zero value reads
        // back as true.
        parcel.writeInt(if (result) 1 else 0)
        parcel.writeDouble(money)
        parcel.writeDouble(extraMoney)
        parcel.writeInt(continueTimes)
        parcel.writeInt(if (updateLevel) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectionBean> = object : Parcelable.Creator<SelectionBean> {
            override fun createFromParcel(parcel: Parcel): SelectionBean {
                // Kotlin evaluates arguments left to right, so these reads follow the exact write
                // order: int, double, double, int, int.
                return SelectionBean(parcel.readInt() != 0, parcel.readDouble(), parcel.readDouble(), parcel.readInt(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SelectionBean?> {
                return arrayOfNulls(size)
            }
        }

    }
}
