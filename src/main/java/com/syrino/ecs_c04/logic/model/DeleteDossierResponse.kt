/*
 * Serializable reply to a dossier deletion: integer code, description and enType.
 */
package com.syrino.ecs_c04.logic.model

import java.io.Serializable

data class DeleteDossierResponse(
    val code: Int,
    val desc: String,
    val enType: Int
) : Serializable
