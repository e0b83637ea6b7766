/*
 * Geometry helpers over a binarized image, built on ZXing. They measure distances between
 * candidate corner points, check that points lie inside the image, count black/white transitions
 * along the line between two points, tally how often points occur, and resample a quadrilateral
 * region into a grid of width by height cells. Transition results are b_2 records, which c_2
 * orders by their counts. The constructor also sets up a WhiteRectangleDetector centred on the
 * image, which may throw NotFoundException.
 */
package t7;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

public final class a_2 {

   public final BitMatrix a;
   public final WhiteRectangleDetector b;

   public a_2(BitMatrix image) throws NotFoundException {
      super();
      this.a = image;
      // Initial search box of 10 pixels, centred on the middle of the image.
      this.b = new WhiteRectangleDetector(image, 10, image.getWidth() / 2, image.getHeight() / 2);
   }

   public static int a(ResultPoint first, ResultPoint second) {
      // Euclidean distance rounded to the nearest integer, e.g. (0,0) to (3,4) gives 5.
      return MathUtils.round(MathUtils.distance(first.getX(), first.getY(), second.getX(), second.getY()));
   }

   public static BitMatrix d(BitMatrix image, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint bottomRight, ResultPoint topRight, int width, int height) throws NotFoundException {
      GridSampler sampler = GridSampler.getInstance();
      float dimensionX = (float)width;
      float dimensionY = (float)height;
      // Cell centres at half-pixel offsets, from (0.5,0.5) to (width-0.5,height-0.5), are mapped
      // onto topLeft, topRight, bottomRight and bottomLeft in that order, so each corner argument
      // must be passed in its stated role.
      return sampler.sampleGrid(image, width, height, PerspectiveTransform.quadrilateralToQuadrilateral(0.5F, 0.5F, dimensionX + -0.5F, 0.5F, dimensionX - 0.5F, dimensionY - 0.5F, 0.5F, dimensionY + -0.5F, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY()));
   }

   public final boolean c(ResultPoint point) {
      float coordinate = point.getX();
      if (coordinate >= 0.0F) {
         BitMatrix image = this.a;
         if (coordinate < (float)image.getWidth()) {
            coordinate = point.getY();
            // X may be 0 but y must be strictly above 0, and both must stay below the image size.
            if (coordinate > 0.0F && coordinate < (float)image.getHeight()) {
               return true;
            }
         }
      }

      return false;
   }

   // Walks the line between both points and counts the colour changes on the way.
   public final b_2 e(ResultPoint from, ResultPoint to) {
      int fromX = (int)from.getX();
      int fromY = (int)from.getY();
      int toX = (int)to.getX();
      int toY = (int)to.getY();
      // For steep lines x and y are swapped, so the loop always steps along the longer axis; the
      // pixel reads swap them back.
      boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
      if (steep) {
         int swap = fromY;
         fromY = fromX;
         fromX = swap;
         swap = toY;
         toY = toX;
         toX = swap;
      }

      int deltaX = Math.abs(toX - fromX);
      int deltaY = Math.abs(toY - fromY);
      int error = -deltaX / 2;
      int stepY = fromY < toY ? 1 : -1;
      int stepX = fromX < toX ? 1 : -1;
      // The first loop pass samples this same start pixel, so it never counts a transition; the
      // end pixel is never sampled, because the loop stops when x reaches toX.
      boolean inBlack = this.a.get(steep ? fromY : fromX, steep ? fromX : fromY);
      int transitions = 0;

      for (int x = fromX, y = fromY; x != toX; x += stepX) {
         boolean isBlack = this.a.get(steep ? y : x, steep ? x : y);
         if (isBlack != inBlack) {
            ++transitions;
            inBlack = isBlack;
         }

         error += deltaY;
         if (error > 0) {
            // Stops early if y would step past the end row.
            if (y == toY) {
               break;
            }

            y += stepY;
            error -= deltaX;
         }
      }

      return new b_2(from, to, transitions);
   }

   public static void b(Map<ResultPoint, Integer> counts, ResultPoint point) {
      // A point that is not yet in the map starts at 1, so after n calls for one point its count
      // is n.
      Integer count = (Integer)counts.get(point);
      if (count != null) {
         count = count + 1;
      } else {
         count = 1;
      }

      counts.put(point, count);
   }

   public static final class b_2 {

      public final ResultPoint a;
      public final ResultPoint b;
      public final int c;

      public b_2(ResultPoint from, ResultPoint to, int transitions) {
         super();
         this.a = from;
         this.b = to;
         this.c = transitions;
      }

      @Override
      public java.lang.String toString() {
         return this.a + "/" + this.b + '/' + this.c;
      }
   }

   public static final class c_2 implements Serializable, Comparator {

      public c_2() {
         super();
      }

      @Override
      public int compare(Object first, Object second) {
         b_2 firstEntry = (b_2)first;
         b_2 secondEntry = (b_2)second;
         // Sorts in ascending order of transition count; the subtraction cannot overflow for
         // counts built by e, which are never negative.
         return firstEntry.c - secondEntry.c;
      }
   }
}
