package com.syrino.ecs_c04.logic.model

/**
 * 增加庭审签字文件返回
 */
data class AddTrialSignatureResponse(
    val code: Int,
    val desc: String
)
