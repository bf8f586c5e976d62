/*
 * Response holding an integer code plus string data, result, url and message.
 */
package com.syrino.ecs_c04.logic.model

class RtpUserDataResponse(
    val code: Int,
    val data: String,
    val result: String,
    val url: String,
    val message:String
)
