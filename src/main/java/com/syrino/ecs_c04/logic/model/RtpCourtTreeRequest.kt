/*
 * Holds a single read-only key string and no other state.
 */
package com.syrino.ecs_c04.logic.model

class RtpCourtTreeRequest(
    val keyStr:String
) {

}
