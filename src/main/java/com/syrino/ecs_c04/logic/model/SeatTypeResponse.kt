/*
 * Response pairing an integer code and desc with a list of nested Result records.
 */
package com.syrino.ecs_c04.logic.model

class SeatTypeResponse(val code:Int, val desc:String, val result:List<Result>){
    /**
     * As a data class, Result compares and prints by its twelve properties; treeList and
     * negativeFields hold untyped elements.
     */
    data class Result(
        val treeList: List<Any>,
        val createTime: String,
        val createUserId: Int,
        val nofuzzy: Int,
        val id: Int,
        val isdel: Int,
        val negativeFields: List<Any>,
        val dataId: String,
        val dataName: String,
        val groupId: String,
        val groupName: String,
        val groupType: String
    )
}
