/*
 * Notification request for a trial stage, with all target user codes passed as one string.
 */
package com.syrino.ecs_c04.logic.model

class TrialNotifyRequest (
    val trialCode: String,
    val userCode: String,
    val userName: String,
    val stage: Int,
    val notifyType: Int,
    val targetUserCodes: String,
)
