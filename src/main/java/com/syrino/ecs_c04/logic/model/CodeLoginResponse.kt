package com.syrino.ecs_c04.logic.model

/**
 * 庭审码登录返回: result is the token, obj the logged-in party.
 */
data class CodeLoginResponse(
    val code: Int,
    val desc: String,
    val result: String?,
    val obj: RtpUserInfoResponse.Result
)
