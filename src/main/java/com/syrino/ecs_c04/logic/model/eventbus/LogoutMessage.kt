package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:退出登录
 */
class LogoutMessage {
}
