package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:消息
 */

class CheckNetBean(val contentType:String,val content:String) {
}
