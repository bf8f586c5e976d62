/*
 * Models a reply whose result is a single plain string, not a list.
 */
package com.syrino.ecs_c04.logic.model

class CourtListResponse constructor(
 val code :Int,
 val desc : String,
 val result : String
)
