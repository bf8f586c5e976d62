/*
 * Notify reply whose result reuses the nested Result type of AsyncTrialResponse.
 */
package com.syrino.ecs_c04.logic.model

class TrialNotifyResponse (
    val code: Int,
    val desc: String,
    val result: AsyncTrialResponse.Result
)
