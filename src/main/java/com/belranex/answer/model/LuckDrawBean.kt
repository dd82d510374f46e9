/*
 * Holds a draw result, an amount and a type string, filled from JSON and round-tripped through a
 * Parcel in a fixed order.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 抽奖结果
 */
data class LuckDrawBean(
    /**
     * 抽到的钱
     */
    @SerializedName("money")
    val money: Double,
    @SerializedName("type")
    val type: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LuckDrawBean> = object : Parcelable.Creator<LuckDrawBean> {
            override fun createFromParcel(parcel: Parcel) = LuckDrawBean(parcel)

            override fun newArray(size: Int) = arrayOfNulls<LuckDrawBean>(size)
        }
    }

    /**
     * The order must match writeToParcel, with the double first and then the string, or the bytes
     * are misread; a null type throws here.
     */
    constructor(parcel: Parcel) : this(parcel.readDouble(), parcel.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(money)
        dest.writeString(type)
    }

    override fun describeContents() = 0
}
