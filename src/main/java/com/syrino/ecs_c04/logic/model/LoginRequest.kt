package com.syrino.ecs_c04.logic.model

/**
 * 登录请求
 */
class LoginRequest (
    val entCode: String,
    val loginName: String,
    val mobilePhone: String,
    val password: String,
    val codeShow: Int,
    val imgCode: String,
    val uuid: String,
    val enType: Int,
    val loginSmsCode: String
)
