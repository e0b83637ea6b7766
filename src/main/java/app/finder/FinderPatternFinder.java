/*
 * Finds horizontal sequences of alternating set and unset pixel runs whose widths fit given
 * ratios, and returns eight corner points for each pattern found. detectPatterns runs a left scan
 * and a right scan per step through scanSegment, which finds the top and bottom rows of a vertical
 * band of matching rows. Each row test is findRunBounds, which checks candidate runs with
 * computeVariance. One stateCount array is shared by all findRunBounds calls within a scanSegment
 * call and is cleared at the start of each.
 */
package app.finder;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.zxing.common.BitMatrix;

/**
 * Searches a bit matrix for rows bounded by the expected start and stop patterns.
 */
public final class FinderPatternFinder {

  /**
   * These map the left scan's four points (top start, top end, bottom start, bottom end), and in
   * endIndices the right scan's, into the eight-point result. Slots 0 and 2 are the top outer
   * corners, 1 and 3 the bottom outer corners, and 4 to 7 the inner ones.
   */
  public static final int[] startIndices = {0, 4, 1, 5};
  public static final int[] endIndices = {6, 2, 7, 3};
  /**
   * Relative run widths, starting with a set run; they sum to 17 modules for the left pattern and
   * 18 for the right.
   */
  public static final int[] leftOffsets = {8, 1, 1, 1, 1, 1, 1, 3};
  public static final int[] rightOffsets = {7, 1, 1, 3, 1, 1, 1, 2, 1};

  /**
   * Scans the image row by row and collects the corner points of each located pattern.
   */
  public static List<ResultPoint[]> detectPatterns(
      boolean trySimpleCase,
      BitMatrix image) {
    final int maxI = image.getHeight();
    final int maxJ = image.getWidth();
    ArrayList patterns = new ArrayList<>();
    int i = 0;
    int j = 0;
    // k is true when the previous step found a pattern. A miss right after a find moves below all
    // found patterns, and a second miss in a row ends the search.
    boolean k = false;
    while (i < maxI) {
        ResultPoint[] start = scanSegment(image, maxI, maxJ, i, j, leftOffsets);
        ResultPoint[] pattern = new ResultPoint[8];
        for (int leftArrayIndex = 0; leftArrayIndex < startIndices.length; leftArrayIndex++) {
            final int scanPoint = startIndices[leftArrayIndex];
            pattern[scanPoint] = start[leftArrayIndex];
        }
        int startRow;
        // scanSegment returns either four points or none. When the left scan matched, the right
        // scan starts at that match's top row and end column.
        if (pattern[4] != null) {
            j = (int) pattern[4].getX();
            startRow = (int) pattern[4].getY();
        } else {
            startRow = i;
        }
        start = scanSegment(image, maxI, maxJ, startRow, j, rightOffsets);

        for (int rightArrayIndex = 0; rightArrayIndex < endIndices.length; rightArrayIndex++) {
            final int scanPoint = endIndices[rightArrayIndex];
            pattern[scanPoint] = start[rightArrayIndex];
        }
      if (pattern[0] != null || pattern[3] != null) {
        patterns.add(pattern);
        // When trySimpleCase is false, only the first pattern is returned.
        if (!trySimpleCase) {
          break;
        }
        // continue searching below the pattern just found
        j = pattern[2] != null ? (int) pattern[2].getX() : (int) pattern[4].getX();
        i = (int) (pattern[2] != null ? pattern[2].getY() : pattern[4].getY());
        k = true;
      } else {
        if (!k) {
          break;
        }
        k = false;
        // Moves i to the lowest bottom-corner row of all found patterns plus 5 and restarts at
        // column 0; for example, bottoms at rows 40 and 52 give i = 57.
        for (ResultPoint[] points : (ArrayList<ResultPoint[]>) patterns) {
          if (points[1] != null) {
            i = (int) Math.max(i, points[1].getY());
          }
          if (points[3] != null) {
            i = Math.max(i, (int) points[3].getY());
          }
        }
        i += 5;
        j = 0;
      }
    }
    return patterns;
  }
    /**
     * Scans downwards from the given row for the first and last rows that contain the expected pattern.
     *
     * @param image image to search
     * @param maxI image height
     * @param maxJ image width
     * @param startingI row to start scanning at
     * @param startingJ column to start scanning at
     * @param offsets expected pattern widths
     *
     * @return four points: the pattern bounds on the first row and on the last row, or all null if the run is too short
     */
    public static ResultPoint[] scanSegment(BitMatrix image,
                                              int maxI,
                                              int maxJ,
                                              int startingI,
                                              int startingJ,
                                              int[] offsets) {

        ResultPoint[] result = new ResultPoint[4];
        boolean found = false;
        int[] stateCount = new int[offsets.length];

        int i = startingI;
        // Only every fifth row is sampled. On the first hit, the loop walks back up one row at a
        // time while rows still match, so result[0] and result[1] lie on the band's top row.
        for (; i < maxI; i+=5) {

            //is there a bar at this point?
            int[] locations = findRunBounds(image, startingJ, i, maxJ, false, offsets,stateCount);
            if (locations != null) {
                found=true;
                //go back up until no longer bar
                while(i > 0) {
                    i--;
                    int[] previousLocations = findRunBounds(image, startingJ, i, maxJ, false, offsets,stateCount);
                    if (previousLocations != null) {
                        locations = previousLocations;
                    } else {
                        i++;
                        break;
                    }
                }
                result[0] = new ResultPoint(locations[0], i);
                result[1] = new ResultPoint(locations[1], i);
                break;
            }
        }


        int current = i + 1;
        if (found) {
            int[] previousLocations = {(int) result[0].getX(), (int) result[1].getX()};
            int accuracyThreshold = 0;
            int maxDistance=5;
            // Follows the band down one row at a time. A row counts only if both bounds stay
            // within 4 pixels of the last matching row, and the 27th consecutive miss ends the
            // loop.
            for (; current < maxI; current++) {
                int[] locations = findRunBounds(image, previousLocations[0], current, maxJ, false, offsets,stateCount);
                if (locations != null && Math.abs(previousLocations[0] - locations[0]) < maxDistance &&
                                        Math.abs(previousLocations[1] - locations[1]) < maxDistance) {
                    previousLocations = locations;
                    accuracyThreshold = 0;
                } else {
                    if (accuracyThreshold > 25){
                        break;
                    }
                    accuracyThreshold++;
                }
            }
            // On either exit, current minus (misses + 1) is the last matching row. Breaking at row
            // 130 with accuracyThreshold 26 gives 103; reaching maxI 200 after 3 trailing misses
            // gives 196.
            current = current - (accuracyThreshold + 1);
            result[2] = new ResultPoint(previousLocations[0], current);
            result[3] = new ResultPoint(previousLocations[1], current);
        }
        // Bands spanning fewer than 10 rows are dropped, such as one from row 20 to row 28. When
        // nothing was found, current is i + 1, so the already-null result is cleared again.
        if (current - i < (5*2)) {
            Arrays.fill(result, null);
        }

        return result;
    }

