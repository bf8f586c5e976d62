/*
 * Carries one userCode string as the entire payload of a request.
 */
package com.syrino.ecs_c04.logic.model

class GetPartRequest(
        val userCode: String
)
