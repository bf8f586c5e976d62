package com.syrino.ecs_c04.logic.model

/**
 * 庭审实时消息
 */
class CourtChatOnlineMessage constructor(
    val contentType: Int,
    val content: String,
    val trialCode: String,
    val srcImg: String,
    val destName: String,
    val type: String,
    val srcssdwmc: String,
    val srcname: String,
    val fileName: String,
    val userCode: String,
    val createTime: String,
    val srcusercode: String,//发送方id
    val smsType: String
)
