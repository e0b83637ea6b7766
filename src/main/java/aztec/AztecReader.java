package aztec;

import h7.d_2;
import h7.i_2;
import h7.k_2;
import h7.m_2;
import h7.n_2;
import h7.o_2;
import h7.p_2;

import o7.e_2;

import t2.j_2;

import java.util.List;
import java.util.Map;

public final class AztecReader implements k_2 {

  @Override
  public m_2 b(j_2 image, Map<d_2, ?> hints) throws i_2, h7.e_2 {
    i_2 notFoundException = null;
    h7.e_2 formatException = null;
    e_2 decoderResult = null;
    o_2[] points = null;
    k7.a_2 detector = new k7.a_2(image.m());
    try {
      AztecResult detectorResult = detector.a(false);
      points = (o_2[]) detectorResult.c;
      j7.a_2 decoder = new j7.a_2();
      decoderResult = decoder.a(detectorResult);
    } catch (i_2 e) {
      notFoundException = e;
    } catch (h7.e_2 e) {
      formatException = e;
    }
    // retry with the mirrored detection when the normal one failed
    if (decoderResult == null) {
      try {
        AztecResult detectorResult = detector.a(true);
        points = (o_2[]) detectorResult.c;
        j7.a_2 decoder = new j7.a_2();
        decoderResult = decoder.a(detectorResult);
      } catch (i_2 | h7.e_2 e) {
        // When both attempts fail, the first attempt's exception is thrown, not-found before
        // format. The second attempt's exception surfaces only if the first recorded none.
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
      p_2 callback = (p_2) hints.get(d_2.NEED_RESULT_POINT_CALLBACK);
      if (callback != null) {
        // Points come from whichever attempt succeeded, so callbacks get the points that produced
        // this result.
        for (o_2 point : points) {
          callback.a(point);
        }
      }
    }

    m_2 result = new m_2(decoderResult.c, decoderResult.a, decoderResult.b, points, h7.a_2.AZTEC, System.currentTimeMillis());
    List<byte[]> byteSegments = decoderResult.d;
    if (byteSegments != null) {
      result.b(n_2.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.e;
    if (ecLevel != null) {
      result.b(n_2.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
  }

  @Override
  public m_2 a(j_2 image) throws i_2, h7.e_2 {
    // Same as b without hints, so no point callback runs.
    return b(image, null);
  }

}
