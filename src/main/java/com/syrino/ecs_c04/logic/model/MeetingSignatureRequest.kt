package com.syrino.ecs_c04.logic.model

// 会议签名上传
class MeetingSignatureRequest(
    val meetingId: String,
    val meetingDomainCode: String,
    val trialCode: String,
    val fileName: String,
    val fileParams: String,
    val userCode: String
)
