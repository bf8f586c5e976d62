package com.syrino.ecs_c04.logic.model

/**
 * 修改庭审返回
 */
data class ModifyTrialResponse(
    val code: Int,
    val desc: String
)
