package com.syrino.ecs_c04.logic.model

/**
 * @desc : 接口返回的加/解密数据
 */
class EncryptResponse(
    val enType: Int,
    val code: Int,
    val desc: String,
    val result: String,
    val obj: String
)
