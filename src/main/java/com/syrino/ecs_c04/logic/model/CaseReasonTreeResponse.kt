/*
 * Carries a status code, description and root case-reason nodes, whose children are TreeList
 * values nesting in turn.
 */
package com.syrino.ecs_c04.logic.model

// 案由树
class CaseReasonTreeResponse(
    val code: Int, val desc: String, val result: List<Result>
) {
    /**
     * Root node; fields match TreeList, but it is a distinct type.
     */
    data class Result(
        val pid: String,
        val id: String,
        val name: String,
        val selected: Boolean,
        val hasChild: Boolean,
        val selectedCount: Int,
        val noSelectCount: Int,
        val sortTime: Int,
        val treeList: List<TreeList>
    )

    /**
     * Child node type, used at every level below the roots.
     */
    data class TreeList(
        val pid: String,
        val id: String,
        val name: String,
        val selected: Boolean,
        val hasChild: Boolean,
        val selectedCount: Int,
        val noSelectCount: Int,
        val sortTime: Int,
        val treeList: List<TreeList>
    )
}
