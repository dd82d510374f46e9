/*
 * Holds a correct-answer total and a list of UserTask entries parsed by Gson, and makes them
 * Parcelable. It writes the total, then the task count, then each task in turn. CREATOR reads the
 * same layout back and hands each element to UserTask.CREATOR.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UnFinishedBean(
    @SerializedName("totalCorrect")
    val totalCorrect: Int,
    @SerializedName("userTaskList")
    val userTaskList: ArrayList<UserTask>
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalCorrect)
        // The count goes before the tasks so the reader knows how many UserTask records follow. An
        // empty list writes just 0.
        parcel.writeInt(userTaskList.count())
        userTaskList.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UnFinishedBean> {
            override fun createFromParcel(parcel: Parcel): UnFinishedBean {
                val totalCorrect = parcel.readInt()
                val count = parcel.readInt()
                // Capacity is preset to count, so adding count tasks never grows the backing
                // array. With count 0, repeat runs no times and the list stays empty.
                val list = ArrayList<UserTask>(count)
                repeat(count) {
                    list.add(UserTask.CREATOR.createFromParcel(parcel))
                }
                return UnFinishedBean(
                    totalCorrect,
                    list
                )
            }

            override fun newArray(size: Int): Array<UnFinishedBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
