package com.syrino.ecs_c04.logic.model

// 验证码登录请求
class CodeLoginRequest(
    val mobilePhone: String, val loginName: String, val imgCode: String, val uuid: String
)
