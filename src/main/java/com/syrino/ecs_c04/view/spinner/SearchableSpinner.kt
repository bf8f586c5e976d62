package com.syrino.ecs_c04.view.spinner

import android.app.AlertDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import com.syrino.ecs_c04_hlwft.R

/**
 * 可搜索的下拉框：点击后弹出带搜索框的列表，选中一项即设为当前选择
 */
class SearchableSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Spinner(context, attrs) {

    override fun performClick(): Boolean {
        val adapter = adapter ?: return super.performClick()
        val items = (0 until adapter.count).map { adapter.getItem(it).toString() }
        val shown = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.toMutableList())
        val search = EditText(context)
        search.setHint(R.string.widgets_search)
        val list = ListView(context)
        list.adapter = shown
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(search)
        layout.addView(list)
        val dialog = AlertDialog.Builder(context).setView(layout).create()
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s.toString().trim()
                shown.clear()
                shown.addAll(items.filter { it.contains(query) })
            }
        })
        list.setOnItemClickListener { _, _, position, _ ->
            setSelection(items.indexOf(shown.getItem(position)))
            dialog.dismiss()
        }
        dialog.show()
        return true
    }
}
