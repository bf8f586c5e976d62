package com.syrino.ecs_c04.logic.model

/**
 * 查询人员返回
 */
data class QueryPersonResponse(
    val code: Int,
    val desc: String
)
