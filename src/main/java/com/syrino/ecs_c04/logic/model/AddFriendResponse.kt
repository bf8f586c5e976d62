package com.syrino.ecs_c04.logic.model

/**
 * 添加好友返回
 */
data class AddFriendResponse(
    val code: Int,
    val desc: String
)
