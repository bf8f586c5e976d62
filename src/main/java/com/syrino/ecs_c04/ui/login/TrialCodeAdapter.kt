/*
 * Shows a list of strings, one per row in tv_num, and reports taps by adapter position to one
 * optional listener. The click handler is attached once per created holder and reads the holder's
 * position when the tap happens. Because of that, a recycled row reports the item it currently
 * shows.
 */
package com.syrino.ecs_c04.ui.login

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syrino.ecs_c04_hlwft.R

class TrialCodeAdapter(val context: Context, val list: List<String>) : RecyclerView.Adapter<TrialCodeAdapter.ViewHolder>() {
    /**
     * Only one listener is kept, so addOnItemClickListener replaces any earlier one.
     */
    private var mOnItemClickListener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvNum: TextView = view.findViewById(R.id.tv_num)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_num, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if(mOnItemClickListener!=null)
                    // adapterPosition can be RecyclerView.NO_POSITION (-1) if the row is tapped
                    // during a layout change, and the listener receives that value as is.
                    mOnItemClickListener!!.onItemClick(viewHolder.adapterPosition)
            }

        })
        return viewHolder
    }

    /**
     * The count follows the list that was passed in, and each row shows list[position].
     */
    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.tvNum.text = item
    }

    fun addOnItemClickListener(onItemClickListener: OnItemClickListener){
        this.mOnItemClickListener = onItemClickListener
    }
}
