package com.syrino.ecs_c04.logic.model

/**
 * @desc : 人脸核验请求响应
 */
class FaceCheckResponse(
    val msg: String,
    val code: String,
    val success: Boolean
)
