package com.syrino.ecs_c04.logic.model

/**
 * getCase posts to the same path as getTrial, so the cases come back as trial records.
 */
data class CaseResponse(
    val code: Int,
    val desc: String,
    val result: List<TrialResponse.Result>
)
