/*
 * Carries a single case code, the request's only field.
 */
package com.syrino.ecs_c04.logic.model

class GetDossierRequest(val caseCode: String) {


}
