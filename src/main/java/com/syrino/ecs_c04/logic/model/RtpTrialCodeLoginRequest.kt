/*
 * Request body sending phone, uuid, code and trialCode together as strings.
 */
package com.syrino.ecs_c04.logic.model

class RtpTrialCodeLoginRequest(
    val phone: String,
    val uuid: String,
    val code:String,
    val trialCode:String
)
