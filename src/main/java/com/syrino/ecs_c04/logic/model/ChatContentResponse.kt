package com.syrino.ecs_c04.logic.model

/**
 * 聊天记录返回
 */
data class ChatContentResponse(
    val code: Int,
    val desc: String
)
