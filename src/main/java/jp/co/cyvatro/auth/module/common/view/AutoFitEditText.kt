package jp.co.cyvatro.auth.module.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** Edit text whose text size shrinks like [AutoFitTextView]'s so the typed text fits the width. */
open class AutoFitEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    // Null while TextView's constructor calls onTextChanged, before this class's fields are set.
    private val fitter: TextFitter? = TextFitter(this)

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
