package com.belranex.answer.model

import g.g.c.a.c

/**
 * 拆红包结果
 */
data class OpenRedBean(
    /**
     * 抽到的钱
     */
    @c("money")
    val money: Double
)
