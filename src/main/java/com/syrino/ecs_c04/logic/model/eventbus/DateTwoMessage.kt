package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:发送日期参数2
 */

class DateTwoMessage(val date:String) {
}
