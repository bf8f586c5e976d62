/*
 * Models a reply made of a numeric code, a description string and one nested Result record of
 * identity and status fields.
 */
package com.syrino.ecs_c04.logic

class IdenStatusResponse(
    val code: Int,
    val desc: String,
    val result: Result
) {
    /**
     * Result carries the same five fields as UpdateUserAuthRequest, plus two untyped lists and
     * several integer flags.
     */
    data class Result(
        val treeList: List<Any>,
        val nofuzzy: Int,
        val createTime: String,
        val id: Int,
        val isdel: Int,
        val negativeFields: List<Any>,
        val userCode: String,
        val identificationCode: String,
        val realName: String,
        val ocrStatus: Int,
        val faceStatus: Int
    )
}
