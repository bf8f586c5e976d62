package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:更换用户
 */

class ChangePartyMessage(val isChange:Boolean) {
}
