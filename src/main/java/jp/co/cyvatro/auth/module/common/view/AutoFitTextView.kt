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

    // Null while TextView's constructor calls onTextChanged, before this class's fields are set.
    private val fitter: TextFitter? = TextFitter(this)

    /** Largest size in pixels; the text starts there and shrinks only as far as it must. */
    fun setMaxTextSize(size: Float) {
        fitter?.setMaxTextSize(size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitter?.onSizeChanged(w, oldw)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitter?.fit()
    }
}

/** The text size of [AutoFitTextView] and [AutoFitEditText]: its largest size and the fitting to the width. */
internal class TextFitter(private val view: TextView) {
    private var maxTextSize = view.textSize

    fun setMaxTextSize(size: Float) {
        maxTextSize = size
        fit()
    }

    fun onSizeChanged(w: Int, oldw: Int) {
        if (w != oldw) fit(w)
    }

    /** Sets the largest size up to the maximum at which the text fits [width] on one line. */
    fun fit(width: Int = view.width) {
        val available = width - view.compoundPaddingLeft - view.compoundPaddingRight
        var size = maxTextSize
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
}
