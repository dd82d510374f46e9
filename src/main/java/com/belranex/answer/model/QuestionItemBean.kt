/*
 * Describes one question: its media links, text, answer options and level, plus the mutable
 * answerStatus and selectIndex. Its Parcel layout is a fixed field order, with the options list
 * written as a count followed by each string, and createFromParcel must read the fields back in
 * exactly that order.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class QuestionItemBean(
    @SerializedName("musicUrl")
    val musicUrl: String,//音乐链接

    @SerializedName("imgUrl")
    val imgUrl: String,//图片链接

    @SerializedName("questionId")
    val questionId: String,//问题id

    @SerializedName("questionDesc")
    val questionDesc: String,//问题描述

    @SerializedName("items")
    val items: ArrayList<String>,//选项

    @SerializedName("questionLevel")
    val questionLevel: String,//题目等级

    @SerializedName("correctCount")
    val correctCount: String,//本轮游戏真正答对的题数

    var answerStatus: Int = 0,//题目状态

    var selectIndex: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(musicUrl)
        parcel.writeString(imgUrl)
        parcel.writeString(questionId)
        parcel.writeString(questionDesc)
        // The count goes first so the reader knows how many strings to read; for example, options
        // A, B and C write 3, then A, B and C.
        parcel.writeInt(items.size)
        items.forEach { parcel.writeString(it) }
        parcel.writeString(questionLevel)
        parcel.writeString(correctCount)
        parcel.writeInt(answerStatus)
        parcel.writeInt(selectIndex)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestionItemBean> {
        override fun createFromParcel(parcel: Parcel): QuestionItemBean {
            val musicUrl = parcel.readString()!!
            val imgUrl = parcel.readString()!!
            val questionId = parcel.readString()!!
            val questionDesc = parcel.readString()!!
            val itemsSize = parcel.readInt()
            // Built as ArrayList<String?> because readString may return null; the cast below
            // passes it on as the non-null items type.
            val items = ArrayList<String?>(itemsSize)
            repeat(itemsSize) {
                items.add(parcel.readString())
            }
            val questionLevel = parcel.readString()!!
            val correctCount = parcel.readString()!!
            // The two mutable ints close the layout, so a question's answer state survives a
            // parcel round trip.
            val answerStatus = parcel.readInt()
            val selectIndex = parcel.readInt()
            @Suppress("UNCHECKED_CAST")
            return QuestionItemBean(
                musicUrl,
                imgUrl,
                questionId,
                questionDesc,
                items as ArrayList<String>,
                questionLevel,
                correctCount,
                answerStatus,
                selectIndex
            )
        }

        override fun newArray(size: Int): Array<QuestionItemBean?> {
            return arrayOfNulls(size)
        }
    }

}
