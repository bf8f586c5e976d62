package com.syrino.ecs_c04.logic.model

// 修改密码返回
class ChangePasswordResponse(
    val enType: Int,
    val code: Int,
    val desc: String
)
