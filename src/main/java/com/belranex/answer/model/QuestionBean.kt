/*
 * Bundles a round's question list with its level and correct-answer count, filled from JSON and
 * carried through a Parcel. Each QuestionItemBean writes and reads itself inside this same parcel,
 * so the item layout in QuestionItemBean must stay in step with the loops here.
 */
package com.belranex.answer.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class QuestionBean(
    @SerializedName("questionLevel")
    val questionLevel: String,//题目等级

    @SerializedName("correctCount")
    val correctCount: String,//本轮游戏真正答对的题数

    @SerializedName("questions")
    val questions: MutableList<QuestionItemBean>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(questionLevel)
        parcel.writeString(correctCount)
        // A 1 or 0 marker comes before the list so that a null list can be told apart from an
        // empty one; for example, two items write 1, then 2, then both items.
        if (questions != null) {
            parcel.writeInt(1)
            parcel.writeInt(questions.size)
            questions.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<QuestionBean> {
        override fun createFromParcel(parcel: Parcel): QuestionBean {
            return QuestionBean(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val questions = ArrayList<QuestionItemBean>(size)
                    repeat(size) {
                        // Calls the companion directly so that each item is read in place from the
                        // current parcel position.
                        questions.add(QuestionItemBean.createFromParcel(parcel))
                    }
                    questions
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<QuestionBean?> {
            return arrayOfNulls(size)
        }
    }

}
