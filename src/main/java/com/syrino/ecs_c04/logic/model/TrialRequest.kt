package com.syrino.ecs_c04.logic.model

//领取/结束取证关联会议
class TrialRequest (
    val userCode: String,
    val ktrqL: String,
    val ktrqR: String
)
