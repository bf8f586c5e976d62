package com.syrino.ecs_c04.logic.model

/**
 * Result here is not IdenStatusResponse.Result, which would need qualifying.
 */
data class UpdateTrialMeetResponse(
    val code: Int,
    val desc: String,
    val result: Result
)
