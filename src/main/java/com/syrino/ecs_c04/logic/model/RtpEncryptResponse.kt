/*
 * Response carrying an integer code, a message and a string data payload.
 */
package com.syrino.ecs_c04.logic.model

class RtpEncryptResponse(
    val code: Int,
    val message: String,
    val data: String
)
