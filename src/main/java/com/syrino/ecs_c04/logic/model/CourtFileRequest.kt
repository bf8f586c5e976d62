package com.syrino.ecs_c04.logic.model

/**
 * 附件传参模型
 */
class CourtFileRequest constructor(
    val caseCode : String
)
