/*
 * Holds a case result as a numeric code, a text description and one nested Obj payload of case
 * fields. All are read-only constructor properties with no logic.
 */
package com.syrino.ecs_c04.logic.model

class AddCaseResponse(
    val code: Int,
    val desc: String,
    val `obj`: Obj
) {
    /**
     * Unlike the outer class, Obj is a data class, so it gets value equality, copy and toString.
     * Each property is non-null with no default, so every one must be supplied when constructing
     * it.
     */
    data class Obj(
        val treeList: List<Any>,
        val createUserId: String,
        val nofuzzy: Int,
        val id: Int,
        val isdel: Int,
        val negativeFields: List<Any>,
        val caseType: String,
        val caseCode: String,
        val entCode: String,
        val fymc: String,
        val ah: String,
        val ajMc: String,
        val ajlxId: String,
        val ajlxMc: String,
        val ayId: String,
        val ayMs: String,
        val larq: String,
        val cbbmCode: String,
        val cbbmMc: String,
        val cbrCode: String,
        val cbrMc: String,
        val bdje: String,
        val partyNames: String,
        val activeEntCode: String,
        val userCode: String,
        val recordcount: Int
    )
}
