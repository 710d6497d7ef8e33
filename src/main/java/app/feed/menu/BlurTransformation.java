/*
 * Holds the blur radius, with the sampling factor fixed at 1, for the base transformation to read.
 */
package app.feed.menu;

public class BlurTransformation extends BlurTransformationBase {
  public int radius;
  
  public int sampling;
  
  public BlurTransformation(int radius) {
    this.radius = radius;
    this.sampling = 1;
  }
}
