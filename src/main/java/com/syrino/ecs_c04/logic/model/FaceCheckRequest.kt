package com.syrino.ecs_c04.logic.model

/**
 * @desc : 人脸核验请求参数
 */
class FaceCheckRequest(
    val verifyInfo: IdenAddressResponse.VerifyInfo,
    val identificationCode: String,      // 身份证号码
    val realName: String,                //真实姓名
    val imgBASE64Encoder: String,        // base64格式
)
