package com.syrino.ecs_c04.logic.model

/**
 * Plain class, not a data class, so two responses compare by reference; each entry in data is one
 * trial record.
 */
class RtpGetTrialResponse(
    val code: Int,
    val message: String,
    val data: List<Data>
) {
    /**
     * Dates and times stay as strings, unparsed and unchecked; equality compares all twenty
     * fields.
     */
    data class Data(
        val courtCode: String, //法院编号
        val courtName: String, //法院名称
        val projectCode: String, //项目编号
        val projectName: String, //项目名称
        val userType: String, //用户类型
        val userMark: String, //用户编号
        val caseCode: String, //案件编号
        val planCode: String, //开庭编号
        val caseName: String, //案件名称
        val caseCodeCh: String, //案号
        val caseTypeDesc: String, //案件类型
        val caseReasonDesc: String, //案由
        val caseDep: String, //所在部门
        val caseUndertaker: String, //管辖法官
        val courtRoomStartDate: String, //开庭日期
        val planStartTime: String, //计划开始时间
        val planEndTime: String, //计划结束时间
        val courtRoomName: String, //法庭名称
        val courtRoomUndertakerDepName: String, //承办部门
        val courtRoomMembers: String //主参与人
    )
}
