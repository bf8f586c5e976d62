package com.syrino.ecs_c04.logic.model

/**
 * Both codes are required at construction; either may be null.
 */
class DeleteDossierRequest(
    val fileCode: String?,
    val dossierCode: String?
)
