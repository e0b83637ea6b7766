/*
 * Detector output for an Aztec symbol: DetectorResult's bits and points plus a compact flag, a
 * layer count and a codeword count.
 */
package aztec;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecResult extends DetectorResult {
  public final boolean compact;
  public final int codewords;
  public final int layers;

  /**
   * Takes layers before codewords.
   */
  public AztecResult(BitMatrix bits,
                     ResultPoint[] points,
                     boolean compact,
                     int layers,
                     int codewords) {
    super(bits, points);
    this.compact = compact;
    this.layers = layers;
    this.codewords = codewords;
  }

}
