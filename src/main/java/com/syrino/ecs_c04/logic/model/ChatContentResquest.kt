/*
 * Request naming source and target, plus a sort field and order.
 */
package com.syrino.ecs_c04.logic.model

// 获取全量聊天记录
data class ChatContentResquest(
    val src: String,
    val target: String,
    val sort: Sort
) {

    data class Sort(
        val field: String,
        val order: String
    )
}
