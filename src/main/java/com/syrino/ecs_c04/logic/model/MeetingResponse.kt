package com.syrino.ecs_c04.logic.model

// 根据庭审码查询会议
data class MeetingResponse(
    val code: Int,
    val desc: String,
    val result: List<GetMeetStatusResponse.Result>?
)
