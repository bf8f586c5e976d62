/*
 * Models a response made of a numeric code, a description text and one nested Obj record
 * describing a trial, with every field read-only.
 */
package com.syrino.ecs_c04.logic.model

class AddTrialResponse(
    val code: Int,
    val desc: String,
    val obj: Obj
) {

    /**
     * Obj is a data class, so equality, hashCode, toString and copy cover all its fields; treeList
     * and negativeFields stay untyped lists of Any.
     */
    data class Obj(
        val treeList: List<Any>,
        val createTime: String,
        val nofuzzy:Int,
        val id:Int,
        val isdel:Int,
        val negativeFields:List<Any>,
        val trialCode: String,
        val caseCode: String,
        val ktrq: String,
        val pqkssj: String,
        val pqjssj: String,
        val roomCode: String,
        val roomName: String,
        val tcbbmCode: String,
        val tcbbmMc: String,
        val ktfgCode: String,
        val ktfgMc: String,
        val sjyCode: String,
        val sjyMc: String,
        val hycy: String,
        val trialType: Int)
}
