/*
 * Shows party records as rows giving each party's role and name, and forwards taps on a row or its
 * edit and delete labels to one registered listener. Click handlers are attached once per holder
 * in onCreateViewHolder and read the holder's position at click time, so recycled rows report
 * their current place. onBindViewHolder only sets the two texts.
 */
package com.syrino.ecs_c04.ui.main.case_

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrino.ecs_c04.logic.model.PartyListResponse
import com.syrino.ecs_c04_hlwft.R

class PartyListAdapter(
    val context: Context,
    val list: MutableList<PartyListResponse.Result>
) : RecyclerView.Adapter<PartyListAdapter.ViewHolder>() {
    /**
     * Each call to addOnItemClickListener replaces this listener, and while it is null, taps do
     * nothing.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivHead: ImageView = view.findViewById(R.id.iv_head)
        val tvRole: TextView = view.findViewById(R.id.tv_role)
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvEdit: TextView = view.findViewById(R.id.tv_edit)
        val tvDelete: TextView = view.findViewById(R.id.tv_delete)

    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onEditItemClick(position: Int)
        fun onDeleteItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_party_list, parent, false)
        val viewHolder = ViewHolder(view)
        // Positions are passed unchanged, so a tap on the row bound to list[2] reports 2, unlike
        // the minus-one offset in CaseListAdapter.
        viewHolder.itemView.setOnClickListener {
            mOnItemClickListener?.onItemClick(viewHolder.adapterPosition)
        }
        viewHolder.tvEdit.setOnClickListener {
            mOnItemClickListener?.onEditItemClick(viewHolder.adapterPosition)

        }
        viewHolder.tvDelete.setOnClickListener {
            mOnItemClickListener?.onDeleteItemClick(viewHolder.adapterPosition)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return list.size
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(h: ViewHolder, position: Int) {
        // Both texts are set on every bind, so a recycled row never keeps the previous party's
        // role or name.
        h.tvRole.text = list[position].ssdwMc
        h.tvName.text = list[position].name
    }

    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
}
