/*
 * Request body carrying only the trial code for a record lookup.
 */
package com.syrino.ecs_c04.logic.model

class TrialRecordRequest (
    val trialCode: String
)
