package com.belranex.answer.model

import com.google.gson.annotations.SerializedName

//十个红包的等待结束时间
data class TenRedBean(
    @SerializedName("eightWaitTime")
    val eightWaitTime: Long,
    @SerializedName("fiveWaitTime")
    val fiveWaitTime: Long,
    @SerializedName("fourWaitTime")
    val fourWaitTime: Long,
    @SerializedName("nineWaitTime")
    val nineWaitTime: Long,
    @SerializedName("oneWaitTime")
    val oneWaitTime: Long,
    @SerializedName("sevenWaitTime")
    val sevenWaitTime: Long,
    @SerializedName("sixWaitTime")
    val sixWaitTime: Long,
    @SerializedName("tenWaitTime")
    val tenWaitTime: Long,
    @SerializedName("threeWaitTime")
    val threeWaitTime: Long,
    @SerializedName("twoWaitTime")
    val twoWaitTime: Long
)
