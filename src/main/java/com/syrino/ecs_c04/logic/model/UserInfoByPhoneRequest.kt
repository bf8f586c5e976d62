/*
 * Pairs a court code with a key string, both declared non-nullable.
 */
package com.syrino.ecs_c04.logic.model

class UserInfoByPhoneRequest(
    val courtCode: String,
    val keyStr: String
)
