/*
 * Bundles a trial code, user code, user name and integer stage as read-only values.
 */
package com.syrino.ecs_c04.logic.model

class CourtChatListRequest(
    val trialCode :String,
    val userCode:String,
    val userName:String,
    val stage:Int
)
