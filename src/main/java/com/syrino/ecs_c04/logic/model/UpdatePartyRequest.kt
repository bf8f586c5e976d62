package com.syrino.ecs_c04.logic.model

//更新当事人信息入参
class UpdatePartyRequest(
    val id:Int,//当事人ID
    val partyId: Int,   //绑定软件第三方用户ID
    val caseCode: String,  //案号
    val ssdwMc: String,   //所属单位名称
    val userRealName: String,  //真实姓名
    val userIdNumber: String, //用户证件号码
    val mobilePhone: String, //手机号码
    val trialRole: Int, //当事人身份
    val entCode: String, //所属单位号码
    val roomCode: String, //会议号码
    val aio: Int   //授权状况 1：已授权；0：未授权
)
