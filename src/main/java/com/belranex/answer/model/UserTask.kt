/*
 * Carries one task entry filled by Gson from JSON and makes it Parcelable. The Parcel constructor
 * reads the five fields in the same order and types that writeToParcel writes them.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserTask(
    @SerializedName("taskCount") val taskCount: Int,
    @SerializedName("taskDesc") val taskDesc: String,
    @SerializedName("taskMoney") val taskMoney: Double,
    @SerializedName("taskNo") val taskNo: Int,
    @SerializedName("totalCorrect") val totalCorrect: Int
) : Parcelable {
    /**
     * The !! on taskDesc holds because the property is a non-null String when written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * Written as int, string, double, int, int. Any change to this order must be mirrored in the
     * Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(taskCount)
        parcel.writeString(taskDesc)
        parcel.writeDouble(taskMoney)
        parcel.writeInt(taskNo)
        parcel.writeInt(totalCorrect)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Exposed as a static field so Android can find the creator by name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserTask> {
            override fun createFromParcel(parcel: Parcel): UserTask {
                return UserTask(parcel)
            }

            override fun newArray(size: Int): Array<UserTask?> {
                return arrayOfNulls(size)
            }
        }
    }
}
