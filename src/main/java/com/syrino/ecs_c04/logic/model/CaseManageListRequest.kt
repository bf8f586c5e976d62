/*
 * Holds the filters, sort and paging of a case list query in one object whose fields are all
 * non-null and read-only.
 */
package com.syrino.ecs_c04.logic.model

class CaseManageListRequest(
    val entCode: String,     //当前用户企业编码
    val ah: String,          //案号
    val ajMc: String,    //案件名称
    val larqL: String,    //立案开始时间
    val larqR: String,    //立案结束时间
    val userCode: String,    //当前用户账号
    val activeEntCode: String,       //主办单位
    val caseType: String,    //案事件情况
    val sort: Sort,
    val pages: Pages,
) {

    data class Sort(val field: String, val order: String)

    /**
     * Neither value is range-checked here.
     */
    data class Pages(val curPage: Int, val pageSize: Int)
}
