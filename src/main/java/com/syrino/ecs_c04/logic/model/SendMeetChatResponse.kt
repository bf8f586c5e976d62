package com.syrino.ecs_c04.logic.model

/**
 * 发送庭审消息返回
 */
data class SendMeetChatResponse(
    val code: Int,
    val desc: String
)
