package com.syrino.ecs_c04.logic.model

/**
 * 常用联系人返回
 */
data class FriendAndGroupResponse(
    val code: Int,
    val desc: String
)
