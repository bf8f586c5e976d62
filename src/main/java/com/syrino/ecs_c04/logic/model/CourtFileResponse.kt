/*
 * Models a response with a status code, a description and a result whose dossier tree is a
 * recursive list of TreeList nodes, each with its own child list and an Obj of file details. Every
 * nested type is Parcelize-annotated because the generated parcel code can only write property
 * types that are themselves parcelable.
 */
package com.syrino.ecs_c04.logic.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * A plain class rather than a data class, so it gets no generated equals, hashCode or toString,
 * while Parcelize still builds writeToParcel and CREATOR from the constructor properties.
 */
@Parcelize
class CourtFileResponse
    (
    val code: Int,
    val desc: String,
    val result: Result
) : Parcelable {

    // dossierTreeList holds only the top-level nodes; deeper levels sit in each node's own
    // treeList.
    @Parcelize
    data class Result
        (
        val filePathPrefix: String,
        val dossierTreeList: List<TreeList>
    ) : Parcelable

    // Each node lists TreeList children in treeList, so parcelling a node writes its whole subtree
    // recursively.
    @Parcelize
    data class TreeList
        (
        val pid: String,
        val id: String,
        val name: String,
        val selected: Boolean,
        val hasChild: Boolean,
        val selectedCount: Int,
        val noSelectCount: Int,
        val sortTime: Int,
        val obj: Obj,
        val negativeFields: List<FileOperateResult>,
        val nofuzzy: Int,
        val treeList: List<TreeList>,
        val userCode: String
    ) : Parcelable

    // Repeats treeList, nofuzzy and negativeFields from TreeList, so child nodes can be reached
    // both from a node and from its obj.
    @Parcelize
    data class Obj
        (
        val treeList: List<TreeList>,
        val nofuzzy: Int,
        val negativeFields: List<FileOperateResult>,
        val sfml: Int,
        val convertPath: String,
        val id: Int,
        val datekey: String,
        val dossierCode: String,
        val caseCode: String,
        val originalName: String,
        val originalSuffix: String,
        val parentDossierCode: String,
        val fileId: Int,
        val fileCode: String,
        val fileName: String,
        val fileUrl: String,
        val fileType: String,
        val userCode: String,
        val upUserCode: String,
        val oneType: String,
        val fileSize: Int,
        val fileParams: String,
        val fileConverterStatus: Int,
        val fileOperateResult: FileOperateResult
    ) : Parcelable

    // Reused both for the negativeFields lists and for Obj's single fileOperateResult; imgResults
    // is a plain String, so any structure inside it stays unparsed here.
    @Parcelize
    data class FileOperateResult
        (
        val errorDesc: String,
        val originalFileName: String,
        val originalFilePath: String,
        val convertFileName: String,
        val convertFilePath: String,
        val imgResults: String
    ) : Parcelable
}
