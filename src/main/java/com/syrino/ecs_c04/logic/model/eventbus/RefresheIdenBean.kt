package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:选择身份刷新
 */
class RefresheIdenBean {
}
