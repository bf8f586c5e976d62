/*
 * Holds one file entry: name, path, directory flag and file count.
 */
package com.syrino.ecs_c04.logic.model

class FileBean(
    val name: String,
    val path: String,
    val isDirectory: Boolean,
    val fileNum: Int
)
