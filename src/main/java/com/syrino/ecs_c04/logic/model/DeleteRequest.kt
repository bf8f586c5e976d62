/*
 * Groups deletion request bodies; Id wraps a single integer identifier.
 */
package com.syrino.ecs_c04.logic.model

class DeleteRequest {

    data class Id(
        val id: Int
    )

}
