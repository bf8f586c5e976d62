package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:删除文件
 */

class RemoveFileBean(val path:String) {
}
