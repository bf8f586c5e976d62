package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:法庭选择
 */

class ChooseCourtMessage(val courtCode:String) {
}
