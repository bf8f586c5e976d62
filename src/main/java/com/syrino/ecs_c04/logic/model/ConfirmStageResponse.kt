package com.syrino.ecs_c04.logic.model

// 确认立案
class ConfirmStageResponse(
    val code: Int,//错误码
    val desc: String,//错误描述
    val result: AsyncTrialResponse.Result
)
