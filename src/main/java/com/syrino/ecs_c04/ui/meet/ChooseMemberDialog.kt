/*
 * Shows a dialog with a two-level checkable tree of members and posts the members the user picks
 * over EventBus. buildTree fills both root and memberList in one pass, so the i-th level-1 node
 * and memberList[i] describe the same member. getSelectedNodes relies on that shared order to turn
 * checked level-1 nodes back into member objects. The tree must be built before the TreeView is
 * created, and it is then fully expanded.
 */
package com.syrino.ecs_c04.ui.meet

import android.app.Activity
import android.app.Dialog
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import com.syrino.ecs_c04.logic.model.PartyList7RoomNodeResponse
import com.syrino.ecs_c04.ui.meet.tree.MyNodeViewFactory
import com.syrino.ecs_c04.util.AppUtils
import com.syrino.ecs_c04_hlwft.R
import me.texy.treeview.TreeNode
import me.texy.treeview.TreeView
import org.greenrobot.eventbus.EventBus

class ChooseMemberDialog(
    activity: Activity,
    trialCode: String,
    romNodeResult: PartyList7RoomNodeResponse.Result
) : Dialog(activity, R.style.myDialog_style) {

    private var viewGroup: ViewGroup? = null
    private val root: TreeNode
    private var treeView: TreeView?= null
    private var activity: Activity? = null
    private var trialCode: String? = null
    private var romNodeResult: PartyList7RoomNodeResponse.Result? = null
    /**
     * Holds members in the same order their level-1 nodes are added to the tree, across all three
     * groups.
     */
    private var memberList = ArrayList<PartyList7RoomNodeResponse.SelectListInfo>()
    /**
     * Filled on confirm and posted as the event object itself.
     */
    private var choosedList = ArrayList<PartyList7RoomNodeResponse.SelectListInfo>()

    init {
        this.activity = activity
        this.trialCode = trialCode
        this.romNodeResult = romNodeResult
        setContentView(R.layout.dialog_choose_member)

        viewGroup = findViewById<View>(R.id.container) as RelativeLayout
        root = TreeNode.root()
        buildTree()
        treeView = TreeView(
            root,
            activity,
            MyNodeViewFactory()
        )
        val view = treeView!!.view
        // -1 is MATCH_PARENT in both directions, so the tree fills the container.
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)

        viewGroup?.addView(view)
        // Expanding every group keeps all member rows visible without extra taps.
        treeView?.expandAll()

        findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {

            getSelectedNodes()
        }
    }

    /**
     * Keeps only level-1 nodes and maps each by index into memberList. For example, with 2 trial
     * members and 3 room members, level-1 index 3 is the second room member and memberList[3].
     * This assumes allNodes lists nodes in insertion order.
     */
    private fun getSelectedNodes() {
        val alleNodes: MutableList<TreeNode>? = treeView!!.allNodes
        val level1List: MutableList<TreeNode> = ArrayList<TreeNode>()
        Log.d("FXT", "总人数：" + alleNodes!!.size)
        for (node in alleNodes) {
            if (node.level == 1) {
                level1List.add(node)
            }
        }
        for (i in level1List.indices) {
            Log.d("FXT", "index:" + i)
            if (level1List[i].isSelected) {
                choosedList.add(memberList[i])
                Log.d("FXT", "choose index:" + i)
            }
        }

        //通知列表变更
        if (choosedList.size == 0) {
            AppUtils.showToast("尚未选择人员")
            return
        }
        Log.d("FXT", "选人数：" + choosedList.size)
        // Subscribers must accept an ArrayList of SelectListInfo to receive this event.
        EventBus.getDefault().post(choosedList)
        dismiss()

    }

    private fun buildTree() {

        // The !! throws if trialjudgeList is null. Only the first entry of each of the three lists
        // becomes a group node.
        val trialCount: Int = romNodeResult?.trialjudgeList?.size!!
        if (trialCount > 0) {
            val trialNode = TreeNode(
                romNodeResult?.trialjudgeList?.get(0)?.name,
                0
            )
            var trialSelectedCount = 0
            val trialList: List<PartyList7RoomNodeResponse.SelectListInfo>? =
                romNodeResult?.trialjudgeList?.get(0)?.treeList
            trialList?.forEach {
                val trialItem = TreeNode(it.name, 1).apply {
                    isSelected = it.selected
                }
                // This count decides below whether the group node itself starts checked.
                if (it.selected) trialSelectedCount++
                trialNode.addChild(trialItem)
                it.obj.ssdwLx
                // Added in the same order as the child node so that indexes stay aligned with the
                // level-1 nodes.
                memberList.add(it)
            }

            // The group is pre-checked only when every child is pre-selected. For example, 3 of 3
            // gives checked and 2 of 3 does not. An empty but non-null treeList gives 0 == 0, so
            // it is checked too.
            if ((romNodeResult?.trialjudgeList?.get(0)?.treeList != null)
                && (trialSelectedCount == romNodeResult?.trialjudgeList?.get(0)?.treeList?.size)
            ) {
                trialNode.isSelected = true
            }
            root.addChild(trialNode)
        }

        // Uses the same pattern as the trial group, and its members follow the trial members in
        // memberList.
        val roomCount: Int = romNodeResult?.roomNodelist?.size!!
        if (roomCount > 0) {
            val roomNode = TreeNode(
                romNodeResult?.roomNodelist?.get(0)?.name,
                0
            )


            var roomSelectedCount = 0
            val roomList: List<PartyList7RoomNodeResponse.SelectListInfo>? =
                romNodeResult?.roomNodelist?.get(0)?.treeList
            roomList?.forEach {
                val roomItem = TreeNode(it.name, 1).apply {
                    isSelected = it.selected
                }
                if (it.selected) roomSelectedCount++

                roomNode.addChild(roomItem)
                it.obj.ssdwLx
                memberList.add(it)
            }

            if ((romNodeResult?.roomNodelist?.get(0)?.treeList != null)
                && (roomSelectedCount == romNodeResult?.roomNodelist?.get(0)?.treeList?.size)
            ) {
                roomNode.isSelected = true
            }
            root.addChild(roomNode)
        }

        // Uses the same pattern again, and its members come last in memberList.
        val partyCount: Int = romNodeResult?.trialpartyList?.size!!
        if (partyCount > 0) {
            val partyNode = TreeNode(romNodeResult?.trialpartyList?.get(0)?.name, 0)

            var partySelectedCount = 0
            val partyList = romNodeResult?.trialpartyList?.get(0)?.treeList
            partyList?.forEach {
                val partyItem = TreeNode(it.name, 1).apply {
                    isSelected = it.selected
                }
                if (it.selected) partySelectedCount++


                partyNode.addChild(partyItem)
                it.obj.ssdwLx
                memberList.add(it)
            }

            // As with the other groups, the party node is checked only if all of its members start
            // out selected.
            if ((romNodeResult?.trialpartyList?.get(0)?.treeList != null)
                && (partySelectedCount == romNodeResult?.trialpartyList?.get(0)?.treeList?.size)
            ) {
                partyNode.isSelected = true
            }
            root.addChild(partyNode)
        }


        // Logs the total member count, which should equal the number of level-1 nodes.
        Log.d("FXT","人数："+memberList.size)


    }
}
