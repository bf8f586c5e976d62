package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:发送数据刷新用户信息UI
 */

class IdentityMessage {
}
