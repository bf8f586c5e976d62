/*
 * Immutable response model for an ID card check: personal text fields, fake and success flags, and
 * nested geometry types for the card region and face rectangle.
 */
package com.syrino.ecs_c04.logic

/**
 * Every property is non-null and has no default, so each of the sixteen values must be supplied
 * when constructing; equality compares them all.
 */
data class IdCardCheckResponse(val address: String,
                               val birth: String,
                               val card_region: List<CardRegion>,
                               val config_str: String,
                               val face_rect: FaceRect,
                               val face_rect_vertices: List<FaceRectVertice>,
                               val identificationCode: String,
                               val is_fake: Boolean,
                               val name: String,
                               val angle: Double,
                               val nationality: String,
                               val num: String,
                               val realName: String,
                               val request_id: String,
                               val sex: String,
                               val success: Boolean) {
    /**
     * Same integer x/y shape as FaceRectVertice, yet a separate type, so the two are not
     * interchangeable.
     */
    data class CardRegion(val x: Int,
                          val y: Int)

    data class FaceRectVertice(val x: Int, val y: Int)
    /**
     * Gives the face box as Double center, size and angle, while the vertex list uses Int points.
     */
    data class FaceRect(val angle: Double,
                        val center: Center,
                        val size: Size)

    data class Size(val height: Double,
                    val width: Double)

    data class Center(val x: Double,
                      val y: Double)
}
