/*
 * Finds the four corners of a dark shape in a binary image, starting from a square around a given
 * center. The constructor fixes that start square and rejects it if it leaves the image. detect
 * grows each side outward with hasBlackPixels until no side touches black, then walks diagonal
 * segments in from each corner of the grown box with findBlackPointOnSegment. It returns the
 * corner points nudged by one pixel, or throws NotFoundException when a side reaches the image
 * edge or a corner finds no black.
 */
package app.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class QuadDetector {
    public final BitMatrix image;
    /**
     * bottom, left, right and top are the start square's inclusive bounds. detect works on local
     * copies, so these never change and each call begins from the same square.
     */
    public final int bottom;
    public final int height;
    public final int left;
    public final int right;
    public final int top;
    public final int width;

    public QuadDetector(BitMatrix bitMatrix, int size, int x, int y) throws NotFoundException {
        this.image = bitMatrix;
        this.height = bitMatrix.getHeight();
        this.width = bitMatrix.getWidth();
        // Integer division: for size 10 at x 50, y 40 the square spans columns 45 to 55 and rows
        // 35 to 45, and an odd size loses its remainder.
        int halfSize = size / 2;
        this.left = x - halfSize;
        this.right = x + halfSize;
        this.top = y - halfSize;
        this.bottom = halfSize + y;
        // The start square must lie wholly inside the image, otherwise no search is tried.
        if (this.top < 0 || this.left < 0 || this.bottom >= this.height || this.right >= this.width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public ResultPoint[] detect() throws NotFoundException {
        int left = this.left;
        int right = this.right;
        int top = this.top;
        int bottom = this.bottom;
        boolean completed = false;
        boolean foundOnBorder = false;
        // expanded starts true so the outer loop runs at least one pass, while the foundOn flags
        // keep their values across passes.
        boolean expanded = true;
        boolean foundOnRight = false;
        boolean foundOnBottom = false;
        boolean foundOnLeft = false;
        boolean foundOnTop = false;
        // Push each side outward until a full pass finds no black pixel on any border.
        while (true) {
            // A pass that moved no side ends the search successfully, and this is the only place
            // completed becomes true.
            if (!expanded) {
                completed = true;
                break;
            }
            expanded = false;
            boolean rightBlack = true;
            // Until black is first seen on this side, white columns are skipped outward; after
            // that, the side stops at the first all-white column beyond the shape. The other three
            // sides follow the same rule.
            while ((rightBlack || !foundOnRight) && right < this.width) {
                rightBlack = hasBlackPixels(top, bottom, right, false);
                if (rightBlack) {
                    right++;
                    foundOnRight = true;
                    expanded = true;
                } else if (!foundOnRight) {
                    right++;
                }
            }
            // Reaching the image edge means the shape was not enclosed, so the loop exits with
            // completed still false and detect throws.
            if (right >= this.width) {
                break;
            }
            boolean bottomBlack = true;
            while ((bottomBlack || !foundOnBottom) && bottom < this.height) {
                bottomBlack = hasBlackPixels(left, right, bottom, true);
                if (bottomBlack) {
                    bottom++;
                    foundOnBottom = true;
                    expanded = true;
                } else if (!foundOnBottom) {
                    bottom++;
                }
            }
            if (bottom >= this.height) {
                break;
            }
            boolean leftBlack = true;
            while ((leftBlack || !foundOnLeft) && left >= 0) {
                leftBlack = hasBlackPixels(top, bottom, left, false);
                if (leftBlack) {
                    left--;
                    expanded = true;
                    foundOnLeft = true;
                } else if (!foundOnLeft) {
                    left--;
                }
            }
            if (left < 0) {
                break;
            }
            boolean topBlack = true;
            while ((topBlack || !foundOnTop) && top >= 0) {
                topBlack = hasBlackPixels(left, right, top, true);
                if (topBlack) {
                    top--;
                    expanded = true;
                    foundOnTop = true;
                } else if (!foundOnTop) {
                    top--;
                }
            }
            if (top < 0) {
                break;
            }
            // Each side loop either finds black or reaches the edge, so any first pass that
            // survives moves a side and sets this flag.
            if (expanded) {
                foundOnBorder = true;
            }
        }
        if (completed && foundOnBorder) {
            // The box width caps how far each of the four corner searches may move inward.
            int maxSize = right - left;
            ResultPoint leftBottom = null;
            // Each step cuts the corner with a longer diagonal, from the left side at bottom -
            // step to the bottom side at left + step. The first hit is therefore the black pixel
            // nearest that corner along such diagonals.
            int leftBottomStep = 1;
            while (leftBottom == null && leftBottomStep < maxSize) {
                leftBottom = findBlackPointOnSegment(left, bottom - leftBottomStep, left + leftBottomStep, bottom);
                leftBottomStep++;
            }
            if (leftBottom == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            ResultPoint leftTop = null;
            int leftTopStep = 1;
            while (leftTop == null && leftTopStep < maxSize) {
                leftTop = findBlackPointOnSegment(left, top + leftTopStep, left + leftTopStep, top);
                leftTopStep++;
            }
            if (leftTop == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            ResultPoint rightTop = null;
            int rightTopStep = 1;
            while (rightTop == null && rightTopStep < maxSize) {
                rightTop = findBlackPointOnSegment(right, top + rightTopStep, right - rightTopStep, top);
                rightTopStep++;
            }
            if (rightTop == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            ResultPoint rightBottom = null;
            int rightBottomStep = 1;
            while (rightBottom == null && rightBottomStep < maxSize) {
                rightBottom = findBlackPointOnSegment(right, bottom - rightBottomStep, right - rightBottomStep, bottom);
                rightBottomStep++;
            }
            if (rightBottom == null) {
                throw NotFoundException.getNotFoundInstance();
            }
            float x = rightBottom.getX();
            float y = rightBottom.getY();
            float x2 = leftBottom.getX();
            float y2 = leftBottom.getY();
            float x3 = rightTop.getX();
            float y3 = rightTop.getY();
            float x4 = leftTop.getX();
            float y4 = leftTop.getY();
            // Both branches return leftTop, leftBottom, rightTop and rightBottom in that order.
            // The one-pixel offsets applied depend on whether rightBottom lies left of the image's
            // horizontal middle.
            return x < this.width / 2.0f ? new ResultPoint[]{new ResultPoint(x4 - 1.0f, y4 + 1.0f), new ResultPoint(x2 + 1.0f, y2 + 1.0f), new ResultPoint(x3 - 1.0f, y3 - 1.0f), new ResultPoint(x + 1.0f, y - 1.0f)} : new ResultPoint[]{new ResultPoint(x4 + 1.0f, y4 + 1.0f), new ResultPoint(x2 + 1.0f, y2 - 1.0f), new ResultPoint(x3 - 1.0f, y3 + 1.0f), new ResultPoint(x - 1.0f, y - 1.0f)};
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Scans an inclusive range: columns start to end on row fixed when horizontal, otherwise rows
     * start to end on column fixed. It returns true at the first set pixel, and start greater than
     * end gives false.
     */
    public final boolean hasBlackPixels(int start, int end, int fixed, boolean horizontal) {
        if (horizontal) {
            while (start <= end) {
                if (this.image.get(start, fixed)) {
                    return true;
                }
                start++;
            }
        } else {
            while (start <= end) {
                if (this.image.get(fixed, start)) {
                    return true;
                }
                start++;
            }
        }
        return false;
    }

    /**
     * Samples round(length) evenly spaced points from the start, never the end point, and returns
     * the first set pixel. For (0,7) to (3,10), a length of 4.24 rounds to 4 and each step is
     * 0.75, so it tests (0,7), (1,8), (2,9) and (2,9).
     */
    public final ResultPoint findBlackPointOnSegment(float fromX, float fromY, float toX, float toY) {
        int steps = MathUtils.round(MathUtils.distance(fromX, fromY, toX, toY));
        float stepCount = steps;
        float stepX = (toX - fromX) / stepCount;
        float stepY = (toY - fromY) / stepCount;
        for (int i = 0; i < steps; i++) {
            float position = i;
            int pointX = MathUtils.round((position * stepX) + fromX);
            int pointY = MathUtils.round((position * stepY) + fromY);
            if (this.image.get(pointX, pointY)) {
                return new ResultPoint(pointX, pointY);
            }
        }
        return null;
    }
}
