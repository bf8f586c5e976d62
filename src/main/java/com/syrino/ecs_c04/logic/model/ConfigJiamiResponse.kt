package com.syrino.ecs_c04.logic.model

// 配置文件-----文件已加密
class ConfigJiamiResponse(
    val enType: Int,
    val code: Int,
    val desc: String,
    val obj: String
)
