/*
 * Holds two read-only code strings and an integer user type, with no checks.
 */
package com.syrino.ecs_c04.logic.model

class PlatUserRequest (
    val activeEntCode: String,
    val entCode: String,
    val userType: Int
) {
}
