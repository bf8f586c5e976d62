package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:退出会议页
 */
class MeetingFinishBean {
}
