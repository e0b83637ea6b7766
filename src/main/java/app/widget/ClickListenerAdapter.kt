package app.widget

import android.view.View

/** A View.OnClickListener that hands the clicked view to a Kotlin function. */
class ClickListenerAdapter(private val onClick: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        onClick.invoke(v)
    }
}
