/*
 * Carries a single caseCode that identifies the case for a meet-status request.
 */
package com.syrino.ecs_c04.logic.model

class GetMeetStatusRequest(
    val caseCode: String
)
