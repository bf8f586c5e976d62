/*
 * Tree of selectable trial participants, where each node carries selection counts, display fields
 * and one attached participant record.
 */
package com.syrino.ecs_c04.logic.model

data class TrialAllPeopleBean(
    val treeList: List<Tree>
) {
    /**
     * A node's own treeList is declared as List<Any>, so nested children are not typed as Tree.
     */
    data class Tree(
        val className: String,
        val dataType: String,
        val hasChild: Boolean,
        val id: String,
        val img: String,
        val label: String,
        val name: String,
        val noSelectCount: Int,
        val obj: Obj,
        val pid: String,
        val selected: Boolean,
        val selectedCount: Int,
        val sortTime: Int,
        val treeList: List<Any>
    )

    /**
     * Per-user status flags, role and unit details attached to a node.
     */
    data class Obj(
        val checkuseridStatus: Int,
        val domainCode: String,
        val faceStatus: Int,
        val name: String,
        val ocrStatus: Int,
        val ssdwMc: String,
        val trialRole: String,
        val userCode: String
    )
}
