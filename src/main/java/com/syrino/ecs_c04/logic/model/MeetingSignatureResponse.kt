package com.syrino.ecs_c04.logic.model

/**
 * 会议签名上传返回
 */
data class MeetingSignatureResponse(
    val code: Int,
    val desc: String
)
