package jp.co.cyvatro.auth.module.common.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view whose text size shrinks, from its largest size down to a floor, until the text fits
 * the width on one line.
 */
open class AutoFitTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var maxTextSize = textSize

    /** Largest size in pixels; the text starts there and shrinks only as far as it must. */
    fun setMaxTextSize(size: Float) {
        maxTextSize = size
        fitText(this, width, maxTextSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) fitText(this, w, maxTextSize)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Called from TextView's constructor too, before maxTextSize is set.
        @Suppress("SENSELESS_COMPARISON")
        if (maxTextSize != null) fitText(this, width, maxTextSize)
    }
}

/** Sets the largest size up to [maxSize] at which the text of [view] fits [width] on one line. */
internal fun fitText(view: TextView, width: Int, maxSize: Float) {
    val available = width - view.compoundPaddingLeft - view.compoundPaddingRight
    var size = maxSize
    if (available > 0) {
        val minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8f, view.resources.displayMetrics)
        val paint = android.text.TextPaint(view.paint)
        val text = view.text.toString()
        paint.textSize = size
        while (size > minSize && paint.measureText(text) > available) {
            size -= 1f
            paint.textSize = size
        }
    }
    if (size != view.textSize) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}
