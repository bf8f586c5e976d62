package com.syrino.ecs_c04.logic.model

/**
 * 庭审会议消息返回
 */
data class MeetChatContentResponse(
    val code: Int,
    val desc: String
)
