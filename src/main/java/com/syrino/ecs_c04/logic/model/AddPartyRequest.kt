/*
 * Carries the fields describing one party in a case as read-only, non-null properties with no
 * behavior.
 */
package com.syrino.ecs_c04.logic.model

class AddPartyRequest(
    val id: String,
    val partyId: String,
    val caseCode: String,
    val ssdwMc: String,
    val userRealName: String,
    val userIdNumber: String,
    val mobilePhone: String,
    val trialRole: Int,
    val entCode: String,
    val roomCode: String,
    val aio: Int
)
