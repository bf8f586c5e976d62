package com.syrino.ecs_c04.logic.model

/**
 * A message sent to meeting members through the video SDK; type 23024 answers a listen ban.
 */
class SieMessageResponse(
    val content: String,
    val type: Int,
    val domainCode: String,
    val userCode: String,
    val userName: String
)
