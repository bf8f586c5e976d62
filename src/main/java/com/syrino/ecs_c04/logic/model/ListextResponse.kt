/*
 * Carries a unit-list reply as a status code, a description and a mutable list of unit entries,
 * all marked Serializable so one instance can be serialized as a whole.
 */
package com.syrino.ecs_c04.logic.model

import java.io.Serializable

/**
 * 获取单位列表
 */
class ListextResponse (
    val code: Int,
    val desc: String,
    val result: MutableList<Result>,
    ) : Serializable {
    /**
     * Must stay Serializable because serializing the outer reply walks this list; treeList and
     * negativeFields hold Any, so their runtime elements must also be serializable.
     */
    data class Result(
        val treeList: List<Any>,
        val nofuzzy:Int,
        val id:Int,
        val isdel: Int,
        val updateTime: String,
        val updateUserId: Int,
        val negativeFields: List<Any>,
        val entCode: String,
        val entName: String,
        val entType: String,
        val parentCode: String,
        val priority: Int,
        val shortName: String,
        val level:Int,
        val entParams: String,
        val entParamsNat: String,
        val entTypeName: String,
        val activeEntCode: String
    ): Serializable
}
