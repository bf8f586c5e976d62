package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:案件列表刷新
 */
class CaseListRefreshMessage {
}
