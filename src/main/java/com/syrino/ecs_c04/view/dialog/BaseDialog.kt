/*
 * Base dialog that checks its decor view each time the window regains focus. If that view has zero
 * width or zero height, it treats this as a failed layout and dismisses itself.
 */
package com.syrino.ecs_c04.view.dialog

import android.app.Dialog
import android.content.Context
import android.util.Log

open class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId){
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // If the dialog has no window, nothing happens.
        window?.let { window ->
            if (hasFocus) {// 如果窗体重新获得焦点
                val decorView = window.decorView
                if (decorView.height == 0 || decorView.width == 0) {   // 发生布局异常了
                    dismiss() // 关闭Dialog
                    Log.d("FXT", "布局异常，重新布局")
                }
            }
        }
    }
}
