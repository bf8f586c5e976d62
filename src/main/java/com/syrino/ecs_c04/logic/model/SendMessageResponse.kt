package com.syrino.ecs_c04.logic.model

/**
 * 发送消息返回
 */
data class SendMessageResponse(
    val code: Int,
    val desc: String
)
