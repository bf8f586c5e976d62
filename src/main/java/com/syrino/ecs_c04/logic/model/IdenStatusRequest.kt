package com.syrino.ecs_c04.logic.model

// 查询认证状态
class IdenStatusRequest(
    val userCode: String
)
