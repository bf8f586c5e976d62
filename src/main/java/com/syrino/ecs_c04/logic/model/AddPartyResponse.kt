/*
 * Plain data holder with four top-level fields beside one nested Result record, and no behaviour
 * of its own.
 */
package com.syrino.ecs_c04.logic.model

/**
 * Every property is a non-null val, so each one must be supplied when the object is built and
 * cannot change afterwards.
 */
class AddPartyResponse(


    val enType: Int,

    val code: Int,

    val obj: String,

    val desc: String,

    val result: Result
) {

    /**
     * As a data class, Result gets value-based equals, hashCode, copy and toString; treeList and
     * negativeFields are typed List<Any>, so their element types are not checked.
     */
    data class Result(
        // 人员信息集合

        val treeList: List<Any>,

        val createTime: String,

        val nofuzzy: Int,



        val id: Int,

        //是否删除

        val isdel: Int,
        val negativeFields: List<Any>,
        val updateTime: String,



        val caseCode//案件编码

        : String,



        val userCode
        : String,
        // 人员类型

        val trialRole
        : String,


        val ssdwMc: String,

        val tscyCode: String
    )
}
