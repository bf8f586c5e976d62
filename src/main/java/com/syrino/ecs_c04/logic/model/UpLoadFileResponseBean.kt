/*
 * Holds an upload reply: enType, code and desc status fields, plus one nested Result entry for
 * each file listed.
 */
package com.syrino.ecs_c04.logic.model

data class UpLoadFileResponseBean(
    val enType: Int,
    val code: Int,
    val desc: String,
    val result: List<Result>
) {
    /**
     * Per-file record; its numeric fields, size included, are typed Double rather than Int.
     */
    data class Result(
        val fileCode: String,
        val fileConverterStatus: Double,
        val fileName: String,
        val fileSize: Double,
        val fileType: String,
        val fileUrl: String,
        val negativeFields: List<Any>,
        val nofuzzy: Double,
        val oneType: String,
        val treeList: List<Any>,
        val upUserCode: String,
        val userCode: String
    )
}
