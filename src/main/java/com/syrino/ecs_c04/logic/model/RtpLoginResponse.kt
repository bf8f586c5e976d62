/*
 * Holds values only, with no logic: an outer class of one flag and four strings, plus two nested
 * records, where Data carries a list of PlanVOS entries.
 */
package com.syrino.ecs_c04.logic.model

/**
 * Being a plain class rather than a data class, two instances with equal fields are not equal,
 * unlike Data and PlanVOS.
 */
class RtpLoginResponse(
    val needUpdatePwd: Boolean,
    val projectCode: String,
    val result: String,
    val token: String,
    val url: String
) {

    data class Data(
        val planVOS: List<PlanVOS>,
        val token: String,
        val phone: String,
        val result: String,
        val url: String
    )

    /**
     * All fields are non-null Strings, so date and time values stay unparsed text.
     */
    data class PlanVOS(
        val courtCode: String,
        val courtName: String,
        val projectCode: String,
        val projectName: String,
        val userType: String,
        val userMark: String,
        val caseCode: String,
        val planCode: String,
        val caseName: String,
        val caseCodeCh: String,
        val caseTypeDesc: String,
        val caseReasonDesc: String,
        val caseDep: String,
        val caseUndertaker: String,
        val courtRoomStartDate: String,
        val planStartTime: String,
        val planEndTime: String,
        val courtRoomName: String,
        val courtRoomUndertakerDepName: String,
        val courtRoomMembers: String
    )

}
