package com.syrino.ecs_c04.logic.model

/**
 * @Description:虚拟背景响应
 */

data class VirtualBackgroundResponse(val code:String,val desc:String,val result:MutableList<String>)
