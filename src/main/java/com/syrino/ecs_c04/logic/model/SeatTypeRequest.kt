package com.syrino.ecs_c04.logic.model

//获取坐席类型
// 请求参数
class SeatTypeRequest(
    val groupId: String
)
