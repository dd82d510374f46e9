/*
 * Generic JSON envelope: Gson maps the message, code and content keys onto msg, code and result.
 */
package com.belranex.answer.net

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("message")
    val msg: String,
    @SerializedName("code")
    val code: Int,
    @SerializedName("content")
    val result: T
)
