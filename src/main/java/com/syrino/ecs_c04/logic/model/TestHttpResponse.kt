/*
 * Minimal reply holding only a numeric code and description text.
 */
package com.syrino.ecs_c04.logic.model

class TestHttpResponse(
    val code: Int,
    val desc: String
)
