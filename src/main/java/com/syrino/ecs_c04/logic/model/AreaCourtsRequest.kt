/*
 * Models a request whose only field is a zone code string.
 */
package com.syrino.ecs_c04.logic.model

class AreaCourtsRequest(
    val zoneCode: String
)
