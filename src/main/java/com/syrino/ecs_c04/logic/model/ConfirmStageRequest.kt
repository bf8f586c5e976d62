package com.syrino.ecs_c04.logic.model

// 确认立案
class ConfirmStageRequest(
    val trialCode: String,//需要确认节点的案件ID
    val userCode: String,//当前登录userId
    val trialRole: Int,
    val stage: Int //需要确认节点的阶段
)
