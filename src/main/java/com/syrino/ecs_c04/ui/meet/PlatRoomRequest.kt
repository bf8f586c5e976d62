/*
 * Request naming an enterprise code, room type, and a sort field with order.
 */
package com.syrino.ecs_c04.ui.meet

class PlatRoomRequest(
    val entCode: String,
    val roomType: String,
    val sort: Sort
) {
    data class Sort(
        val `field`: String,
        val order: String
    )
}
