/*
 * One day's trials. CaseResponse reuses the nested Result, so getCase replies are read through the
 * same fields.
 */
package com.syrino.ecs_c04.logic.model

/**
 * 今日庭审: pqkssj and pqjssj are the start and end times.
 */
data class TrialResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    /**
     * pqkssj and pqjssj are typed Any, so whatever JSON shape arrives is kept; domainCode is the
     * only nullable field.
     */
    data class Result(
        val id: Int,
        val trialCode: String,
        val trialType: Int,
        val trialStatus: Int,
        val asyncTrialStatus: Int,
        val caseCode: String,
        val domainCode: String?,
        val ah: String,
        val ajMc: String,
        val ayMs: String,
        val ktrq: String,
        val pqkssj: Any,
        val pqjssj: Any,
        val ktfgMc: String,
        val hycy: String,
        val sjyMc: String,
        val partyNames: String
    )
}
