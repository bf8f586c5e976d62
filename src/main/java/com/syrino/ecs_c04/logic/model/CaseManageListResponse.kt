/*
 * Holds one page of case records with a status code, description and paging counts, as immutable
 * values with no logic.
 */
package com.syrino.ecs_c04.logic.model

class CaseManageListResponse(
    val code: Int,
    val desc: String,
    val result: List<Result>,
    val pages: Pages,
) {
    /**
     * Each entry is one case; treeList and negativeFields are List<Any>, so readers must cast
     * their elements.
     */
    data class Result(
        val treeList: List<Any>,
        val createUserId: String,
        val nofuzzy: Int,
        val id: Int,
        val isdel: Int,
        val negativeFields: List<Any>,
        val caseType: String,
        val caseCode: String,
        val entCode: String,
        val fymc: String,
        val ah: String,
        val ajMc: String,
        val ajlxId: String,
        val ajlxMc: String,
        val ayId: String,
        val ayMs: String,
        val larq: String,
        val cbbmCode: String,
        val cbbmMc: String,
        val cbrCode: String,
        val cbrMc: String,//	承办人名称
        val partyNames: String,//	当事人名称
        val activeEntCode: String,
        val userCode: String,
        val recordcount: Int,
        val bdje: String,//	标的金额
    )

    /**
     * Paging values are kept as given; this class never checks them against each other or against
     * the size of result.
     */
    data class Pages(
        val curPage: Int,
        val pageCount: Int,
        val pageSize: Int,
        val totalCount: Int,
        val startNo: Int,
    )

}
