package jp.co.cyvatro.auth.module.auth.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import m8.s_2

class ViewfinderCustomerView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    s_2(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        a()

        // Nothing is masked until both j and k are set.
        if (j != null && k != null) {
            val width = width
            val height = height

            a.color = b
            /** 読み取り枠の外側をマスク色で塗る */
            canvas.drawRect(0f, 0f, width.toFloat(), j.top.toFloat(), a)
            // Four bands are painted around j: above, left, right and below. The +1 leaves j's
            // right and bottom edge pixels unpainted.
            canvas.drawRect(0f, j.top.toFloat(), j.left.toFloat(), (j.bottom + 1).toFloat(), a)
            canvas.drawRect((j.right + 1).toFloat(), j.top.toFloat(), width.toFloat(), (j.bottom + 1).toFloat(), a)
            canvas.drawRect(0f, (j.bottom + 1).toFloat(), width.toFloat(), height.toFloat(), a)
        }
    }
}
