/*
 * Shows a dossier's evidence images, loading each one by joining a shared path prefix with the
 * item's file path. The host supplies the prefix and list at construction or through refreshData,
 * and registers one listener that gets view and delete taps as adapter positions.
 */
package com.syrino.ecs_c04.ui.main.home

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syrino.ecs_c04.logic.model.GetDossierResponse
import com.syrino.ecs_c04_hlwft.R

class EvidenceAdapter(val context: Context, var filePathPrefix: String, var list : List<GetDossierResponse.DossierTree>) : RecyclerView.Adapter<EvidenceAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onDeleteItemClick(position: Int)
    }

    private var mOnItemClickListener :OnItemClickListener? = null

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivEvidence : ImageView
        val ivEvidenceDelete : ImageView

        init {
            ivEvidence = view.findViewById(R.id.iv_evidence)
            ivEvidenceDelete = view.findViewById(R.id.iv_evidence_delete)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_evidence, parent, false)

        val viewHolder = ViewHolder(view)

        // The position is read when the tap happens, so it stays correct after rows move; it can
        // be RecyclerView.NO_POSITION (-1) while a row is being removed, and taps do nothing when
        // no listener is set.
        viewHolder.ivEvidence.setOnClickListener {
            mOnItemClickListener?.onItemClick(viewHolder.adapterPosition)
        }

        viewHolder.ivEvidenceDelete.setOnClickListener {
            mOnItemClickListener?.onDeleteItemClick(viewHolder.adapterPosition)
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The two parts are joined with no separator: prefix "p/" and fileUrl "a.jpg" give
        // "p/a.jpg", so one of them must carry the slash.
        val evidenceUrl = filePathPrefix + list[position].fileUrl
        Log.d("FXT", "onBindViewHolder: evidenceUrl=${evidenceUrl}")
        Glide.with(context).load(evidenceUrl).into(holder.ivEvidence)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun refreshData(filePathPrefix: String, list : List<GetDossierResponse.DossierTree>) {
        this.filePathPrefix = filePathPrefix
        this.list = list
        // The prefix and the list are replaced together, and the full-set notification rebinds
        // every visible row.
        notifyDataSetChanged()
    }


    /**
     * Only the latest listener is kept, and a second call replaces the first.
     */
    fun addOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

}
