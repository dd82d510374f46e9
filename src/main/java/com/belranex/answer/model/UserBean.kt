/*
 * Holds a user's account snapshot, filled by Gson from the JSON keys named in each
 * @SerializedName, and lets it be passed between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so the two must always
 * change together. getFloorMoney turns currentMoney into the next money threshold. The companion
 * holds a default instance and the CREATOR that Android uses to rebuild objects from a Parcel.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserBean(
    @SerializedName("canOutMoneyRestTime") val canOutMoneyRestTime: Long,
    @SerializedName("continueTime") val continueTime: Long,
    @SerializedName("currentMoney") val currentMoney: Double,
    @SerializedName("currentQuestionId") val currentQuestionId: Int,
    @SerializedName("iconPath") val iconPath: String,
    @SerializedName("level") val level: String?,
    @SerializedName("luckDrawRestTime") val luckDrawRestTime: Long?,
    @SerializedName("openId") val openId: String,
    @SerializedName("showCanOutMoney") val showCanOutMoney: String,
    @SerializedName("showLuckDraw") val showLuckDraw: String,
    @SerializedName("todayCorrectCount") val todayCorrectCount: Int,
    @SerializedName("totalCorrectCount") val totalCorrectCount: Int,
    @SerializedName("userId") val userId: String,
    @SerializedName("uuid") val uuid: String,
    @SerializedName("nikeName") val nikeName: String?,
    @SerializedName("canOutMoney") val canOutMoney: Double,
    @SerializedName("questionLevel") val questionLevel: Int,
    @SerializedName("continueLoginTimes") val continueLoginTimes: Int,
    @SerializedName("payStatus") val payStatus: String?,
    @SerializedName("approveStatus") val approveStatus: String?,
    @SerializedName("guestStatus") val guestStatus: String?,
    @SerializedName("wxLoginStatus") val wxLoginStatus: String?
) : Parcelable {
    /**
     * Each read must match writeToParcel in position and type. The !! on the String reads holds
     * because those properties are non-null types, so a non-null value was written.
     * luckDrawRestTime is read as an int presence flag and then, only if the flag is non-zero, a
     * long.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The order of these writes is the Parcel layout. Adding, removing or reordering a field needs
     * the same change in the Parcel constructor, or every later field is read from the wrong
     * bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(canOutMoneyRestTime)
        parcel.writeLong(continueTime)
        parcel.writeDouble(currentMoney)
        parcel.writeInt(currentQuestionId)
        parcel.writeString(iconPath)
        parcel.writeString(level)
        // presence flag followed by the value
        if (luckDrawRestTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(luckDrawRestTime)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(openId)
        parcel.writeString(showCanOutMoney)
        parcel.writeString(showLuckDraw)
        parcel.writeInt(todayCorrectCount)
        parcel.writeInt(totalCorrectCount)
        parcel.writeString(userId)
        parcel.writeString(uuid)
        parcel.writeString(nikeName)
        parcel.writeDouble(canOutMoney)
        parcel.writeInt(questionLevel)
        parcel.writeInt(continueLoginTimes)
        parcel.writeString(payStatus)
        parcel.writeString(approveStatus)
        parcel.writeString(guestStatus)
        parcel.writeString(wxLoginStatus)
    }

    /**
     * Returning 0 declares that no special objects, such as file descriptors, are in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The comparisons are strict. For example, 299.99 gives 300.0, exactly 300 gives 500.0, 1999
     * gives 2000.0, and 2000 or more gives 0.0.
     */
    fun getFloorMoney(): Double {
        try {
            // next threshold above the current money, 0 once past the last one
            return if (currentMoney < 300) {
                300.0
            } else if (currentMoney < 500) {
                500.0
            } else if (currentMoney < 1000) {
                1000.0
            } else if (currentMoney < 2000) {
                2000.0
            } else {
                0.0
            }
        } catch (e :Exception) {
            return 0.0
        }
    }

    companion object {
        /**
         * This is a default instance. It uses empty strings, zero counts, questionLevel 1,
         * payStatus and approveStatus "0", and a luckDrawRestTime of 0 rather than null. Being a
         * var in the companion, it is shared across the process and can be reassigned by any
         * caller.
         */
        var zero : UserBean = UserBean(
                0,
                0,
                0.0,
                0,
                "",
                "",
                0,
                "",
                "",
                "",
                0,
                0,
                "",
                "",
                "",
                0.0,
                1,
                0,
                "0",
                "0",
                "",
                ""
            )

        @JvmField
        val CREATOR = object : Parcelable.Creator<UserBean> {
            override fun createFromParcel(parcel: Parcel): UserBean {
                return UserBean(parcel)
            }

            // Returns an array of the requested size filled with nulls, which the Parcel machinery
            // then fills when reading arrays.
            override fun newArray(size: Int): Array<UserBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
