/*
 * A user code plus one sort field and its order.
 */
package com.syrino.ecs_c04.logic.model

// 获取单位列表
class ListextRequest(
    val userCode: String,
    val sort: Sort
) {
    data class Sort(
        val field: String,
        val order: String
    )
}
