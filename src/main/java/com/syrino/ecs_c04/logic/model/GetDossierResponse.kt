/*
 * Models a dossier reply, where code, desc and enType sit beside a Result that pairs a list of
 * DossierTree records with one filePathPrefix string.
 */
package com.syrino.ecs_c04.logic.model

import java.io.Serializable

/**
 * Both nested classes also implement Serializable, because serializing this object fails if the
 * class of any field it reaches is not serializable.
 */
class GetDossierResponse(
    val code: Int,
    val desc: String,
    val enType: Int,
    val result: Result
) : Serializable {
    data class Result(
        val dossierTreeList: List<DossierTree>,
        val filePathPrefix: String
    ) : Serializable

    /**
     * The elements of the List<Any> fields must themselves be Serializable at runtime.
     */
    data class DossierTree(
        val caseCode: String,
        val datekey: String,
        val dossierCode: String,
        val enType: Int,
        val fileCode: String,
        val fileConverterStatus: Int,
        val fileId: Int,
        val fileName: String,
        val fileSize: Int,
        val fileType: String,
        val fileUrl: String,
        val id: Int,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val oneType: String,
        val originalName: String,
        val originalSuffix: String,
        val parentDossierCode: String,
        val sfml: Int,
        val treeList: List<Any>,
        val upUserCode: String,
        val userCode: String
    ) : Serializable
}
