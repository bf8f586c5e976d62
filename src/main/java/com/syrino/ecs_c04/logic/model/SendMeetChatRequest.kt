package com.syrino.ecs_c04.logic.model

/**
 * content is a plain String; nothing here links it to the nested Context.
 */
class SendMeetChatRequest(
    val smsType: String,
    val contentType: Int,
    val scrCode: String,
    val content: String,
    val trialCode:String,   // 庭审码
    val meetingId: String,
    val meetingDomainCode: String,
    val destCode:String,
    val meetCode: String
) {
    /**
     * contentType and trialCode also sit on the outer request; nothing keeps them matching.
     */
    data class Context(val contentType:Int,
                  val content:String,
                  val srcImg:String,
                  val srcssdwmc:String,
                  val srcname:String,
                  val trialCode:String,
                  val destName:String,
                  val type:String,
                  val fileName:String
                  )
}
