package com.syrino.ecs_c04.base

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.syrino.ecs_c04.view.dialog.WaitingDialog

/**
 * The fragments' twin of BaseActivity's helpers; the status bar calls act on the host activity's
 * window.
 */
abstract class BaseFragment : Fragment() {
    private var waitingDialog: WaitingDialog? = null

    fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun hideStatusBarWithBlack() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = requireActivity().window
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.TRANSPARENT
        }
    }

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
