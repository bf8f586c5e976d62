/*
 * Request object holding a single field: softCode, the application number.
 */
package com.syrino.ecs_c04.logic.model

class UpdateAppRequest(
    val softCode: String  //应用编号
)
