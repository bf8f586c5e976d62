/*
 * Holds a response made of an integer code, a description string and one nested Result record
 * whose fields are strings, integers or untyped lists.
 */
package com.syrino.ecs_c04.logic.model

/**
 * A plain class, not a data class, so only the nested Result gets generated equals, hashCode,
 * toString and copy.
 */
class GetPartResponse(val code: Int, val desc: String, val result: Result) {
    /**
     * All thirty-six fields are non-null with no defaults, so Kotlin code must pass every value
     * when constructing a Result; list items are typed Any and need casting before use.
     */
    data class Result(
        val treeList: List<Any>,
        val createTime: String,
        val nofuzzy: Int,        val id: Int,
        val isdel: Int,
        val updateTime: String,
        val negativeFields: List<Any>,
        val name: String,
        val loginName: String,
        val password: String,
        val mobilePhone: String,
        val entCode: String,
        val imgUrl: String,
        val idNumber: String,
        val idType: Int,
        val userType: Int,
        val userServiceType: String,
        val userCode: String,
        val caseCode: String,
        val fymc: String,
        val ah: String,
        val ajMc: String,
        val ajlxId: String,
        val ajlxMc: String,
        val ayId: String,
        val ayMs: String,
        val cbbmCode: String,
        val cbbmMc: String,
        val cbrCode: String,
        val cbrMc: String,
        val bdje: String,
        val partyId: String,
        val ssdwMc: String,
        val tscyCode: String,
        val trialRole: Int,
        val domainCode: String
    )
}
