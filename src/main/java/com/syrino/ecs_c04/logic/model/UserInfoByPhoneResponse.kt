/*
 * Holds three strings, namely result, rtpToken and url, all declared non-nullable.
 */
package com.syrino.ecs_c04.logic.model

class UserInfoByPhoneResponse(
    val result: String,
    val rtpToken: String,
    val url: String
)
