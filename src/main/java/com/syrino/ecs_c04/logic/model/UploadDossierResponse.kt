/*
 * Reply with a code and a description whose result reuses AsyncTrialResponse's nested Result type.
 */
package com.syrino.ecs_c04.logic.model

class UploadDossierResponse(
    val code: Int,
    val desc: String,
    val result: AsyncTrialResponse.Result
)
