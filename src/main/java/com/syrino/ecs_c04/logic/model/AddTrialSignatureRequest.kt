package com.syrino.ecs_c04.logic.model

// 增加庭审签字文件
class AddTrialSignatureRequest(
    val meetCode: String,
    val trialCode: String,
    val userCode: String,
    val fileCode: String
)
