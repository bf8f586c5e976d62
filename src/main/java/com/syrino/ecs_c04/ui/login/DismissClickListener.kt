/*
 * Click listener that only dismisses the ChooseDialog it was built with, whichever view was
 * clicked.
 */
package com.syrino.ecs_c04.ui.login

import android.view.View
import com.syrino.ecs_c04.view.dialog.ChooseDialog

internal class DismissClickListener(private val dialog: ChooseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
