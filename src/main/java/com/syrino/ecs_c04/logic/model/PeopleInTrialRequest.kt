package com.syrino.ecs_c04.logic.model

/**
 * Holds only trialCode, which is non-null; an empty string is not rejected here.
 */
class PeopleInTrialRequest(
    val trialCode:String
) {

}
