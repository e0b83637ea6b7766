package jp.co.cyvatro.auth.module.auth.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.journeyapps.barcodescanner.ViewfinderView

class ViewfinderCustomerView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    ViewfinderView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        refreshSizes()

        // Nothing is masked until both framingRect and previewSize are set.
        if (framingRect != null && previewSize != null) {
            val width = width
            val height = height

            paint.color = maskColor
            /** 読み取り枠の外側をマスク色で塗る */
            canvas.drawRect(0f, 0f, width.toFloat(), framingRect.top.toFloat(), paint)
            // Four bands are painted around framingRect: above, left, right and below. The +1 leaves framingRect's
            // right and bottom edge pixels unpainted.
            canvas.drawRect(0f, framingRect.top.toFloat(), framingRect.left.toFloat(), (framingRect.bottom + 1).toFloat(), paint)
            canvas.drawRect((framingRect.right + 1).toFloat(), framingRect.top.toFloat(), width.toFloat(), (framingRect.bottom + 1).toFloat(), paint)
            canvas.drawRect(0f, (framingRect.bottom + 1).toFloat(), width.toFloat(), height.toFloat(), paint)
        }
    }
}
