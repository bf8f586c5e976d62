/*
 * A dialog without a title that shows a single text from its own layout; setText replaces that
 * text and can be called again while the dialog is showing.
 */
package com.syrino.ecs_c04.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView

import com.syrino.ecs_c04_hlwft.R

/**
 * 语音播报文字：显示正在播报的内容
 */
class VoiceBroadcastTextDialog(context: Context) : Dialog(context) {

    init {
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_voice_broadcast_text)
    }

    fun setText(text: String) {
        findViewById<TextView>(R.id.tv_voice_text).text = text
    }
}
