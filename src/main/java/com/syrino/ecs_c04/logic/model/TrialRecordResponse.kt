package com.syrino.ecs_c04.logic.model

/**
 * 庭审记录: trialRuninfo is TrialAllPeopleBean as JSON, trialNote SendMeetChatRequest.Context as
 * JSON.
 */
data class TrialRecordResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    data class Result(
        val trialRuninfo: String,
        val trialNote: String?
    )
}
