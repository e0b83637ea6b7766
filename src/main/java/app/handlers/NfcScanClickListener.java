/*
 * Starts a card scan when the read button is pressed. If NFC is missing or off, it tags the card
 * data with ERR_1 and launches the error screen through the activity's result launcher with
 * restart cleared. Otherwise it disables the view, sets restartRequested and swaps in a processing
 * fragment labeled with the card kind. It then hides the button, turns on foreground NFC dispatch
 * and schedules a ScanTimeoutTask on the main looper after 60 seconds. The handler and the task
 * are kept on the activity.
 */
package app.handlers;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import app.fragment.ProcessingFragment;
import app.nfc.card.NfcForegroundSetup;

import com.veltaria.ap_dtrust.id_sdk.view.C002ReadActivity;
import com.veltaria.ap_dtrust.id_sdk.view.ErrorCode2;
import com.veltaria.ap_dtrust.id_sdk.view.Z001ErrorActivity;

import jp.co.cyvatro.sbiauth.R;
import kotlin.jvm.internal.Intrinsics;

public final class NfcScanClickListener implements View.OnClickListener {
    public final C002ReadActivity activity;
    public final Button button;

    public NfcScanClickListener(C002ReadActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        C002ReadActivity c002ReadActivity = this.activity;
        Button button = this.button;
        int defaultFlag = C002ReadActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(c002ReadActivity, "this$0");
        // getDefaultAdapter returns null on devices without NFC, and the check treats that like a
        // disabled adapter.
        NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(c002ReadActivity.getApplicationContext());
        if (!(defaultAdapter != null && defaultAdapter.isEnabled())) {
            ErrorCode2 errorCode2 = ErrorCode2.ERR_1;
            // Cleared first so that scan replies checked against this flag, as in
            // CertStatusHandler, do not navigate.
            c002ReadActivity.restartRequested = false;
            Intent intent = new Intent(c002ReadActivity, (Class<?>) Z001ErrorActivity.class);
            DtrustCardData dtrustCardData = c002ReadActivity.commonInfo;
            if (dtrustCardData != null) {
                dtrustCardData.setMode(errorCode2);
            }
            intent.putExtra("CommonInfo", c002ReadActivity.commonInfo);
            c002ReadActivity.resultLauncher.launch(intent, null);
            return;
        }
        DtrustCardData dtrustCardData2 = c002ReadActivity.commonInfo;
        // Throws if the activity has no card data; past this point it is required.
        Intrinsics.checkNotNull(dtrustCardData2);
        String name = dtrustCardData2.kind.name();
        if (name == null || name.length() == 0) {
            return;
        }
        // Disabling the view stops a second tap from starting a second scan and timeout.
        view.setEnabled(false);
        c002ReadActivity.restartRequested = true;
        ProcessingFragment processingFragment = new ProcessingFragment();
        Bundle bundle = new Bundle();
        DtrustCardData dtrustCardData3 = c002ReadActivity.commonInfo;
        Intrinsics.checkNotNull(dtrustCardData3);
        bundle.putString("imageType", dtrustCardData3.kind.name());
        processingFragment.setArguments(bundle);
        FragmentManager fragmentManager = c002ReadActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.C002CardReaderContainer, processingFragment).commit();
        Intrinsics.checkNotNullExpressionValue(button, "btn");
        button.setVisibility(View.GONE);
        NfcForegroundSetup nfcForegroundSetup = c002ReadActivity.nfcReader;
        if (nfcForegroundSetup != null) {
            NfcAdapter nfcAdapter = nfcForegroundSetup.nfcAdapter;
            if (nfcAdapter != null) {
                // Skipped silently when the reader or its adapter is absent; the timeout is still
                // scheduled.
                nfcAdapter.enableForegroundDispatch(nfcForegroundSetup.activity, nfcForegroundSetup.pendingIntent, nfcForegroundSetup.intentFilter, nfcForegroundSetup.techList);
            }
        }
        Handler handler = new Handler(c002ReadActivity.getMainLooper());
        c002ReadActivity.handler = handler;
        ScanTimeoutTask scanTimeoutTask = new ScanTimeoutTask(c002ReadActivity);
        c002ReadActivity.timeoutTask = scanTimeoutTask;
        // After 60000 ms the task relaunches the read screen.
        handler.postDelayed(scanTimeoutTask, 60000L);
    }
}
