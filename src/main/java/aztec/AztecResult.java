package aztec;

import h7.o_2;

import cache.engine.t_2;

import o7.b_2;

/**
 * Detector output that carries the compact flag, layer count and codeword count alongside the bits
 * and points.
 */
public final class AztecResult extends t_2 {
  public final boolean compact;
  public final int codewords;
  public final int layers;

  public AztecResult(b_2 bits,
                     o_2[] points,
                     boolean compact,
                     int layers,
                     int codewords) {
    super(bits, points);
    this.compact = compact;
    this.layers = layers;
    this.codewords = codewords;
  }

}
