/*
 * Shows the supplied court entries in a dialog list. Tapping a row posts a ChooseCourtMessage with
 * that entry's courtCode on the default EventBus and then closes the dialog, so the caller gets
 * the choice through an EventBus subscriber, not a return value.
 */
package com.syrino.ecs_c04.ui.login

import android.app.Activity
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.logic.model.RtpGetTrialResponse
import com.syrino.ecs_c04.logic.model.eventbus.ChooseCourtMessage
import com.syrino.ecs_c04.view.dialog.BaseDialog
import com.syrino.ecs_c04_hlwft.R
import org.greenrobot.eventbus.EventBus

class ChooseCourtDialog(activity: Activity, data: List<RtpGetTrialResponse.Data>) :
    BaseDialog(activity, R.style.addDialog_style), CourtAdapter.OnItemClickListener {
    var courtList = ArrayList<RtpGetTrialResponse.Data>()
    var courtAdapter: CourtAdapter? = null

    init {
        setContentView(R.layout.dialog_choose_court)
        // Copies the entries into the dialog's own list, so later changes to the caller's list do
        // not show here.
        courtList.addAll(data)
        courtAdapter = CourtAdapter(activity, courtList)

        findViewById<RecyclerView>(R.id.rv_court).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rv_court).adapter = courtAdapter
        courtAdapter?.addOnItemClickListener(this)
        Log.d("FXT", "数目：" + courtList.size)
        courtAdapter?.notifyDataSetChanged()

    }

    /**
     * position comes from CourtAdapter and indexes the same courtList the adapter displays.
     */
    override fun onItemClick(position: Int) {
        EventBus.getDefault().post(
            ChooseCourtMessage(
                courtList[position].courtCode
            )
        )
        dismiss()
    }

}
