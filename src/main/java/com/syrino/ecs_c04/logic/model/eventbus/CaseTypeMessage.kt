package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:案件类型选择
 */

class CaseTypeMessage(val ajlxId:String,val ajlxMc:String) {
}
