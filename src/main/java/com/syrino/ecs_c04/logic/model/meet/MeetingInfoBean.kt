package com.syrino.ecs_c04.logic.model.meet

/**
 * 会议信息
 * @param domainCode 当前用户所在的域编码
 * @param information { listenStatus：用户会议状态,1-未确认,2-邀请,3-确认邀请,4-退出或未参加}
 * @param userId 用户Id
 * @param fromUserId 邀请人ID
 * @param fromUserName 邀请人名
 */
class MeetingInfoBean(
    val domainCode: String, val userId: String,
    val information: Information, val fromUserId: String, val fromUserName: String
) {
    data class Information(val listenStatus: Int)
}
