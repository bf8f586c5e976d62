/*
 * A two-button confirmation dialog whose title, message, button texts, colors and button
 * visibility are set through chainable setters that return the dialog. A click on either button
 * goes to onClick, which calls the matching stored listener and then dismisses. dismiss() restores
 * the default texts, makes the dialog cancelable, shows both buttons and clears both listeners, so
 * each reuse must set its listeners again. The message text is not reset.
 */
package com.syrino.ecs_c04.view.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.syrino.ecs_c04_hlwft.R

class ChooseDialog(context: Context) :
    BaseDialog(context, R.style.ActionSheetDialogStyle), View.OnClickListener {

    /**
     * The defaults are restored after super.dismiss(), so the next show starts from them instead
     * of keeping hidden buttons or old listeners.
     */
    override fun dismiss() {
        super.dismiss()
        setCancelable(true)
        setCancelButtonVisibility(View.VISIBLE)
        setConfirmButtonVisibility(View.VISIBLE)
        setTitleText("提醒")
        setCancelText("取消")
        setConfirmText("确定")
        mConfirmClickListener = null;
        mCancelClickListener = null;
    }

    /**
     * The layout is inflated before any setter runs, because every setter finds its views with
     * findViewById; both buttons send their clicks to onClick.
     */
    init {
        setContentView(R.layout.dialog_choose)
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        cancel.setOnClickListener(this)
        val confirm = findViewById<TextView>(R.id.tv_confirm)
        confirm.setOnClickListener(this)
    }

    /**
     * Set by the click-listener setters and cleared on every dismiss; while null, a click only
     * closes the dialog.
     */
    private var mConfirmClickListener: View.OnClickListener? = null
    private var mCancelClickListener: View.OnClickListener? = null

    fun setTitleText(text: String?): ChooseDialog? {
        if (findViewById<TextView>(R.id.tv_title) != null) {
            findViewById<TextView>(R.id.tv_title).text = text
        }
        return this
    }

    fun setMessageText(text: String?): ChooseDialog? {
        if (findViewById<TextView>(R.id.tv_message) != null) {
            findViewById<TextView>(R.id.tv_message).text = text
        }
        return this
    }

    fun setCancelText(text: String?): ChooseDialog? {
        if (findViewById<TextView>(R.id.tv_cancel) != null) {
            findViewById<TextView>(R.id.tv_cancel).text = text
        }
        return this
    }
    /**
     * color must not be null, because it is unwrapped with !! whenever tv_cancel exists.
     */
    fun setCancelTextColor(color: Int?): ChooseDialog? {
        if (findViewById<TextView>(R.id.tv_cancel) != null) {
            findViewById<TextView>(R.id.tv_cancel).setTextColor(color!!)
        }
        return this
    }

    fun setConfirmText(text: String?): ChooseDialog? {
        if (findViewById<TextView>(R.id.tv_confirm) != null) {
            findViewById<TextView>(R.id.tv_confirm).text =
                text
        }
        return this
    }

    /**
     * color must not be null, for the same reason as in setCancelTextColor.
     */
    fun setConfirmTextColor(color: Int?): ChooseDialog? {
        if (findViewById<TextView>(R.id.tv_confirm) != null) {
            findViewById<TextView>(R.id.tv_confirm).setTextColor(
                color!!
            )
        }
        return this
    }

    fun setCancelClickListener(clickListener: View.OnClickListener): ChooseDialog? {
        mCancelClickListener = clickListener
        return this
    }

    fun setConfirmClickListener(clickListener: View.OnClickListener): ChooseDialog? {
        mConfirmClickListener = clickListener
        return this
    }

    /**
     * The divider shows only when both buttons are visible. Any value other than VISIBLE,
     * including INVISIBLE, is treated as GONE and also hides the divider.
     */
    fun setCancelButtonVisibility(value: Int): ChooseDialog? {
        if (value == View.VISIBLE) {
            findViewById<TextView>(R.id.tv_cancel).setVisibility(View.VISIBLE)
            if (findViewById<TextView>(R.id.tv_confirm).getVisibility() == View.VISIBLE) {
                findViewById<View>(R.id.divider).setVisibility(View.VISIBLE)
            }
        } else {
            findViewById<TextView>(R.id.tv_cancel).setVisibility(View.GONE)
            findViewById<View>(R.id.divider).setVisibility(View.GONE)
        }
        return this
    }

    /**
     * Mirrors setCancelButtonVisibility: if cancel is gone and confirm is then shown, the divider
     * stays gone.
     */
    fun setConfirmButtonVisibility(value: Int): ChooseDialog? {
        if (value == View.VISIBLE) {
            findViewById<TextView>(R.id.tv_confirm).setVisibility(View.VISIBLE)
            if (findViewById<TextView>(R.id.tv_cancel).getVisibility() == View.VISIBLE) {
                findViewById<View>(R.id.divider).setVisibility(View.VISIBLE)
            }
        } else {
            findViewById<TextView>(R.id.tv_confirm).setVisibility(View.GONE)
            findViewById<View>(R.id.divider).setVisibility(View.GONE)

        }
        return this
    }

    /**
     * The listener runs before dismiss clears it, so it is still set when it is called.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.tv_confirm)){
            mConfirmClickListener?.onClick(v)
        }else if (v == findViewById<TextView>(R.id.tv_cancel)){
            mCancelClickListener?.onClick(v)
        }
        dismiss()
    }
}