    /**
     * Returns the start column and end column of the first run sequence on a row that fits
     * expectedPattern, or null if none does. startingI is the column and startingJ the row, since
     * image.get takes the column first. bounds[1] is the first column after the match, or the last
     * column when the match reaches the row's end.
     */
    public static int[] findRunBounds(BitMatrix image,
                                    int startingI,
                                    int startingJ,
                                    int maxJ,
                                    boolean lookForWhite,
                                    int[] expectedPattern,
                                    int[] stateCounts){
        final float MAX_VARIANCE = 0.42f;
        Arrays.fill(stateCounts, 0, stateCounts.length, 0);
        int patternLength = expectedPattern.length;
        int scannedInternalWhites = 0;
        int firstJ = startingI;

        // step back over at most three set pixels before the start column
        while(scannedInternalWhites < 3
                && firstJ > 0
                && image.get(firstJ, startingJ)){
            firstJ--;
            scannedInternalWhites++;
        }

        int currentState = 0;
        int j = firstJ;
        for (; j < maxJ; j++) {
            if (image.get(j, startingJ) != lookForWhite) {
                stateCounts[currentState]++;
            }else{
                if(currentState == patternLength - 1){
                    if(computeVariance(stateCounts, expectedPattern, 0.8f) < MAX_VARIANCE) {
                        int[] bounds = new int[2];
                        bounds[0]=firstJ;
                        bounds[1]=j;
                        return bounds;
                    }else{
                        // On a poor fit, the first two runs are dropped: firstJ moves past them,
                        // the remaining counts shift down two places, and counting resumes on the
                        // second-to-last state, so the window still starts with a set run.
                        firstJ=firstJ + stateCounts[0] + stateCounts[1];
                        System.arraycopy(stateCounts, 2, stateCounts, 0, currentState - 1);
                        stateCounts[currentState - 1] = 0;
                        stateCounts[currentState] = 0;
                        currentState--;
                    }

                }else{
                    currentState++;
                }
                stateCounts[currentState]=1;
                lookForWhite = !lookForWhite;
            }
        }

        if((currentState==patternLength - 1) && computeVariance(stateCounts, expectedPattern, 0.8f) < MAX_VARIANCE){
            int[] bounds = new int[2];
            bounds[0]=firstJ;
            bounds[1]=j - 1;
            return bounds;
        }

        return null ;
    }

    /**
     * @param observed values to compare
     * @param expected pattern to compare against
     * @param maxIndividualVariance The most any counter can differ before we give up
     * @return variance between scanSegment counters and the expected state counts
     */
    public static float computeVariance(int[] observed,
                                                    int[] expected,
                                                    float maxIndividualVariance) {
        int length = observed.length;
        int total = 0;
        int expectedTotal=0;

        for(int i=0; i<length;i++){
            total+=observed[i];
            expectedTotal+=expected[i];
        }
        // Fewer pixels than modules would mean under one pixel per module, so such runs are
        // rejected.
        if (total < expectedTotal) {
            return Float.POSITIVE_INFINITY;
        }
        // Example: 34 observed pixels for the 17-module left pattern give 2 pixels per module, so
        // each run may deviate by at most 1.6 pixels. The first run, expected at 16, passes at 17
        // but fails at 18.
        float unitBarWidth = (float) total / expectedTotal;
        float totalVariance = 0.0f;
        maxIndividualVariance *= unitBarWidth;
        for (int x = 0; x < length; x++) {
            int counter = observed[x];
            float scaledValue = expected[x] * unitBarWidth;
            float variance = counter > scaledValue ? counter - scaledValue : scaledValue - counter;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        // The result is the summed deviation per observed pixel, which findRunBounds compares with
        // 0.42.
        return totalVariance / total;
    }

}
