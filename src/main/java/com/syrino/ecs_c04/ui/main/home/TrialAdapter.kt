/*
 * Shows a fixed list of TrialResponse.Result rows in item_date_case views, with each row's ah and
 * ajMc behind labels and a time range cut from pqkssj and pqjssj. Clicks on a whole row and on its
 * tv_message entry are reported by adapter position to a single OnItemClickListener set through
 * addOnItemClickListener.
 */
package com.syrino.ecs_c04.ui.main.home

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.logic.model.TrialResponse
import com.syrino.ecs_c04_hlwft.R

class TrialAdapter(val context: Context, val list: List<TrialResponse.Result>) :
    RecyclerView.Adapter<TrialAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_date_case, parent, false)
        val viewHolder = ViewHolder(inflate)
        // Listeners are attached once per created holder and read adapterPosition when clicked, so
        // they stay correct as the holder is rebound; a click during removal can report
        // RecyclerView.NO_POSITION (-1).
        viewHolder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(viewHolder.adapterPosition)
        }
        // The row's case-information entry opens the case's messages and evidence.
        viewHolder.itemView.findViewById<View>(R.id.tv_message)?.setOnClickListener {
            mOnItemClickListener?.onMessageItemClick(viewHolder.adapterPosition)
        }
        return viewHolder
    }

    override fun getItemCount() = list.size

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(h: ViewHolder, position: Int) {
        val result = list[position]
        h.tvNo.text = "案件编号：${result.ah}"
        h.tvName.text = "案件名称：${result.ajMc}"
        // Both times must be non-null Strings at least five characters long, or the cast or
        // substring throws; for example, "09:30:00" and "11:00:00" show as "09:30 - 11:00".
        h.tvTime.text = "${(result.pqkssj as String).substring(0, 5)} - ${(result.pqjssj as String).substring(0, 5)}"
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes holder creation fail at once if the layout lacks any of these three ids.
         */
        val tvNo = view.findViewById<TextView>(R.id.tv_case_no)!!
        val tvName = view.findViewById<TextView>(R.id.tv_case_name)!!
        val tvTime = view.findViewById<TextView>(R.id.tv_time)!!
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onMessageItemClick(position: Int)
    }

    /**
     * Clicks are ignored while this is null, and addOnItemClickListener replaces any earlier
     * listener rather than adding to it.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
}
