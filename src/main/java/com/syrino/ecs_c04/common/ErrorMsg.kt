package com.syrino.ecs_c04.common

/**
 * The texts shown when a meeting call of the video SDK fails, by the app's own error number.
 */
object ErrorMsg {

    @JvmStatic
    fun getMsg(code: Int): String = when (code) {
        1 -> "创建会议失败"
        8 -> "邀请失败"
        11 -> "踢出失败"
        14 -> "禁言失败"
        15 -> "解禁失败"
        30 -> "禁用摄像头失败"
        31 -> "解禁摄像头失败"
        else -> "操作失败"
    }
}
