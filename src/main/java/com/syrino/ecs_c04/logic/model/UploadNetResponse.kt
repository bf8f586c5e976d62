/*
 * Reply holding only a numeric code and a description, with no result field.
 */
package com.syrino.ecs_c04.logic.model

class UploadNetResponse(
    val code: Int,
    val desc: String
)
