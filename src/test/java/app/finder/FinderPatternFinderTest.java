/*
 * Checks that FinderPatternFinder locates the start and stop patterns of a PDF417 symbol rendered
 * into a bit matrix by the ZXing writer.
 */
package app.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import java.util.List;

import org.junit.Test;

public class FinderPatternFinderTest {
    // A PDF417 symbol: its start pattern lies left of its stop pattern, on the same rows.
    @Test
    public void findsTheStartAndStopPatternsOfAPdf417Symbol() throws Exception {
        // Encodes a short payload into a 400 by 200 matrix, which gives exactly one clean symbol
        // to find.
        BitMatrix image = new PDF417Writer().encode("ID 1234567890", BarcodeFormat.PDF_417, 400, 200);
        List<ResultPoint[]> patterns = FinderPatternFinder.detectPatterns(false, image);

        assertEquals(1, patterns.size());
        ResultPoint[] corners = patterns.get(0);
        // Each result holds eight corner points, and every one of them must be found.
        for (int i = 0; i < 8; i++) {
            assertNotNull(corners[i]);
        }
        assertTrue(corners[0].getX() < corners[6].getX());
        // The y values may differ by at most one pixel, the delta argument.
        assertEquals(corners[0].getY(), corners[6].getY(), 1);
    }
}
