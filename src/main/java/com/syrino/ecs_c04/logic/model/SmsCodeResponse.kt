/*
 * Reply carrying a code, a description, enType and a single-string nested result.
 */
package com.syrino.ecs_c04.logic.model

class SmsCodeResponse(
    val enType: Int, val code: Int, val desc: String, val result: Result
) {
    data class Result(
        val res: String
    )
}
