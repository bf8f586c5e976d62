/*
 * Carries the OCR and face service URLs, the ocrInfo that IdCardCheckRequest hands back, and the
 * face verification settings. Only VerifyInfo is Serializable, so it alone can be put in an Intent
 * or Bundle.
 */
package com.syrino.ecs_c04.logic.model

import java.io.Serializable

/**
 * 认证服务地址
 */
data class IdenAddressResponse(
    val code: Int,
    val desc: String,
    val result: Result
) {
    data class Result(
        val ocrWebServiceProxyUrl: String,
        val faceWebServiceProxyUrl: String,
        val ocrInfo: Any?,
        val verifyInfo: VerifyInfo
    )

    data class VerifyInfo(
        val aliyunFaceCheckEnable: String,
        val aliyunVerifyMaterialAccessKeyId: String,
        val aliyunVerifyMaterialRegionId: String,
        val aliyunVerifyMaterialSceneId: String,
        val aliyunVerifyMaterialSecret: String
    ) : Serializable
}
