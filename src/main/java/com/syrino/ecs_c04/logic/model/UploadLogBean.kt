/*
 * Declares a class with no constructor parameters, properties or members.
 */
package com.syrino.ecs_c04.logic.model

class UploadLogBean
