/*
 * Builds a title-less, full-screen error dialog with a transparent background that shows the
 * caller-set message and an OK button whose clicks go to ActionClickListener. The caller sets
 * message and hideOkButton before the dialog is created, and onCreateDialog reads both. Only
 * message is written to the saved state under "message_key" and read back in onCreate, so it
 * survives recreation.
 */
package app.fragment

import app.handlers.ActionClickListener
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.co.cyvatro.sbiauth.R

class ErrorDialogFragment : DialogFragment() {


    companion object {
        const val DEFAULT_CODE = 0
    }

    var message: String? = ""
    var hideOkButton: Boolean = false


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws IllegalStateException with this text if the fragment is not attached to an
        // activity when the dialog is built.
        val activity = checkNotNull(this.activity) {
            "Activity cannot be null"
        }
        val builder = Dialog(activity)
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        builder.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        builder.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        builder.setContentView(R.layout.error_dialog_fragment)
        builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        builder.findViewById<TextView>(R.id.ErrorDialogTxtTitle)?.text = ""
        builder.findViewById<TextView>(R.id.ErrorDialogTxtMsg)?.text = message
        builder.findViewById<Button>(R.id.ErrorDialogBtnOk)?.setOnClickListener(ActionClickListener(this))
        if (hideOkButton) {
            // INVISIBLE keeps the button's space in the layout, so the message area does not
            // shift.
            builder.findViewById<Button>(R.id.ErrorDialogBtnOk).setVisibility(View.INVISIBLE)
        }
        return builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            message = savedInstanceState.getString("message_key")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("message_key", message)
    }


}
