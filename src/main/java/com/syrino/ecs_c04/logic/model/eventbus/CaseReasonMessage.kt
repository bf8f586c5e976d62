package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:选择案件原因
 */

class CaseReasonMessage(val ayId:String,val ayMc:String) {
}
