package com.syrino.ecs_c04.logic.model

/**
 * The bare Result of the replies about a trial's meeting (and of logout and app update): the
 * trial-meet record.
 */
typealias Result = GetMeetStatusResponse.Result
