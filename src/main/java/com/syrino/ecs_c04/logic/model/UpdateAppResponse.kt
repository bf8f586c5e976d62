package com.syrino.ecs_c04.logic.model

/**出参
 */
data class UpdateAppResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
)
