package com.syrino.ecs_c04.logic.model

/**
 * 组织结构返回
 */
data class OrganizationResponse(
    val code: Int,
    val desc: String
)
