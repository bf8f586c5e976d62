/*
 * Reply to a friend deletion, holding an integer code and description.
 */
package com.syrino.ecs_c04.logic.model

class DeleteFriendResponse(
    val code: Int,
    val desc: String
)
