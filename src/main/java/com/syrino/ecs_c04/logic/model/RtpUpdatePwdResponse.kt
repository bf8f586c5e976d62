package com.syrino.ecs_c04.logic.model

/**
 * Every field is non-null and has no default, so all must be supplied.
 */
class RtpUpdatePwdResponse(
    val code: Int,
    val message: String,
    val data: String
)
