/*
 * Models a meeting status reply in which a code and a description wrap one nested Result of
 * meeting fields.
 */
package com.syrino.ecs_c04.logic.model

class GetMeetStatusResponse(
    val code: Int,
    val desc: String,
    val result: Result
) {
    /**
     * As a data class, Result gets value-based equality and copy; the outer class does not.
     */
    data class Result(
        val treeList: List<Any>,
        val createTime: String,
        val nofuzzy: Int,
        val id: Int,
        val isdel: Int,
        val updateTime: String,
        val negativeFields: List<Any>,
        val meetCode: String,
        val trialCode: String,
        val meetingStartTime: String,
        val meetingDomainCode: String,
        val meetingId: String,
        val mediaMode: Int,
        val meetingStatus: Int
    )
}
