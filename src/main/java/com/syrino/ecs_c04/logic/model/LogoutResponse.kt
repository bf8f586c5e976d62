package com.syrino.ecs_c04.logic.model

/**
 * 登出返回状态
 */
class LogoutResponse (
    val code: Int,
    val desc: String,
    val result: Result
)
