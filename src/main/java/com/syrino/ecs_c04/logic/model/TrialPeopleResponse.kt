/*
 * Lists a trial's participants, each by user code and name, with caseTrialType and ssdwMc.
 */
package com.syrino.ecs_c04.logic.model

// 庭审参与人
data class TrialPeopleResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    data class Result(
        val userCode: String,
        val name: String,
        val caseTrialType: Int,
        val ssdwMc: String
    )
}
