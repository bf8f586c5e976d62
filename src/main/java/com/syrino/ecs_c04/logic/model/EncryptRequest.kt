package com.syrino.ecs_c04.logic.model

/**
 * @desc : 加/解密请求参数
 */
class EncryptRequest(
    val enType: Int,
    val keyStr: String,
    val dataStr: String
)
