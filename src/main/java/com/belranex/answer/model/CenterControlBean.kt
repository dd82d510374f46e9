/*
 * Holds a single flag string mapped from JSON and makes it Parcelable; the Parcel form is just
 * that one string.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 中控载体
 */
data class CenterControlBean(
    @SerializedName("flag")
    val flag: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CenterControlBean> = object : Parcelable.Creator<CenterControlBean> {
            override fun createFromParcel(parcel: Parcel) = CenterControlBean(parcel)

            override fun newArray(size: Int) = arrayOfNulls<CenterControlBean>(size)
        }
    }

    /**
     * The flag must have been written non-null, otherwise the !! throws while unparcelling.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(flag)
    }

    override fun describeContents() = 0
}
