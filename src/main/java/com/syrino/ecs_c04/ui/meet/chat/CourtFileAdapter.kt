/*
 * Binds a list of court file tree nodes to rows that show a name and an icon. Folders, meaning
 * nodes with children, get a folder icon. Leaves get an icon chosen from the file type code
 * returned for their converted path. Row taps are passed on as adapter positions to the single
 * listener registered through addOnItemClickListener.
 */
package com.syrino.ecs_c04.ui.meet.chat

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrino.ecs_c04.logic.model.CourtFileResponse
import com.syrino.ecs_c04.util.ECSUtils
import com.syrino.ecs_c04_hlwft.R

class CourtFileAdapter(val context: Context, val list: List<CourtFileResponse.TreeList>) :
    RecyclerView.Adapter<CourtFileAdapter.ViewHolder>() {


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById<ImageView>(R.id.iv_icon)
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_name)
        val tvTime: TextView = view.findViewById<TextView>(R.id.tv_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_court_file,parent,false)
        val viewHolder = ViewHolder(view)
        // The click handler is attached once per holder and reads both the listener and the
        // position at tap time. A listener registered later still receives taps, and rebound rows
        // report their current position.
        viewHolder.itemView.setOnClickListener {
            if (mOnItemClickListener != null) {
                mOnItemClickListener!!.onItemClick(viewHolder.adapterPosition)
            }
        }
        return viewHolder
    }

    override fun getItemCount() = list.size

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val treeList = list[position]
        holder.tvName.text = treeList.name
        // Only leaf nodes are typed, using obj.convertPath; e.g. a type code of 4 shows the PDF
        // icon.
        if (!treeList.hasChild) {
            when (ECSUtils.getCourtFileType(treeList.obj.convertPath)){
                0 -> holder.ivIcon.setImageResource(R.drawable.ic_file_unknow)
                1 -> holder.ivIcon.setImageResource(R.drawable.ic_file_image)
                2 -> holder.ivIcon.setImageResource(R.drawable.ic_doc)
                3 -> holder.ivIcon.setImageResource(R.drawable.ic_excel)
                4 -> holder.ivIcon.setImageResource(R.drawable.ic_pdf)
                5 -> holder.ivIcon.setImageResource(R.drawable.ic_text)
            }
        } else {
            holder.ivIcon.setImageResource(R.drawable.ic_file_icon)
        }
    }

    /**
     * Holds at most one listener; a later registration replaces the earlier one.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position:Int)
    }

    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }
}
