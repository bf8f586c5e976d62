/*
 * A dialog without a title, built from its own layout, that a touch outside does not close, so
 * callers must dismiss it themselves.
 */
package com.syrino.ecs_c04.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window

import com.syrino.ecs_c04_hlwft.R

/**
 * 加载中对话框：请求进行时显示，结束后由调用方关闭
 */
class WaitingDialog(context: Context) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_waiting)
        setCanceledOnTouchOutside(false)
    }
}
