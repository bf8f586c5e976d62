/*
 * Records finger strokes in one Path and draws them with a round black stroke. finish renders the
 * path onto a white bitmap, keeps that bitmap and hands it to the callback. save writes the kept
 * bitmap as a PNG, rotated by the given degrees; if nothing is kept, it renders the current path
 * first. reset clears both the path and the kept bitmap, so a later save renders whatever has been
 * drawn since.
 */
package com.syrino.ecs_c04.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.FileOutputStream
import java.io.IOException

/**
 * 手写签名板：手指划线，finish() 把签名交给回调，save() 存为 PNG
 */
class SignatureView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface ISignatureCallBack {
        fun onSignCompeleted(view: View?, bitmap: Bitmap?)
    }

    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        // The stroke is 4 dp wide, scaled by screen density.
        strokeWidth = 4 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private var callBack: ISignatureCallBack? = null
    private var bitmap: Bitmap? = null

    fun setSignatureCallBack(callBack: ISignatureCallBack) {
        this.callBack = callBack
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // Each touch-down starts a new subpath, so separate strokes are not joined by a line
            // from the previous stroke's end.
            MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    fun reset() {
        path.reset()
        bitmap = null
        invalidate()
    }

    /**
     * 签名完成：签名画在白底上交给回调
     */
    fun finish() {
        val signature = signatureBitmap()
        bitmap = signature
        callBack?.onSignCompeleted(this, signature)
    }

    @Throws(IOException::class)
    fun save(path: String, rotateDegrees: Int) {
        val matrix = Matrix()
        matrix.postRotate(rotateDegrees.toFloat())
        // After reset the kept bitmap is null, so save falls back to rendering the current path.
        val signature = bitmap ?: signatureBitmap()
        // The matrix rotates the copy; 90 or 270 degrees swap its width and height, and the filter
        // flag smooths the resampling.
        val rotated = Bitmap.createBitmap(signature, 0, 0, signature.width, signature.height, matrix, true)
        FileOutputStream(path).use { rotated.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun signatureBitmap(): Bitmap {
        // coerceAtLeast(1) is needed because createBitmap rejects a zero size, which the view has
        // before it is laid out.
        val signature = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(signature)
        canvas.drawColor(Color.WHITE)
        canvas.drawPath(path, paint)
        return signature
    }
}
