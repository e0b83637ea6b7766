/*
 * Gathers what NFC foreground dispatch needs for one activity: the default adapter, a
 * caller-supplied PendingIntent, one NDEF-discovered intent filter and a tech list naming only
 * NfcB. The constructor fills every field, so the object is complete once built; the ImageSpec is
 * carried along unchanged.
 */
package app.nfc.card;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcB;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * NFC フォアグラウンド読み取りに使う設定をまとめて保持するクラス。
 */
public final class NfcForegroundSetup {

    @NotNull
    public ImageSpec session;

    @NotNull
    public Activity activity;

    @NotNull
    public PendingIntent pendingIntent;

    @Nullable
    public NfcAdapter nfcAdapter;

    @Nullable
    public IntentFilter[] intentFilter;

    /** NfcB の TechList */
    @Nullable
    public String[][] techList;

    public NfcForegroundSetup(@NotNull ImageSpec session, @NotNull Activity activity, @NotNull PendingIntent pendingIntent) {
        this.session = session;
        // Looked up through the application context; it is null on a device without NFC, which is
        // why nfcAdapter is nullable.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
        this.activity = activity;
        this.nfcAdapter = adapter;
        this.pendingIntent = pendingIntent;

        // ACTION_NDEF_DISCOVERED フィルター
        this.intentFilter = new IntentFilter[]{ new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED) };

        // NfcB を Tech として登録
        this.techList = new String[][]{ { NfcB.class.getName() } };
    }
}
