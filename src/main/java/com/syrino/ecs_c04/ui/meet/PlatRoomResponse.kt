/*
 * Holds a room query reply: a status code, a description and a list of rooms, where each room
 * carries a list of tree nodes linked to their parents by pid.
 */
package com.syrino.ecs_c04.ui.meet

class PlatRoomResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    /**
     * Inside this class the name Result refers to this nested type, not kotlin.Result.
     */
    data class Result(
        val treeList: List<TreeList>,
        val createTime: String,
        val createUserId: Int,
        val nofuzzy: Int,
        val id: Int,
        val isdel: Int,
        val negativeFields: List<Any>,
        val roomName: String,
        val groupCode: String,
        val roomType: String,
        val roomCode: String,
        val entCode: String,
    )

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
