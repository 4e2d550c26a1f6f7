package com.ai.vip.bean

import androidx.annotation.Keep

/**
 * 弹幕/评论
 */
@Keep
data class BarrageAndComment(
    val avatar: String,     //头像
    val name: String,       //昵称
    val content: String     //内容
)
