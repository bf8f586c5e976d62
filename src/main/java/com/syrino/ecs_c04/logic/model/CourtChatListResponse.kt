/*
 * Models a chat-list reply: code and desc give the status, and result holds one Result per
 * message, with sender, receiver and trial fields.
 */
package com.syrino.ecs_c04.logic.model

class CourtChatListResponse constructor(
    val code: Int,
    val desc: String,
    val result: List<Result>
){
    /**
     * negativeFields and treeList are typed List<Any>, so their elements carry no checked type.
     */
    data class Result(
        val context: String,
        val createTime: String,
        val destCode: String,
        val destname: String,
        val destssdwmc: String,
        val destusercode: String,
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
