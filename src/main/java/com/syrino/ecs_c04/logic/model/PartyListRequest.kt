/*
 * Bundles a case code, an integer role and a nested sort setting, all read-only; Sort is a data
 * class.
 */
package com.syrino.ecs_c04.logic.model

class PartyListRequest(
    val caseCode: String,
    val trialRole: Int,
    val sort: Sort
) {
    data class Sort(
        val field: String,
        val order: String
    )
}
