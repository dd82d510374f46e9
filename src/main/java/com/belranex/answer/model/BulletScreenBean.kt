/*
 * Carries one bullet-screen message with an optional avatar path, filled from JSON through the
 * Gson names and written to a Parcel as two strings in a fixed order.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 弹幕载体
 */
data class BulletScreenBean(
    /**
     * 消息
     */
    @SerializedName("message")
    val message: String,
    /**
     * 头像
     */
    @SerializedName("iconPath")
    val iconPath: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<BulletScreenBean> {
        override fun createFromParcel(parcel: Parcel): BulletScreenBean {
            return BulletScreenBean(parcel)
        }

        override fun newArray(size: Int): Array<BulletScreenBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; a null message makes the !!
     * throw, while iconPath may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(iconPath)
    }

    override fun describeContents(): Int {
        return 0
    }

}
