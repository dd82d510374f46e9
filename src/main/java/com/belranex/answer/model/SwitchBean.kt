/*
 * Holds one switch entry parsed by Gson, with several nullable settings, and makes it Parcelable.
 * Nullable strings are written directly. Each of the two nullable Ints gets a 1/0 presence flag
 * first, so CREATOR can tell null from a real value. The writer and the reader must keep the same
 * nine-field order.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SwitchBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("forceLogin")
    val forceLogin: String?,
    @SerializedName("pickMoney")
    val pickMoney: String?,
    @SerializedName("countDownSecond")
    val countDownSecond:Int?,
    @SerializedName("redForceSeeAd")
    val redForceSeeAd: String?,
    @SerializedName("answerCountDown")
    val answerCountDown: String?, //答题
    @SerializedName("limitPayDays")
    var limitPayDays:Int?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(type)
        parcel.writeString(value)
        parcel.writeString(forceLogin)
        parcel.writeString(pickMoney)
        // The flag is written first: 1 followed by the value, or only 0 when null. For example,
        // countDownSecond = 30 writes 1 then 30, and null writes just 0.
        if (countDownSecond != null) {
            parcel.writeInt(1)
            parcel.writeInt(countDownSecond)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(redForceSeeAd)
        parcel.writeString(answerCountDown)
        if (limitPayDays != null) {
            parcel.writeInt(1)
            // limitPayDays is a var, so Kotlin will not smart-cast it. The !! reads the value that
            // was just checked against null.
            parcel.writeInt(limitPayDays!!)
        }else{
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SwitchBean> {
            override fun createFromParcel(parcel: Parcel): SwitchBean {
                return SwitchBean(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0){
                        parcel.readInt()
                    }else{
                        null
                    },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0){
                        parcel.readInt()
                    }else{
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<SwitchBean?> {
                return arrayOfNulls(size)
            }
        }


    }
}
