/*
 * Carries seven read-only strings and integers; nothing here checks or changes them when the
 * object is built.
 */
package com.syrino.ecs_c04.logic.model

class PhoneLoginRequest(
    val mobilePhone:String,
    val password: String,
    val imgCode:String,
    val uuid:String,
    val codeShow:Int,
    val enType:Int,
    val loginSmsCode:String
) {

}
