/*
 * Holds a trial reply: a code and description around one result, whose party list nests one record
 * per user.
 */
package com.syrino.ecs_c04.logic.model

class AsyncTrialResponse(
    val code: Int,
    val desc: String,
    val result: Result
) {
    data class Result(
        val stage: Int,
        val status: Int,
        val caseCode: String,
        val caseName: String,
        val ah: String,
        val ajmc: String,
        val fg: String,
        val yg: String,
        val bg: String,
        val roleName: String,
        val trialRole: Int,
        val userName: String,
        val partyList: List<PartyList>
    )

    /**
     * Each party carries just a user code, name and role name.
     */
    data class PartyList(
        val userCode: String,
        val userName: String,
        val roleName: String
    )
}
