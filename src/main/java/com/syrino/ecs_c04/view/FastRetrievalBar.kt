/*
 * Draws the 27 index entries, A to Z and then #, in equal vertical slots and turns touches into
 * letter choices. onTouchEvent maps the touch's y to a slot and stores it in choose. When the slot
 * changes, it reports the letter to the listener and shows it in the optional hint TextView.
 * onDraw paints the chosen slot in the accent colour. A press is reported through setSidePressed,
 * and a release or cancel through setSideUnPressed, which also clears the choice and hides the
 * hint.
 */
package com.syrino.ecs_c04.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syrino.ecs_c04_hlwft.R

/**
 * 字母快速检索栏：A–Z 与 #，按下或滑到某个字母时通知监听者，并在提示框中显示该字母
 */
class FastRetrievalBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
        fun setSidePressed()
        fun setSideUnPressed()
    }

    /**
     * There are 26 letters plus "#", so 27 slots; a slot's index is also its index in this list.
     */
    private val letters = ('A'..'Z').map { it.toString() } + "#"
    /**
     * Index of the highlighted slot, or -1 while nothing is touched.
     */
    private var choose = -1
    private var textView: TextView? = null
    private var listener: OnTouchingLetterChangedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val slot = height.toFloat() / letters.size
        for (i in letters.indices) {
            paint.color = ContextCompat.getColor(context, if (i == choose) R.color.widgets_accent else R.color.widgets_text)
            // The baseline sits half the text size below the slot's middle; with height 540 each
            // slot is 20 px, so letter 0 is drawn at y = (20 + textSize) / 2.
            canvas.drawText(letters[i], width / 2f, slot * i + (slot + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Proportional mapping: with height 540, y = 45 gives 45 / 540 * 27 = 2.25, so index 2,
        // "C". A drag past the bottom gives 27 or more, which the range check below ignores.
        val index = (event.y / height * letters.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                choose = -1
                textView?.visibility = GONE
                listener?.setSideUnPressed()
            }
            else -> {
                if (event.action == MotionEvent.ACTION_DOWN) listener?.setSidePressed()
                // Only a change of slot notifies, so moving inside one slot does not repeat the
                // callback or the hint update.
                if (index != choose && index in letters.indices) {
                    choose = index
                    listener?.onTouchingLetterChanged(letters[index])
                    textView?.text = letters[index]
                    textView?.visibility = VISIBLE
                }
            }
        }
        invalidate()
        return true
    }
}
