package com.syrino.ecs_c04.logic.model

// 庭审会议记录
class InsertTrialMeetRequest(
    val trialCode: String,
    val meetingDomainCode: String,
    val meetingId: String,
    val meetingStatus: Int,
    val mediaMode: Int
)
