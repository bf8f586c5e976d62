/*
 * Binds a list of case records into rows showing case number, name, department, handling person
 * and parties. Taps on a row, or on its edit, trial, delete and party labels, go to one registered
 * listener. onCreateViewHolder attaches the click handlers once per holder, and onBindViewHolder
 * only fills in text. Recycled rows therefore keep their handlers, and each click reads the
 * holder's position at the moment it happens. The caller owns the list and must notify the adapter
 * after changing it, because getItemCount reads its size directly.
 */
package com.syrino.ecs_c04.ui.main.case_

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrino.ecs_c04.logic.model.CaseManageListResponse
import com.syrino.ecs_c04_hlwft.R

class CaseListAdapter(
    val context: Context,
    val list: MutableList<CaseManageListResponse.Result>
) : RecyclerView.Adapter<CaseListAdapter.ViewHolder>() {
    /**
     * Only the listener from the latest addOnItemClickListener call is kept, and while it is null
     * every tap is ignored.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNo: TextView = view.findViewById(R.id.tv_case_no)
        val tvName: TextView = view.findViewById(R.id.tv_case_name)
        val tvDep: TextView = view.findViewById(R.id.tv_case_dep)
        val tvPerson: TextView = view.findViewById(R.id.tv_case_person)
        val tvParty: TextView = view.findViewById(R.id.tv_case_party)
        val tvEdit: TextView = view.findViewById(R.id.tv_edit)
        val tvTrial: TextView = view.findViewById(R.id.tv_trial)
        val tvDelete: TextView = view.findViewById(R.id.tv_delete)

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onEditItemClick(position: Int)
        fun onTrialItemClick(position: Int)
        fun onDeleteItemClick(position: Int)
        fun onPartyItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_case_list, parent, false)
        val viewHolder = ViewHolder(view)
        // Every handler passes adapterPosition minus one, so a tap on the row bound to list[3]
        // reports 2, and a holder with no position (-1) reports -2.
        viewHolder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(viewHolder.adapterPosition-1)
        }
        viewHolder.tvEdit.setOnClickListener {
            mOnItemClickListener?.onEditItemClick(viewHolder.adapterPosition-1)

        }
        viewHolder.tvTrial.setOnClickListener {
            mOnItemClickListener?.onTrialItemClick(viewHolder.adapterPosition-1)
        }
        viewHolder.tvDelete.setOnClickListener {
            mOnItemClickListener?.onDeleteItemClick(viewHolder.adapterPosition-1)
        }
        viewHolder.tvParty.setOnClickListener {
            mOnItemClickListener?.onPartyItemClick(viewHolder.adapterPosition-1)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(h: ViewHolder, position: Int) {
        h.tvNo.text = list[position].ah
        h.tvName.text = list[position].ajMc
        h.tvDep.text = list[position].cbbmMc
        h.tvPerson.text = list[position].cbrMc
        // Only null shows the 添加 prompt, and an empty string appears as an empty label.
        if (list[position].partyNames==null){
            h.tvParty.text = "添加"
        }else{
            h.tvParty.text = list[position].partyNames
        }

        // Assigning flags replaces every other paint flag, anti-aliasing included, so
        // anti-aliasing is turned on again on the next line, and both run on every bind.
        h.tvParty.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        h.tvParty.paint.isAntiAlias = true //抗锯齿
    }

    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
}
