/*
 * A mutable set of shape and color values. The constructor sets an 8 dp radius, converted to
 * pixels by DpUtils, and copies it into radiusTop and radiusBottom, so later changes to radius do
 * not update them.
 */
package app.style;

import android.graphics.Color;

import app.util.DpUtils;

public final class CornerStyle {
  public int padding;
  
  public int width;
  
  public int height;
  
  public int gravity;
  
  public float elevation;
  
  public float radius;
  
  public float radiusTop;
  
  public float radiusBottom;
  
  public float explicitBorderWidth;
  
  public int fillColor;
  
  public int strokeColor;
  
  public int strokeWidth;
  
  public CornerStyle() {
    this.radius = DpUtils.dpToPx(8.0F);
    this.radiusTop = this.radius;
    this.radiusBottom = this.radius;
    this.fillColor = Color.parseColor("");
    this.strokeColor = Color.parseColor("");
    this.strokeWidth = 0;
  }
  
  public final float getBorderWidth() {
    // A positive explicitBorderWidth is used as is; otherwise the width is half the radius, for
    // example 6 for a radius of 12.
    float borderWidth = (this.explicitBorderWidth > 0) ? this.explicitBorderWidth : (this.radius / 2);
    return borderWidth;
  }
}
