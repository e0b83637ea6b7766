/*
 * Final screen after processing completes: back navigation is disabled, and the only exit is the
 * C004BtnBack button, handled by ClickDispatcher. updateUi styles the action bar and shows the
 * button only when the shared data has a non-empty title. It runs from both onStart and onResume,
 * so a fresh start runs it twice.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import app.handlers.ClickDispatcher
import app.handlers.CommonInfoHolder

import jp.co.cyvatro.sbiauth.R

class C004CompleteActivity : androidx.appcompat.app.AppCompatActivity() {

    fun updateUi() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(
                ColorDrawable(resources.getColor(R.color.lightGray, theme))
            )

            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.navback_nothing)

            // Recolours the existing title rather than setting new text.
            val centerTitle = SpannableString(actionBar.title)
            centerTitle.setSpan(
                ForegroundColorSpan(Color.BLACK), 0, centerTitle.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            actionBar.title = centerTitle
        }

        val nextActivity = CommonInfoHolder.commonInfo
        if (nextActivity != null) {
            val button = findViewById<TextView>(R.id.C004BtnBack)
            // With no shared data the button keeps the layout's visibility.
            if (nextActivity.title.isEmpty()) {
                button.visibility = View.GONE
            } else {
                button.visibility = View.VISIBLE
            }
        }

    }

    override fun onBackPressed() {
        // 当該画面から遷移不可
    }

    override fun onStart() {
        super.onStart()
        updateUi()
        findViewById<Button>(R.id.C004BtnBack).setOnClickListener(ClickDispatcher(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        setContentView(R.layout.activity_c004_complete)
    }

    override fun onResume() {
        super.onResume()
        updateUi()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
