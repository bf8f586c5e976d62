package com.syrino.ecs_c04.logic.model

// 虚拟背景网络请求
class VirtualBackgroundRequest(
    val userCode: String,
    val type: String
)
