package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:刷新庭室列表
 */
class RefreshCourtListBean {
}
