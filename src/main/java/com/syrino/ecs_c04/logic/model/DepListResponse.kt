/*
 * Response data for a group list: a status code and description wrap a list of Result entries,
 * each carrying its own TreeList nodes.
 */
package com.syrino.ecs_c04.logic.model

/**
 * @desc : 群组列表响应数据
 */
class DepListResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
){

    /**
     * One group entry, with its tree nodes in treeList.
     */
    data class Result(
        val treeList: List<TreeList>,
        val createTime: String,
        val nofuzzy: Int,
        val id: Int,
        val isdel: Int,
        val negativeFields: List<Any>,
        val name: String,
        val depType: Int,
        val entCode: String,
        val depCode: String,
        val fzSyncNum: String
    )

    /**
     * One tree node, with string ids, selection and child flags, and selected and unselected
     * counts.
     */
    data class TreeList(
        val pid: String,
        val id: String,
        val name: String,
        val selected: Boolean,
        val hasChild: Boolean,
        val selectedCount: Int,
        val noSelectCount: Int,
        val sortTime: Int
    )
}
