/*
 * Reads a card over NFC on a background thread, takes one stored file from it as an image, and
 * passes the result to a confirmation screen. doInBackground works through the card in a fixed
 * order: detect the reader type, open the IsoDep link, detect the applet, try authentication with
 * a key built from cardCommand, read all files, convert one entry to PNG, then decode it to a
 * Bitmap. An exception before the decode opens the error screen and cancels the task. On the UI
 * thread, onPostExecute saves the Bitmap as a JPEG in the cache dir, stores that File on the
 * shared activity, and starts the confirm screen with the File and a FileProvider Uri.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import com.veltaria.ap_dtrust.id_sdk.view.C003ConfirmActivity;
import com.veltaria.ap_dtrust.id_sdk.view.C003TransparentActivity;
import com.veltaria.ap_dtrust.id_sdk.view.Z001ErrorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cache.engine.DetectorResult;
import files.CardFiles;
import files.CardImage;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;
import passport.nfc.DocumentType;
import passport.nfc.MrzKeySeed;
import passport.nfc.PassportReader;
import passport.nfc.ReaderException;
import session.AppletSession;

public final class CardImageTask extends AsyncTask<Bitmap, Void, Bitmap> {
    @NotNull
    public final C003TransparentActivity activity;
    @Nullable
    public final Tag tag;
    @Nullable
    public final String cardCommand;

    @Override
    public Bitmap doInBackground(@NotNull Bitmap... params) {
        // Fails fast if the varargs array itself is null; the Bitmaps passed in are not read
        // anywhere in this method.
        Intrinsics.checkNotNullParameter(params, "p0");

        // Stays empty only on paths that return early from the catch, so the decode below always
        // receives the PNG bytes.
        byte[] dgBytes = new byte[0];
        try {
            // Start reading
            PassportReader passportReader = new PassportReader(this.tag);

            // Connect
            passportReader.detectType();
            DocumentType documentType = DocumentType.RC;

            // Connects only when the link is not already open, so the 15000 ms transceive timeout
            // is set only on a fresh connection; a link that is already connected keeps its
            // current timeout.
            if (!passportReader.isoDep.isConnected()) {
                passportReader.isoDep.connect();
                passportReader.isoDep.setTimeout(15000);
            }

            AppletSession appletSession = new AppletSession(passportReader);
            DetectorResult detectorResult = appletSession.detect();
            String cardCommand = this.cardCommand;
            MrzKeySeed paceKey = new MrzKeySeed(cardCommand);
            // A ReaderException from authenticate is swallowed and reading goes on. Any other
            // exception type still reaches the outer catch and the error screen.
            try {
                appletSession.authenticate(paceKey);
            } catch (ReaderException ignored){
            }
            CardFiles cardEntries = appletSession.readFiles();
            JSONObject json = new JSONObject();
            json.put("rc-card-type", (String)detectorResult.cardType);
            // Only the entry under this exact key is used. A missing entry becomes an exception so
            // it ends on the error screen like any other read failure.
            byte[] photoBytes = cardEntries.files.get("D392F0004F0200000000000000000000/0005");
            if (photoBytes == null) {
                throw new FileNotFoundException("file not found");
            }
            // CardImage turns the raw file bytes into PNG bytes, which are decoded back into a
            // Bitmap after the try block.
            byte[] png = new CardImage(photoBytes).toPng();
            Intrinsics.checkNotNullExpressionValue(png, "cardEntries.toPng()");
            dgBytes = png;
        } catch (Exception e){
            // Catches any exception from connecting, reading or converting. The error screen gets
            // the activity's commonInfo. cancel(false) marks the task cancelled without
            // interrupting the thread, so AsyncTask calls onCancelled instead of onPostExecute for
            // this null result.
            C003TransparentActivity activity = this.activity;
            Intent intent = new Intent((Context) activity, Z001ErrorActivity.class);
            intent.putExtra("CommonInfo", activity.commonInfo);
            activity.startActivity(intent);
            cancel(false);
            return null;
        }

        // The decode runs outside the try. If BitmapFactory cannot read the bytes it returns null,
        // and the not-null check then throws on the background thread instead of opening the error
        // screen.
        Bitmap bitmap = BitmapFactory.decodeByteArray(dgBytes, 0, dgBytes.length);
        Intrinsics.checkNotNullExpressionValue(bitmap, "decodeByteArray(png, 0, png.size)");
        return bitmap;
    }

    @Override
    public void onPostExecute(@Nullable Bitmap bitmap) {
        try {
            C003TransparentActivity activity = this.activity;
            Uri ufile = null;
            // When bitmap is null, no file is written. The Uri extra stays null, and the File
            // extra carries whatever activity.file held before.
            if (bitmap != null) {
                File cacheDir = activity.getCacheDir();
                Intrinsics.checkNotNullExpressionValue(cacheDir, "this.cacheDir");
                // The name is fixed, so each run overwrites the same cache file. The File is kept
                // on the activity and read back from there for the intent extra below.
                activity.file = new File(cacheDir, "ImgDocImage" + ".jpg");
                FileOutputStream fos = new FileOutputStream(activity.file);
                // Quality 100 is the highest JPEG setting, but the encoding is still lossy, so the
                // saved file does not reproduce the PNG bytes exactly.
                bitmap.compress(CompressFormat.JPEG, 100, (OutputStream)fos);
                fos.close();
                // The authority is the app's package name plus ".fileprovider". It must match a
                // FileProvider declared for the app, and the file must sit under a path that
                // provider exposes, or getUriForFile throws IllegalArgumentException.
                ufile = FileProvider.getUriForFile((Context) activity, activity.getApplicationContext().getPackageName() + ".fileprovider", activity.file);
                Intrinsics.checkNotNullExpressionValue(ufile, "getUriForFile(\n            this@C003TransparentActivity,\n            applicationContext.packageName + \".fileprovider\",\n            file!!\n        )");
            }

            Intent intent = new Intent((Context) activity, C003ConfirmActivity.class);
            intent.putExtra("CommonInfo", (Parcelable)activity.commonInfo);
            intent.putExtra("File", activity.file);
            intent.putExtra("Uri", (Parcelable)ufile);
            activity.startActivity(intent);
        } catch (IOException e) {
            // An IOException from writing or closing the stream is rethrown unchecked, because
            // onPostExecute cannot declare it.
            throw CardImageTask.<RuntimeException>sneakyThrow(e);
        }
    }

    public CardImageTask(@NotNull C003TransparentActivity activity, @Nullable Tag tag, @Nullable String cardCommand) {
        this.activity = activity;
        this.tag = tag;
        this.cardCommand = cardCommand;
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so nothing is checked and the original Throwable
        // propagates unchanged. The RuntimeException return type only lets callers put throw in
        // front of the call.
        throw (T) thrown;
    }
}
