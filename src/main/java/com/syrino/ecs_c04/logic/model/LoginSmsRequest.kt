package com.syrino.ecs_c04.logic.model

/**
 * 登录请求
 */
class LoginSmsRequest (
    val loginName: String,
    val mobilePhone: String,
    val password: String,
    val codeShow: Int,
    val imgCode: String,
    val uuid: String
)
