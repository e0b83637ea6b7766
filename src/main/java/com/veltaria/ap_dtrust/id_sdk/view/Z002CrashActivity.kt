/*
 * Shows a crash screen whose action bar is light gray with a fixed black title and whose message
 * is the e_msg_err5 string. setupErrorView builds the view and runs from both onStart and
 * onResume, so the screen is redrawn each time it becomes visible. As in Z001ErrorActivity, back
 * presses are swallowed and light mode is forced before the layout is inflated.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import app.fragment.WebAuthDialogFragment
import app.handlers.CommonInfoHolder
import jp.co.cyvatro.sbiauth.R

class Z002CrashActivity : AppCompatActivity(), WebAuthDialogFragment.NoticeDialogListener {
    /**
     * Ignores the system back press without calling super, so back never leaves this screen.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Note: ライトモード強制
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_z002_crash)
    }

    override fun onStart() {
        super.onStart()
        // Sets the same "UpdateFlg" extra that Z001ErrorActivity uses, before the view is built.
        intent.putExtra("UpdateFlg", true)
        setupErrorView()
    }

    override fun onResume() {
        super.onResume()
        setupErrorView()
    }

    override fun onDialogPositiveClick(dialog: DialogFragment) {
        TODO("Not yet implemented")
    }

    override fun onDialogNegativeClick(dialog: DialogFragment) {
        TODO("Not yet implemented")
    }

    /**
     * The action bar may be absent, in which case only the message is set.
     */
    fun setupErrorView() {
        supportActionBar?.let { actionBar ->
            actionBar.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.lightGray)))
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.navback_nothing)
            val title = "エラー"
            actionBar.setTitle(SpannableString(title).apply {
                setSpan(ForegroundColorSpan(Color.BLACK), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            })
        }

        // Reuses the Z001TviewErrorMessage view id, so activity_z002_crash must define a TextView
        // with that id.
        findViewById<TextView>(R.id.Z001TviewErrorMessage).text = getString(R.string.e_msg_err5)
        CommonInfoHolder.commonInfo?.let{ info ->
            val text = findViewById<TextView>(R.id.Z001TviewErrorMessage)
        }
    }
}
