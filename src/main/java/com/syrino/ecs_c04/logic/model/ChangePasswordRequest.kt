package com.syrino.ecs_c04.logic.model

// 修改密码请求
class ChangePasswordRequest(
    val enType: Int,
    val oldPwd: String,
    val password: String
)
