package com.syrino.ecs_c04.logic.model

/**
 * EventBus message: the court stage has changed.
 */
class CourtStageMessage
