package com.syrino.ecs_c04.logic.model

/**
 * 增加案件卷宗返回
 */
data class AddCaseFileResponse(
    val code: Int,
    val desc: String
)
