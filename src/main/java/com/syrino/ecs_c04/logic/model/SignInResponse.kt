package com.syrino.ecs_c04.logic.model

/**
 * 注册返回
 */
data class SignInResponse(
    val code: Int,
    val desc: String
)
