/*
 * Holds a case-kind tree reply: a code and description around a list of top-level nodes, each
 * nesting its own children.
 */
package com.syrino.ecs_c04.logic.model

class CaseKindTreeResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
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
     * Children have no treeList field, so this shape stops at two levels.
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
