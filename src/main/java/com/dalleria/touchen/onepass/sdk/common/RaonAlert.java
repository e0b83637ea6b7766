package com.dalleria.touchen.onepass.sdk.common;

import android.app.AlertDialog;
import android.content.Context;

/** The OnePass SDK's alert dialog builder. */
public class RaonAlert extends AlertDialog.Builder {
    public RaonAlert(Context context) {
        super(context);
    }
}
