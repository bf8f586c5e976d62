package com.syrino.ecs_c04.base

import android.widget.Toast

import androidx.fragment.app.Fragment

import com.syrino.ecs_c04.view.dialog.WaitingDialog

/**
 * The fragments' twin of BaseActivity's helpers; the status bar calls go to the host activity.
 */
abstract class BaseFragment : Fragment() {
    private var waitingDialog: WaitingDialog? = null

    fun hideStatusBar() = (requireActivity() as BaseActivity).hideStatusBar()

    fun hideStatusBarWithBlack() = (requireActivity() as BaseActivity).hideStatusBarWithBlack()

    /**
     * As in BaseActivity, each call makes a new dialog and dismissLoadingDialog only closes the
     * latest.
     */
    fun showLoadingDialog() {
        waitingDialog = WaitingDialog(requireActivity())
        waitingDialog?.show()
    }

    fun dismissLoadingDialog() {
        waitingDialog?.dismiss()
    }

    /**
     * Answers that arrive after the fragment has left its activity show nothing.
     */
    fun showToast(msg: String) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }
}
