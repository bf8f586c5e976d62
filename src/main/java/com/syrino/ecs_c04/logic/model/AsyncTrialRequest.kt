/*
 * Immutable holder for the case, trial and user codes of one request.
 */
package com.syrino.ecs_c04.logic.model

class AsyncTrialRequest(val caseCode:String,val trialCode:String,val userCode:String)
