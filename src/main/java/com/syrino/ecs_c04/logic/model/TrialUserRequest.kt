package com.syrino.ecs_c04.logic.model

/**
 * 描述：绑定设备入参
 */
class TrialUserRequest(
    val activeEntCode: String,
    val entCode: String,
    val userType: Int,  //用户类型(1:取证接入设备;2:单点登录账号)
    val userServiceType: Int  //用户服务类型（1:高清视频取证仪2:领航仪)
)
