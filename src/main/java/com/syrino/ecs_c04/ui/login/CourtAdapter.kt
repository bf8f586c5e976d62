/*
 * Binds each court entry's courtName and caseName into an item_court_list row. The click handler
 * is attached once per ViewHolder when it is created. It passes the holder's current adapter
 * position to a single registered OnItemClickListener, which maps that position back into its own
 * copy of the list.
 */
package com.syrino.ecs_c04.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.logic.model.RtpGetTrialResponse
import com.syrino.ecs_c04_hlwft.R

class CourtAdapter(val context: Context, val list: List<RtpGetTrialResponse.Data>) :
    RecyclerView.Adapter<CourtAdapter.ViewHolder>() {
    private var mOnItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCourtName: TextView = view.findViewById(R.id.tv_court_name)
        val tvCaseName: TextView = view.findViewById(R.id.tv_case_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_court_list, parent, false)
        val viewHolder = ViewHolder(view)
        // The listener is attached at creation, not at bind time, so recycled holders do not pile
        // up handlers; adapterPosition is read at click time, so it reflects the row's current
        // place.
        viewHolder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(viewHolder.adapterPosition)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        // The count always follows the list given at construction; callers must call
        // notifyDataSetChanged after changing it.
        return list.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvCourtName.text = data.courtName
        holder.tvCaseName.text = data.caseName

    }

    /**
     * Replaces any earlier listener, because only one is stored; clicks before this call are
     * ignored.
     */
    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

}
