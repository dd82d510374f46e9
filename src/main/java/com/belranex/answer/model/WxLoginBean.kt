/*
 * Maps a login response's userId, and its authorization key into token.
 */
package com.belranex.answer.model

import com.google.gson.annotations.SerializedName

data class WxLoginBean(
    @SerializedName("userId") val userId :String,
    @SerializedName("authorization") val token :String
)
