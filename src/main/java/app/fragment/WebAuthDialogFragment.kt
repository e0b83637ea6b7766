package app.fragment

import app.handlers.MultiActionClickListener
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.handlers.ViewClickHandler
import jp.co.cyvatro.sbiauth.R

class WebAuthDialogFragment : DialogFragment() {
    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */
    interface NoticeDialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment)
        fun onDialogNegativeClick(dialog: DialogFragment)
    }

    // Use this instance of the interface to deliver action events
    lateinit var listener: NoticeDialogListener

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            listener = context as NoticeDialogListener
        } catch (e: ClassCastException) {
            // The context doesn't implement the interface, throw exception
            throw ClassCastException("$context must implement NoticeDialogListener")
        }
    }

    companion object {
        const val DEFAULT_CODE = 0
    }

    var message: String? = ""


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = checkNotNull(this.activity) {
            "Activity cannot be null"
        }
        val builder = Dialog(activity)
        // As in other dialogs, requestFeature has to run before setContentView or it throws.
        builder.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        builder.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        builder.setContentView(R.layout.web_auth_dialog_fragment)
        builder.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        builder.findViewById<TextView>(R.id.WebAuthDialogTxtTitle)?.text = ""
        builder.findViewById<TextView>(R.id.WebAuthDialogTxtMsg)?.text = message
        // OK and Cancel get different handler classes, and both are given this fragment.
        builder.findViewById<Button>(R.id.WebAuthDialogBtnOk)?.setOnClickListener(
            MultiActionClickListener(this)
        )
        builder.findViewById<Button>(R.id.WebAuthDialogBtnCancel)?.setOnClickListener(
            ViewClickHandler(
                this
            )
        )
        return builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // On recreation the saved message replaces any value set before, and a missing key
            // gives null.
            message = savedInstanceState.getString("message_key")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in Z.
        outState.putString("message_key", message)
    }


}
