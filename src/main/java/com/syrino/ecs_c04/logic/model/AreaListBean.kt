/*
 * AreaListBean has no members of its own; it only nests Area, which pairs a prefix with its
 * AreaItem entries.
 */
package com.syrino.ecs_c04.logic.model

class AreaListBean {
    data class Area(
        val areas: List<AreaItem>,
        val prefix: String
    )

    data class AreaItem(
        val areaName: String,
        val id: String,
        val prefixPy: String,
        val zoneCode: String
    )
}
