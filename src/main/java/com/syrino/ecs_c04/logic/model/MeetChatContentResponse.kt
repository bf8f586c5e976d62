package com.syrino.ecs_c04.logic.model

/**
 * 庭审会议消息返回
 * @param result each message's content is the JSON of SendMeetChatRequest.Context
 */
data class MeetChatContentResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>?
) {
    data class Result(val content: String)
}
