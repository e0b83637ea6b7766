/*
 * Starts card image reading from an NFC tag. onCreate shows a transparent layout, copies the
 * CommonInfo, CardNumber and Tag extras into fields, then runs CardImageTask with this activity,
 * the tag and the card number.
 */
package com.veltaria.ap_dtrust.id_sdk.view

import android.app.Activity
import android.nfc.Tag
import android.os.Bundle

import app.handlers.CardImageTask
import app.handlers.DtrustCardData

import java.io.File

import jp.co.cyvatro.sbiauth.R

class C003TransparentActivity: Activity() {

    /**
     * Exposed as plain Java fields for code that holds this activity.
     */
    @JvmField
    var commonInfo: DtrustCardData? = null
    var cardNumber: String? = null
    var nfcTag: Tag? = null
    @JvmField
    var file: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_c003_transparent)

        commonInfo = intent.getParcelableExtra("CommonInfo")
        cardNumber = intent.getStringExtra("CardNumber")
        nfcTag = intent.getParcelableExtra("Tag")

        CardImageTask(this, nfcTag, cardNumber).execute()
    }


}
