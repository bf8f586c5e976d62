/*
 * Retry click listener: it dismisses the dialog, then calls loginSDK again with the stored user
 * code, user name and true. If getUserCode returns null nothing is retried, and a null user name
 * throws.
 */
package com.syrino.ecs_c04.ui.login

import android.view.View
import com.syrino.ecs_c04.view.dialog.ChooseDialog

internal class LoginRetryClickListener(
    private val dialog: ChooseDialog,
    private val fragment: AccountFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        fragment.viewModel.getUserCode()?.let { fragment.viewModel.loginSDK(it, fragment.viewModel.getUserName()!!, true) }
    }
}
