package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:发送日期参数
 */

class DateMessage(val date:String) {
}
