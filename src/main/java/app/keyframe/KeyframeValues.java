/*
 * Holds the start and end values of a keyframe segment. setValues overwrites them in place, keeps
 * only those two arguments, and returns the same object.
 */
package app.keyframe;

public class KeyframeValues<T> {
  public T startValue;
  public T endValue;

  public KeyframeValues<T> setValues(
      float startFrame,
      float endFrame,
      T startValue,
      T endValue,
      float linearKeyframeProgress,
      float overallProgress,
      float interpolatedKeyframeProgress) {
    this.startValue = startValue;
    this.endValue = endValue;
    return this;
  }


}
