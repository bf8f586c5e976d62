/*
 * Pairs a read-only key string with a read-only data string.
 */
package com.syrino.ecs_c04.logic.model

class RtpEncryptRequest(
    val keyStr:String,
    val dataStr:String
) {

}
