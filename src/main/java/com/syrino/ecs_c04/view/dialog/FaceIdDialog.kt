/*
 * Dialog that shows the dialog_face_id layout and exposes its hint TextView as tv_hint, so callers
 * can change the hint after construction.
 */
package com.syrino.ecs_c04.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.syrino.ecs_c04_hlwft.R

class FaceIdDialog(context: Context) : BaseDialog(context, R.style.ActionSheetDialogStyle) {

    var tv_hint: TextView? = null

    init {
        setContentView(R.layout.dialog_face_id)
        tv_hint = findViewById<View>(R.id.tv_hint) as TextView
    }
}
