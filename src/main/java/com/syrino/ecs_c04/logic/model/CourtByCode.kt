/*
 * Carries one court code as a read-only value, with no check on its content.
 */
package com.syrino.ecs_c04.logic.model

class CourtByCode (
    val courtCode:String
)
