/*
 * Holds the phone, password, uuid and code values as read-only strings.
 */
package com.syrino.ecs_c04.logic.model

class RtpLoginRequest(val phone: String, val password: String, val uuid: String, val code: String)
