/*
 * Pairs a file code string with an integer status value.
 */
package com.syrino.ecs_c04.logic.model

class UploadNetRequest(val fileCode:String,val status:Int)
