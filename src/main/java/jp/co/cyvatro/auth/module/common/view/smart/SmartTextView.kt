/*
 * Adds an optional whole-text underline to AppCompatTextView, switched on by the stv_underline
 * attribute; setting the flag runs applyUnderline, which wraps the current text in a
 * SpannableString carrying one UnderlineSpan.
 */
package jp.co.cyvatro.auth.module.common.view.smart

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.core.ObservableProperty
import jp.co.cyvatro.sbiauth.R

open class SmartTextView : AppCompatTextView {

    private var underline: Boolean by ObservableProperty(false) { _ -> applyUnderline(view = this) }

    /**
     * Views built from code skip attribute loading, so underline stays false.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        loadAttributes(attributeSet = attrs)
    }

    fun loadAttributes(attributeSet: AttributeSet) {
        context.obtainStyledAttributes(attributeSet, R.styleable.SmartTextView).also {
            underline = it.getBoolean(R.styleable.SmartTextView_stv_underline, false)
            it.recycle()
        }
    }

    companion object {
        fun applyUnderline(view: SmartTextView) {
            if (!view.underline) return
            // Underlines only the text present right now, from 0 to its length; text assigned
            // later is not wrapped by this code.
            SpannableString(view.text).let {
                it.setSpan(UnderlineSpan(), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.text = it
            }
        }
    }
}
