/*
 * Models a reply with a status code, a message and a list of top-level court nodes.
 */
package com.syrino.ecs_c04.logic.model

class GetCourtTreeResponse(val code: Int, val message: String, val data:List<Data>) {
    /**
     * Nodes nest recursively through children, so one list can hold a whole tree.
     */
    data class Data(val id: Int, val courtCode: String, val courtName:String, val parentCode:String,
        val projectCode: String, val projectName:String, val lng:String, val lat:String, val sortNum:Int, val children: List<Data>) {
    }
}
