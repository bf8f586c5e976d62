/*
 * Holds a list response as read-only values: a status code and description wrap a list of Result
 * records, each with one entry's account, identity and case fields.
 */
package com.syrino.ecs_c04.logic.model

/**
 * A plain class rather than a data class, so two responses compare by reference; result may be
 * empty.
 */
class PartyListResponse(val code: Int, val desc: String, val result: List<Result>){
    /**
     * As a data class, Result gets equals, hashCode, copy and a toString that prints every
     * property below; treeList and negativeFields are List<Any>, so callers must cast their
     * elements.
     */
    data class Result(val treeList: List<Any>,
                      val createTime: String,
                      val nofuzzy: Int,
                      val id: Int,
                      val isdel: Int,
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
                      val partyId: Int,
                      val ssdwMc: String,
                      val tscyCode: String,
                      val trialRole: Int)
}
