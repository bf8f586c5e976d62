/*
 * Holds one read-only trial code string; as a plain class, it gets no generated equality or copy.
 */
package com.syrino.ecs_c04.logic.model

class PartyList7RoomNodeRequest(
    val trialCode:String
) {

}
