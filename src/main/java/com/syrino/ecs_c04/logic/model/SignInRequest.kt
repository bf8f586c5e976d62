package com.syrino.ecs_c04.logic.model

// 注册
class SignInRequest(
    val mobilePhone: String,
    val idNumber: String,
    val password: String
)
