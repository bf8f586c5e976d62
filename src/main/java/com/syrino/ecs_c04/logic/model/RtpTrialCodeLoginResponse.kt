package com.syrino.ecs_c04.logic.model

/**
 * RTP 庭审码登录: result.obj is the user record as JSON text, url the court's own server.
 */
data class RtpTrialCodeLoginResponse(
    val result: Result,
    val url: String
) {
    data class Result(
        val rtpToken: String?,
        val obj: String
    )
}
