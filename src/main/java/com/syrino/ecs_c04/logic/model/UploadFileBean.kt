/*
 * Describes one file entry, with size kept as text and progress and status as integers.
 */
package com.syrino.ecs_c04.logic.model

class UploadFileBean(
    val name: String,
    val size: String,
    val progress: Int,
    val uploadStatus: Int
)
