// Stand-in for the camera of the QR scan screens (Robolectric has no camera): makes a QR code of
// the given text with ZXing, turns it into a camera preview frame (NV21: the code as luminance)
// and hands it to the scanner view's own decode path. The view's decoder reads the frame and the
// result goes to the view's result handler, which calls the callback that decodeSingle or
// decodeContinuous set, as a frame from the camera's decoder thread would.
package standin;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.SourceData;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

public final class QrCamera {
    private static final int SIZE = 400;

    private QrCamera() {
    }

    /** Shows a QR code of text to the scanner; false when the view's decoder cannot read it. */
    public static boolean show(BarcodeView view, String text) throws WriterException, ReflectiveOperationException {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        byte[] nv21 = new byte[SIZE * SIZE * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                nv21[y * SIZE + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        SourceData frame = new SourceData(nv21, SIZE, SIZE, ImageFormat.NV21, 0);
        frame.setCropRect(new Rect(0, 0, SIZE, SIZE));
        Result result = view.getDecoderFactory().createDecoder(new HashMap<>()).decode(frame.createSource());
        if (result == null) {
            return false;
        }
        Field field = BarcodeView.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        Message.obtain((Handler) field.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(result, frame)).sendToTarget();
        return true;
    }
}
