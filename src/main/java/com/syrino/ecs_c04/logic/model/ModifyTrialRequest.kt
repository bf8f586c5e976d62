package com.syrino.ecs_c04.logic.model

/**
 * Property names are the JSON keys, capitals included; TrialRuningInfor holds TrialRuningInfo as
 * JSON text.
 */
class ModifyTrialRequest(
    val TrialId: Int,
    val TrialRuningInfor: String
) {
    class TrialRuningInfo(
        val SelectList: List<PartyList7RoomNodeResponse.SelectListInfo>
    )
}
