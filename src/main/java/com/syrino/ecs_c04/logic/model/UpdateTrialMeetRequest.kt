/*
 * Carries one trial code string, declared var so it can be reassigned.
 */
package com.syrino.ecs_c04.logic.model

class UpdateTrialMeetRequest(var trialCode: String)
