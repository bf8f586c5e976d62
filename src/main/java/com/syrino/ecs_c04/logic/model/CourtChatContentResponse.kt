/*
 * Models a response made of an integer code, a description string and a list of chat message
 * records, all as read-only properties.
 */
package com.syrino.ecs_c04.logic.model

class CourtChatContentResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    /**
     * Each record is a data class, so equals, hashCode and copy use every listed field, including
     * both untyped lists.
     */
    data class Result(
        val content: String,
        val createTime: String,
        val destCode: String,
        val destname: String,
        val destssdwmc: String,
        val destusercode: String,
        val userCode: String,
        val id: Int,
        val isdel: Int,
        val meetCode: String,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val sendType: Int,
        val smsType: String,
        val srcCode: String,
        val srcname: String,
        val srcssdwmc: String,
        val srcusercode: String,
        val treeList: List<Any>,
        val trialCode: String
    )
}
