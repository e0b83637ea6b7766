/*
 * Decodes an Aztec symbol from a binary image with the ZXing detector and decoder, trying a normal
 * detection first and a mirrored one only when that yields no result. The corner points of the
 * successful attempt go to an optional point callback taken from the hints and into the Result,
 * with byte segments and error-correction level added only when the decoder supplies them.
 */
package aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
    // These keep the first attempt's failure so it can be rethrown ahead of the second attempt's;
    // at most one is set, since a try block ends at its first exception.
    NotFoundException notFoundException = null;
    FormatException formatException = null;
    DecoderResult decoderResult = null;
    ResultPoint[] points = null;
    // One detector over the black matrix serves both attempts.
    Detector detector = new Detector(image.getBlackMatrix());
    try {
      AztecDetectorResult detectorResult = detector.detect(false);
      points = detectorResult.getPoints();
      Decoder decoder = new Decoder();
      decoderResult = decoder.decode(detectorResult);
    } catch (NotFoundException e) {
      notFoundException = e;
    } catch (FormatException e) {
      formatException = e;
    }
    // retry with the mirrored detection when the normal one failed
    if (decoderResult == null) {
      try {
        AztecDetectorResult detectorResult = detector.detect(true);
        points = detectorResult.getPoints();
        Decoder decoder = new Decoder();
        decoderResult = decoder.decode(detectorResult);
      } catch (NotFoundException | FormatException e) {
        // Both attempts failed, so the first attempt's exception wins and the second's surfaces
        // only when the first set neither.
        if (notFoundException != null) {
          throw notFoundException;
        }
        if (formatException != null) {
          throw formatException;
        }
        throw e;
      }
    }

    if (hints != null) {
      ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (callback != null) {
        // points come from whichever attempt produced decoderResult.
        for (ResultPoint point : points) {
          callback.foundPossibleResultPoint(point);
        }
      }
    }

    // The timestamp is the wall-clock time of decoding.
    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(), points, BarcodeFormat.AZTEC, System.currentTimeMillis());
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Nothing to clear, since decode keeps no state in fields.
   */
  @Override
  public void reset() {
  }

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
    // Same as decode without hints, so no point callback runs.
    return decode(image, null);
  }

}
