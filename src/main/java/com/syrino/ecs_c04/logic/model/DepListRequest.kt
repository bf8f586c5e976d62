/*
 * Request data for a group list: enterprise code, department type, nested sort.
 */
package com.syrino.ecs_c04.logic.model

/**
 * @desc : 群组列表请求数据
 */
class DepListRequest(
    val entCode: String,
    val depType: Int,
    val sort: Sort
){
    data class Sort(
        val field: String,
        val order: String,
    )
}
