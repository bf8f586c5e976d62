/*
 * Bundles user and identification codes, a real name and two integer statuses.
 */
package com.syrino.ecs_c04.logic.model

data class UpdateUserAuthRequest(
    val userCode: String,
    val identificationCode: String,
    val realName: String,
    val ocrStatus: Int, val faceStatus: Int
)
