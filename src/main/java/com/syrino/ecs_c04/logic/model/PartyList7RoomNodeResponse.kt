/*
 * Plain data holders for a response: a status code and description wrap a Result, which pairs one
 * CaseTrialHolder with four lists of SelectListInfo entries. SelectListInfo nests children of its
 * own type in treeList, so each list forms a tree, with pid naming the parent's id. All properties
 * are non-null.
 */
package com.syrino.ecs_c04.logic.model

data class PartyList7RoomNodeResponse(
        val code: Int,
        val desc: String,
        val result: Result,
) {
    /**
     * caseTrialHolder is var, so it can be replaced after construction, while the four list
     * references stay fixed.
     */
    data class Result(
            var caseTrialHolder: CaseTrialHolder,
            val selectList: List<SelectListInfo>,
            val trialjudgeList: List<SelectListInfo>,
            val roomNodelist: List<SelectListInfo>,
            val trialpartyList: List<SelectListInfo>,
    )


     data class CaseTrialHolder(
             var createTime: String,
             var id: Int
     )
     /**
      * One entry mixes tree-selection fields (selected, selectedCount, noSelectCount, hasChild)
      * with per-user call status fields; generated equals, hashCode and copy cover all of them,
      * including the whole treeList subtree.
      */
     data class SelectListInfo(
             var img: String,
             var sortTime: Long,
             var dataType: String,
             var pid: String,//父节点ID
             var className: String,
             var label: String,
             var isLocal:Int,
             var selectedCount:Int,
             var obj: ObjInfo,
             var hasChild: Boolean,
             var name: String,
             var noSelectCount: Int,
             var id: String,
             var selected:Boolean,
             var treeList: List<SelectListInfo>,


         var strUserID: String,
         var strUserName: String,
         var nMicStatus: Int,//麦克风状态
         var nCameraStatus: Int,//摄像头状态
         var nDevType: Int,//设备类型
         var isJoined: Boolean,//是否加入
         var strUserDomainCode: String,
         var strUserTokenID: String,//当前人员tokenId
         var isCameraForbidden: Boolean,
         var nCameraAuth:Int ,
         var isSpeakerMute: Boolean,
         var nJoinStatus: Int,
         var listenStatus:Int
     ) {


          data class ObjInfo(
                  var domainCode: String,
                  var faceStatus: Int,
                  var ssdwMc: String,
                  var name: String,
                  var trialRole: String,
                  var ocrStatus: Int,
                  var checkuseridStatus: Int,
                  var id: Long,
                  var userCode: String,//人员ID
                  var videoStreamCode: String,
                  var devCode: String,
                  var videoChannelCode: String,
                  var devName: String,
                  var ssdwLx: Int,
          )

     }

}
