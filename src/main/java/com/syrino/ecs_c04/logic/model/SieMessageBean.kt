package com.syrino.ecs_c04.logic.model

/**
 * A message another meeting member sent through the video SDK; content is JSON.
 */
data class SieMessageBean(
    val content: String,
    val fromUserId: String,
    val fromUserDomain: String,
    val fromUserName: String
) {
    // 禁听消息
    data class TelephoneReceiveBean(val listenStatus: Int)
}
