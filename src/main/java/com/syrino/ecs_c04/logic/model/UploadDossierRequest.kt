/*
 * Holds three strings, where upFiles is a single String rather than a list.
 */
package com.syrino.ecs_c04.logic.model

class UploadDossierRequest(
    val upFiles: String,
    val caseCode: String,
    val pDossierCode: String
)
