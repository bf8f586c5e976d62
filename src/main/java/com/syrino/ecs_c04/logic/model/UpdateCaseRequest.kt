package com.syrino.ecs_c04.logic.model

//编辑案事件信息入参
class UpdateCaseRequest(
    val id: Int,
    val entCode: String,  //录入人员所属单位号码
    val fymc: String,   //法院名称
    val ah: String, //案号
    val ajMc: String,  //案件名称
    val ajlxId: String,   //案件类型ID
    val ajlxMc: String,  //案件类型名称
    val ayId: String, //案由ID
    val ayMs: String, //案由描述
    val larq: String, //立案日期
    val bdje: String, //标的金额
    val cbbmCode: String, //承办部门号码
    val cbbmMc: String,   //承办部门名称
    val cbrCode: String, //承办人号码
    val cbrMc: String  //承办人名称
)
