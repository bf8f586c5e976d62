/*
 * A request body that carries only a trial code.
 */
package com.syrino.ecs_c04.logic.model

class MeetingRequest(
    val trialCode: String
)
