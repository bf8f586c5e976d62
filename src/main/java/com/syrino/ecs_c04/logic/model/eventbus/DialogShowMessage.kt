package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:显示弹窗
 */

class DialogShowMessage(val isShow:Boolean) {
}
