package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:关闭主界面
 */
class FinishMainMessage {
}
