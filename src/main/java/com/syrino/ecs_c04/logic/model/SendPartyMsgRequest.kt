package com.syrino.ecs_c04.logic.model

// 发送庭审通知
class SendPartyMsgRequest(
    val trialCode: String,
    val userCodes: List<String>
)
