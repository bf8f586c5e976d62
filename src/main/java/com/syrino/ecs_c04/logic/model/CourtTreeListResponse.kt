/*
 * Models a court listing reply: all courts and a separate hot-court list share the CourtData
 * record type, while ConfigJson holds an API URL plus host and port strings.
 */
package com.syrino.ecs_c04.logic.model

import java.io.Serializable

class CourtTreeListResponse(
    val courts: List<CourtData>,
    val hotCourts: List<CourtData>
) : Serializable {

    /**
     * All fields are non-null; lat, lng and configJson stay strings, and sortNum and visitNum are
     * the only integers.
     */
    data class CourtData(
        val areaFullName: String,
        val areaName: String,
        val configJson: String,
        val courtCode: String,
        val courtName: String,
        val id: String,
        val lat: String,
        val lng: String,
        val parentCode: String,
        val projectCode: String,
        val projectName: String,
        val rtpUrl: String,
        val sortNum: Int,
        val visitNum: Int,
        val entParams: String,
        val entParamsNat: String,
        val entTypeName: String,
        val activeEntCode: String
    ): Serializable

    data class ConfigJson(
        val apiUrl: String,
        val msCenterHost: String,
        val msCenterPort: String
    )

}
