/*
 * Bundles trial, file and user fields into one request value.
 */
package com.syrino.ecs_c04.logic.model

class CourtChatSignRequest constructor(
    val trialType: Int,
    val trialCode: String,
    val fileName: String,
    val fileParams: String,
    val userCode: String
)
