/*
 * Pairs meetingId with meetingDomainCode in one request object that compares by value.
 */
package com.syrino.ecs_c04.logic.model

data class GetTrialCodeRequest(
    val meetingId: String,
    val meetingDomainCode: String
)
