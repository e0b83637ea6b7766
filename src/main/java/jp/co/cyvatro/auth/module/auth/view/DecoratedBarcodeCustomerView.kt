/*
 * Builds the decorated scan screen: at construction it reads the frame from the inner
 * BarcodeCustomerView and places a header, two tip texts, an input button and eight white corner
 * bars at absolute coordinates around that frame. Texts are measured unconstrained before
 * placement so their heights can offset them above or below the frame. Clicks go through two
 * nullable listener fields that are read at click time, so setOnBackClick and setOnButtonClick can
 * be called after construction; until then clicks do nothing.
 */
package jp.co.cyvatro.auth.module.auth.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import jp.co.cyvatro.auth.module.common.view.AutoFitTextView
import jp.co.cyvatro.auth.module.common.view.HeaderView
import jp.co.cyvatro.sbiauth.R
import app.widget.ClickListenerAdapter
import com.journeyapps.barcodescanner.DecoratedBarcodeView

class DecoratedBarcodeCustomerView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    DecoratedBarcodeView(context, attrs) {
    private var onButtonClickListener: (() -> Unit)? = null
    private var onBackClickListener: (() -> Unit)? = null
    /**
     * Top padding for the header so its content sits below the status bar.
     */
    private var statusBarHeight: Int = 0
    /**
     * Frame edges copied from previewRect; no left edge is kept because the left corner bars use a
     * fixed 28dp offset, which matches the 32dp horizontal inset previewRect applies.
     */
    private var previewTop: Int = 0
    private var previewBottom: Int = 0
    private var previewRight: Int = 0

    init {

        // getIdentifier returns 0 when the system dimen is not found, which selects the 20dp
        // fallback.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        statusBarHeight = if (resId > 0) {
            resources.getDimensionPixelSize(resId)
        } else {
            resources.getDimension(R.dimen.dimens_20dp).toInt()
        }
        // The surface child must be a BarcodeCustomerView or this line fails; its rect is computed
        // from the full display, so the placements below line up with the frame only if this view
        // starts at the screen origin.
        findViewById<BarcodeCustomerView>(R.id.zxing_barcode_surface).previewRect.apply {
            previewTop = top
            previewBottom = bottom
            previewRight = right
        }
        //Header
        HeaderView(context).apply {
            leftIcon = resources.getDrawable(R.drawable.selector_scan_qr_code_close, null)
            rightButtonHidden = true
            headerTitle = ""
            setPadding(0, statusBarHeight, 0, 0)
            // Reads the field when tapped, so a listener set later is still used.
            leftButtonClickListener = { onBackClickListener?.invoke() }
        }.also {
            addView(it)
        }
        //上のテキストビュー
        AutoFitTextView(context).apply {
            text = resources.getString(R.string.scan_qr_code_top_tips)
            setTextViewCommon(this)
            setMaxTextSize(resources.getDimension(R.dimen.base_ts_18pt))
            setPadding(
                0,
                resources.getDimension(R.dimen.dimens_32dp).toInt(),
                0,
                resources.getDimension(R.dimen.dimens_32dp).toInt()
            )
            layoutParams = createCenteredLayoutParams()
            // A zero spec is UNSPECIFIED, giving the natural height including the 32dp paddings; y
            // then puts the view's bottom on the frame top, e.g. previewTop 504 and height 150
            // give y 354.
            measure(0, 0)
            y = previewTop - measuredHeight.toFloat()
            addView(this)
        }

        //下のテキストビュー
        TextView(context).apply {
            text = resources.getString(R.string.scan_qr_code_bottom_tips)
            setTextViewCommon(this)
            textSize = 12.0F
            layoutParams = createCenteredLayoutParams()

            measure(0, 0)
            // Starts 54dp below the frame's bottom edge.
            y = previewBottom.toFloat() + resources.getDimension(R.dimen.dimens_54dp)
            addView(this)
        }.also { bottomTips ->

            //二次元バーコード入力ボタン
            AutoFitTextView(context).apply {
                setBackgroundResource(R.drawable.selector_bg_blue_20)
                text = resources.getString(R.string.goto_input_qr_code)
                setPadding(resources.getDimension(R.dimen.dimens_25dp).toInt(), 0, resources.getDimension(R.dimen.dimens_25dp).toInt(), 0)
                setTextViewCommon(this)
                setMaxTextSize(resources.getDimension(R.dimen.base_ts_14pt))
                minHeight = resources.getDimension(R.dimen.dimens_40dp).toInt()
                minimumHeight = resources.getDimension(R.dimen.dimens_40dp).toInt()
                layoutParams = createCenteredLayoutParams()
                setOnClickListener(ClickListenerAdapter { onButtonClickListener?.invoke() })

                // Re-measured so the button can sit below the bottom tips: they end at
                // previewBottom + 54dp + their height, so the 62dp offset leaves an 8dp gap.
                bottomTips.measure(0, 0)
                y = previewBottom + bottomTips.measuredHeight.toFloat() + resources.getDimension(R.dimen.dimens_62dp)
                addView(this)
            }
        }


