/*
 * Supplies the barcode scanner with a framing rectangle taken from the whole device display, inset
 * by a fixed margin and made square when the screen is taller than wide.
 */
package jp.co.cyvatro.auth.module.auth.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import com.journeyapps.barcodescanner.BarcodeView
import jp.co.cyvatro.sbiauth.R

class BarcodeCustomerView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : BarcodeView(context, attrs) {

    /**
     * Ignores both arguments; the frame comes only from previewRect.
     */
    public override fun calculateFramingRect(container: Rect, surface: Rect): Rect = previewRect

    val previewRect: Rect
        get() {
            val displayMetrics = Resources.getSystem().displayMetrics
            val rect = Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels)
            val dimension = context.resources.getDimension(R.dimen.dimens_32dp).toInt()
            rect.inset(dimension, dimension)
            if (rect.height() > rect.width()) {
                // Trims half the excess height from the top and the bottom, e.g. a 912x1752 rect
                // loses 420 on each side and becomes 912x912.
                rect.inset(0, (rect.height() - rect.width()) / 2)
            }
            return rect
        }
}
