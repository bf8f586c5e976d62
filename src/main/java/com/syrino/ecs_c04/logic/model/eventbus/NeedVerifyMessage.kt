package com.syrino.ecs_c04.logic.model.eventbus

/**
 * @Description:判断密码是否需要输入
 */

class NeedVerifyMessage(val isNeedVerify:Boolean) {
}
