/*
 * Request body that identifies a trial by its code for a participant query.
 */
package com.syrino.ecs_c04.logic.model

class TrialPeopleRequest(
    val trialCode: String
)
