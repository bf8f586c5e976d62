package com.syrino.ecs_c04.ui.splash

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syrino.ecs_c04.logic.model.SelfTestBean
import com.syrino.ecs_c04_hlwft.R

/**
 * 启动自检列表：每行一项权限检测，显示检测中、通过或未通过
 */
class SlefTestAdapter(val context: Context, val list: ArrayList<SelfTestBean>) :
    RecyclerView.Adapter<SlefTestAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_slef_test, parent, false))
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(h: ViewHolder, position: Int) {
        val item = list[position]
        h.tvName.text = item.testName
        when {
            item.isLoading -> {
                h.tvResult.setText(R.string.widgets_self_test_loading)
                h.tvResult.setTextColor(ContextCompat.getColor(context, R.color.widgets_text))
            }
            item.isChecked -> {
                h.tvResult.setText(if (item.isPass) R.string.widgets_self_test_pass else R.string.widgets_self_test_fail)
                h.tvResult.setTextColor(ContextCompat.getColor(context, if (item.isPass) R.color.widgets_pass else R.color.widgets_fail))
            }
            else -> h.tvResult.text = ""
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName = view.findViewById<TextView>(R.id.tv_test_name)!!
        val tvResult = view.findViewById<TextView>(R.id.tv_test_result)!!
    }
}
