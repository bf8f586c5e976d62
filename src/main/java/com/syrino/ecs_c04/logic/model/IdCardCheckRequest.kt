package com.syrino.ecs_c04.logic.model

/**
 * 身份证核验请求参数: ocrInfo is handed back as the identification address reply gave it.
 */
class IdCardCheckRequest(
    val ocrInfo: Any,
    val imgBASE64Encoder: String
)
