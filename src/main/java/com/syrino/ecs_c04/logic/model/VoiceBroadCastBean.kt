package com.syrino.ecs_c04.logic.model

/**
 * @Description:语音播报返回参数
 */

class VoiceBroadCastBean(val operateType:String,val voiceUrl:String,val voiceContent:String,val trialCode:String) {
}
