package t7;

import h7.i_2;
import h7.o_2;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

import o7.f_2;
import o7.h_2;

public final class a_2 {

   public final o7.b_2 a;
   public final p7.a_2 b;

   public a_2(o7.b_2 image) throws i_2 {
      super();
      this.a = image;
      this.b = new p7.a_2(image, 10, image.a / 2, image.b / 2);
   }

   public static int a(o_2 first, o_2 second) {
      return c3.a_2.d(c3.a_2.a(first.a, first.b, second.a, second.b));
   }

   public static o7.b_2 d(o7.b_2 image, o_2 topLeft, o_2 bottomLeft, o_2 bottomRight, o_2 topRight, int width, int height) throws i_2 {
      f_2 sampler = f_2.a;
      float dimensionX = (float)width;
      float dimensionY = (float)height;
      return sampler.a(image, width, height, h_2.a(0.5F, 0.5F, dimensionX + -0.5F, 0.5F, dimensionX - 0.5F, dimensionY - 0.5F, 0.5F, dimensionY + -0.5F, topLeft.a, topLeft.b, topRight.a, topRight.b, bottomRight.a, bottomRight.b, bottomLeft.a, bottomLeft.b));
   }

   public final boolean c(o_2 point) {
      float coordinate = point.a;
      if (coordinate >= 0.0F) {
         o7.b_2 image = this.a;
         if (coordinate < (float)image.a) {
            coordinate = point.b;
            if (coordinate > 0.0F && coordinate < (float)image.b) {
               return true;
            }
         }
      }

      return false;
   }

   // Walks the line between both points and counts the colour changes on the way.
   public final b_2 e(o_2 from, o_2 to) {
      int fromX = (int)from.a;
      int fromY = (int)from.b;
      int toX = (int)to.a;
      int toY = (int)to.b;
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
      boolean inBlack = this.a.b(steep ? fromY : fromX, steep ? fromX : fromY);
      int transitions = 0;

      for (int x = fromX, y = fromY; x != toX; x += stepX) {
         boolean isBlack = this.a.b(steep ? y : x, steep ? x : y);
         if (isBlack != inBlack) {
            ++transitions;
            inBlack = isBlack;
         }

         error += deltaY;
         if (error > 0) {
            if (y == toY) {
               break;
            }

            y += stepY;
            error -= deltaX;
         }
      }

      return new b_2(from, to, transitions);
   }

   public static void b(Map<o_2, Integer> counts, o_2 point) {
      Integer count = (Integer)counts.get(point);
      if (count != null) {
         count = count + 1;
      } else {
         count = 1;
      }

      counts.put(point, count);
   }

   public static final class b_2 {

      public final o_2 a;
      public final o_2 b;
      public final int c;

      public b_2(o_2 from, o_2 to, int transitions) {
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
         return firstEntry.c - secondEntry.c;
      }
   }
}