        /**
         * 読み取り枠の四隅の白線
         */
        val onColorLineStartEnd = FrameLayout.LayoutParams(
            resources.getDimension(R.dimen.dimens_32dp).toInt(),
            resources.getDimension(R.dimen.dimens_4dp).toInt()
        )


        // Top-left horizontal bar: x 28dp is 4dp left of the frame's left edge and y is 4dp above
        // its top, so the corner wraps the outside of the frame.
        View(context).apply {
            this.setBackgroundResource(R.color.white)
            layoutParams = onColorLineStartEnd
            x = resources.getDimension(R.dimen.dimens_28dp)
            y = previewTop.toFloat() - resources.getDimension(R.dimen.dimens_4dp)
            addView(this)
        }

        View(context).apply {
            this.setBackgroundResource(R.color.white)
            layoutParams = onColorLineStartEnd
            // Spans from 28dp left of the right edge to 4dp past it, meeting the right vertical
            // bar.
            x = previewRight - resources.getDimension(R.dimen.dimens_28dp)
            y = previewTop.toFloat() - resources.getDimension(R.dimen.dimens_4dp)
            addView(this)
        }

        View(context).apply {
            this.setBackgroundResource(R.color.white)
            layoutParams = onColorLineStartEnd
            x = resources.getDimension(R.dimen.dimens_28dp)
            // Bottom horizontal bars start at previewBottom, just below the frame.
            y = previewBottom.toFloat()
            addView(this)
        }

        View(context).apply {
            this.setBackgroundResource(R.color.white)
            layoutParams = onColorLineStartEnd
            x = previewRight - resources.getDimension(R.dimen.dimens_28dp)
            y = previewBottom.toFloat()
            addView(this)
        }

        val barcodeFourCornersLine = FrameLayout.LayoutParams(
            resources.getDimension(R.dimen.dimens_4dp).toInt(),
            resources.getDimension(R.dimen.dimens_32dp).toInt()
        )

        View(context).apply {
            this.setBackgroundResource(R.color.white)
            layoutParams = barcodeFourCornersLine
            x = resources.getDimension(R.dimen.dimens_28dp)
            y = previewTop.toFloat() - resources.getDimension(R.dimen.dimens_4dp)
            addView(this)
        }

        View(context).apply {
            this.setBackgroundResource(R.color.white)
            layoutParams = barcodeFourCornersLine
            // Right vertical bars start at previewRight, just outside the frame.
            x = previewRight.toFloat()
            y = previewTop.toFloat() - resources.getDimension(R.dimen.dimens_4dp)
            addView(this)
        }

        View(context).apply {
            this.setBackgroundResource(R.color.white)
            layoutParams = barcodeFourCornersLine
            x = resources.getDimension(R.dimen.dimens_28dp)
            // With its 32dp height this bar spans from 28dp above the bottom edge to 4dp below it,
            // closing the corner with the bottom horizontal bar.
            y = previewBottom.toFloat() - resources.getDimension(R.dimen.dimens_28dp)
            addView(this)
        }

        View(context).apply {
            this.setBackgroundResource(R.color.white)
            layoutParams = barcodeFourCornersLine
            x = previewRight.toFloat()
            y = previewBottom.toFloat() - resources.getDimension(R.dimen.dimens_28dp)
            addView(this)
        }

    }

    private fun setTextViewCommon(textView: TextView) {
        textView.maxLines = 1
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        textView.gravity = (Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
        textView.setTextColor(Color.WHITE)
    }

    /**
     * WRAP_CONTENT with CENTER_HORIZONTAL centers a view across the frame layout; vertical
     * placement is left to the caller's y, and the 16dp margins keep long text off the sides.
     */
    fun createCenteredLayoutParams(): FrameLayout.LayoutParams {
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.marginStart = resources.getDimension(R.dimen.dimens_16dp).toInt()
        layoutParams.marginEnd = resources.getDimension(R.dimen.dimens_16dp).toInt()
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        return layoutParams
    }

    fun setOnBackClick(listener: () -> Unit) {
        this.onBackClickListener = listener
    }

    fun setOnButtonClick(listener: () -> Unit) {
        this.onButtonClickListener = listener
    }
}
