package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:刷新主界面
 */

class RefreshHomeBean(val alarmTrialCode:String) {
}
