/*
 * Wraps a single mobile phone string as the only request field.
 */
package com.syrino.ecs_c04.logic.model

class UserByPhoneRequest(
  val mobilePhone: String
)
