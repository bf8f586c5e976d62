package com.syrino.ecs_c04.logic.model

// 根据会议号查询庭审码
data class GetTrialCodeResponse(
    val code: Int,
    val desc: String,
    val result: List<GetMeetStatusResponse.Result>
)
