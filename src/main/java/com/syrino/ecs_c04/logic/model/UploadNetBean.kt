/*
 * Holds upRate, downRate and netDelay, each typed as a String rather than a number.
 */
package com.syrino.ecs_c04.logic.model

class UploadNetBean(val upRate:String, val downRate: String, val netDelay:String)
