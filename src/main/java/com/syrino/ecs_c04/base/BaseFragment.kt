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
     * Each call closes any dialog still showing and makes a new one, so dismissLoadingDialog
     * closes the only one open.
     */
    fun showLoadingDialog() {
        waitingDialog?.dismiss()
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
