/*
 * Generic deletion reply with an integer code and description, shaped like DeleteFriendResponse.
 */
package com.syrino.ecs_c04.logic.model

class DeleteResponse(
    val code: Int,
    val desc: String
)
