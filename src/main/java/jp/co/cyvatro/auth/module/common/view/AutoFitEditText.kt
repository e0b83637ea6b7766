package jp.co.cyvatro.auth.module.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** Edit text whose text size shrinks like [AutoFitTextView]'s so the typed text fits the width. */
open class AutoFitEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    private var maxTextSize = textSize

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
