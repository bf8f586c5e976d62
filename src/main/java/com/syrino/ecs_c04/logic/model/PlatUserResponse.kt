/*
 * Wraps an integer code, a description string and a list of Result records; each Result is a data
 * class, so two records with equal field values compare equal.
 */
package com.syrino.ecs_c04.logic.model

class PlatUserResponse (
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    /**
     * Elements of treeList and negativeFields are typed Any, so callers must cast them before
     * using them.
     */
    data class Result(
        val treeList: List<Any>,
        val createTime: String,
        val nofuzzy: Int,
        val id: Int,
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
        val dataShow: Int
    )
}
