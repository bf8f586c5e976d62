package com.syrino.ecs_c04.logic.model

/**
 * 添加开庭信息请求体
 */
class AddTrialRequest (
    val id//id

    : String,
    val caseCode//案件编码

    : String,
    val trialType//开庭类型

    : String, val ktrq
    : String,
    val pqsj//派期

    : List<String>,
    val pqkssj//派期开始时间

    : String, val pqjssj//派期结束时间

    : String, val roomCode//室编号

    : String, val roomName//室名称

    : String, val tcbbmCode//调查部门编号

    : String, val tcbbmMc//调查部门名称

    : String, val ktfgCode//开庭法官 编号

    : String, val ktfgMc//开庭法官 名称

    : String, val hycy//合议成员

    : String, val sjyCode//书记员编号

    : String, val sjyMc//书记员名称

    : String
)
