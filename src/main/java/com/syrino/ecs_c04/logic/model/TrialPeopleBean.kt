package com.syrino.ecs_c04.logic.model

import java.io.Serializable

/**
 * 参审人员
 */
class TrialPeopleBean(val userCode: String, val name: String, var isChecked: Boolean) :
    Serializable
