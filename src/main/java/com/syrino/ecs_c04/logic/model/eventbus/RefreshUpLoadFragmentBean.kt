package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description: 刷新文件列表
 */
class RefreshUpLoadFragmentBean {
}
