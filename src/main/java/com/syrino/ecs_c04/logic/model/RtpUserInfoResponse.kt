/*
 * Declares the shape of a user-info response and the login data nested under it. The outer class
 * holds a status code, a message, a result string and a Data holder with result, url and token
 * strings. Result groups a LoingUser, a list of Menu and a PlatConfig, and PlatConfig in turn
 * holds one PlatEnt and one PlatProduct. No field type is marked nullable, so every constructor
 * argument must be supplied and each instance is fixed once built.
 */
package com.syrino.ecs_c04.logic.model

/**
 * This is a plain class, not a data class, so unlike its nested types it gets no generated equals,
 * hashCode, toString or copy.
 */
class RtpUserInfoResponse(val code: Int, val message: String, val result: String, val data: Data) {

    /**
     * Here result is typed as String, separate from the nested Result type, and nothing in this
     * class links the two.
     */
    data class Data(val result: String, val url: String, val token: String)

    /**
     * Each field is a single object except menu_list, which holds any number of Menu entries,
     * including none.
     */
    data class Result(
        val LOGIN_TRIAL_CODE: String, val LOGIN_USER_ID: Int, val SESSIONID: String,
        val loing_user: LoingUser, val menu_list: List<Menu>, val platConfig: PlatConfig
    )


    /**
     * Because password is Any and negativeFields and treeList are List<Any>, their element types
     * are not fixed here, so readers must cast before use.
     */
    data class LoingUser(
        val activeEntCode: String, val address: String, val createTime: String,
        val createUserId: Int, val domainCode: String, val entCode: String,
        val entName: String, val entParams: String, val id: Int,
        val idNumber: String, val idType: Int, val idTypeName: String,
        val imgUrl: String, val isdel: Int, val jobCode: String,
        val jobName: String, val loginName: String, val mobilePhone: String,
        val name: String, val negativeFields: List<Any>, val nofuzzy: Int,
        val password: Any, val roleNames: String, val sex: Int,
        val sexName: String, val treeList: List<Any>, val userCode: String,
        val userDepCode: String, val userServiceType: String, val userServiceTypeName: String,
        val userType: Int, val userTypeName: String
    )

    /**
     * Addresses and URLs are Strings while tcpPort and webSocketPort are Ints, and
     * isExternalNetwork sits beside both extranetIp and intranetIp.
     */
    data class PlatConfig(
        val entCode: String,
        val extranetIp: String,
        val fileServerUrl: String,
        val filesServerVisit: String,
        val hasContact: Boolean,
        val hasMessage: Boolean,
        val intranetIp: String,
        val isExternalNetwork: Boolean,
        val platEnt: PlatEnt,
        val platProduct: PlatProduct,
        val productCode: String,
        val sieGroupCode: String,
        val tcpClientAccount: String,
        val tcpPort: Int,
        val tcpServerAccount: String,
        val webServerUrl: String,
        val webSocketPort: Int
    )

    /**
     * It shares entCode, entName and entParams with LoingUser, all as Strings.
     */
    data class PlatEnt(
        val entCode: String,
        val entName: String,
        val entParams: String,
        val entType: String,
        val id: Int,
        val isdel: Int,
        val level: Int,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val parentCode: String,
        val priority: Int,
        val shortName: String,
        val treeList: List<Any>,
        val updateTime: String,
        val updateUserId: Int
    )

    /**
     * The productCode here and the one on PlatConfig are separate fields, so nothing keeps them
     * equal.
     */
    data class PlatProduct(
        val createTime: String,
        val createUserId: Int,
        val id: Int,
        val isdel: Int,
        val negativeFields: List<Any>,
        val nofuzzy: Int,
        val productCode: String,
        val productName: String,
        val productParams: String,
        val productTitle: String,
        val treeList: List<Any>,
        val updateTime: String,
        val updateUserId: Int
    )

    /**
     * Menus carry parentCode, level and priority, but this class only stores them and does no
     * ordering or nesting.
     */
    data class Menu(
        val createTime: String, val createUserId: Int, val description: String,
        val id: Int, val imgUrl: String, val isdel: Int,
        val level: Int, val menuCode: String, val menuParams: String,
        val menuType: Int, val menuUrl: String, val modelCode: String,
        val name: String, val negativeFields: List<Any>, val nofuzzy: Int,
        val parentCode: String, val priority: Int, val treeList: List<Any>,
        val updateTime: String, val updateUserId: Int
    )

    /**
     * A flat record: every port and status value is an Int and every address or URL is a String.
     */
    data class EntParams(
        val webIpAddr: String, val umpIpAddr: String, val umpPort: Int,
        val umpDomainCode: String, val umpHttpaddr: String, val umpPlayMessageWs: String,
        val umpPlayStreamWs: String, val umpWebrtcUrl: String, val umpIceServers: String,
        val gatewayIpAddr: String, val gatewayHttpPort: Int, val gatewayTcpPort: Int,
        val gatewayWebSocketPort: Int, val gatewayTransTcpPort: Int, val gatewayWsUrl: String,
        val rtpFilesVisitUrl: String, val autoUpdateAndroidUrl: String, val autoUpdateIosUrl: String,
        val autoUpdateExeUrl: String, val internetMasECloudSmsUrl: String, val internetMasECloudSmsConfirmUrl: String,
        val internetAliyunOcrUrl: String, val internetAliyunFaceUrl: String, val internetLbopnRtsp8Rtmp: String,
        val internetLbopnStopLive: String, val theme: String, val autographQRCodeUrl: String,
        val meetRtmpPushHead: String, val internetserviceflag: String, val ossEnable: String,
        val asrWsUrl: String, val loginSmsCodeStatus: Int, val speechEditorUrl: String,
        val imgCodeStatus: Int
    )

}
