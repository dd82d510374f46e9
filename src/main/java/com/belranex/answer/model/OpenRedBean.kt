package com.belranex.answer.model

import com.google.gson.annotations.SerializedName

/**
 * 拆红包结果
 */
data class OpenRedBean(
    /**
     * 抽到的钱
     */
    @SerializedName("money")
    val money: Double
)
