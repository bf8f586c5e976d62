package com.syrino.ecs_c04.logic.model

/**
 * Both codes are non-null and required at construction.
 */
class DeleteDossierRequest(
    val fileCode: String,
    val dossierCode: String
)
