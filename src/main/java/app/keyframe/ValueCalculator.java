/*
 * Produces the value for a keyframe segment. computeValue loads the segment into the single reused
 * values holder and passes it to getValue, which ignores it here and returns the value given at
 * construction, or null.
 */
package app.keyframe;

import animation.BaseKeyframeAnimation;

/**
 * 此类将帮助计算动画制作中的每个关键点。
 */
public class ValueCalculator<T> {

  public final KeyframeValues<T> values = new KeyframeValues<>();

  public T value = null;
  public ValueCalculator() {
  }


  public ValueCalculator(T value) {
     this.value = value;
  }

  /**
   * Registers nothing; the listener is ignored.
   */
  public final void addListener( BaseKeyframeAnimation<?, ?> listener) {
  }

  public T getValue(KeyframeValues<T> keyframeValues) {
    return value;
  }

  /**
   * 填入关键帧的起始值和结束值，并返回计算出的值。
   */
  public final T computeValue(
          float startFrame,
          float endFrame,
          T startValue,
          T endValue,
          float linearKeyframeProgress,
          float overallProgress,
          float absEndFrame) {
    values.setValues(
            startFrame, endFrame, startValue, endValue, linearKeyframeProgress, overallProgress, absEndFrame);
    return getValue(values);
  }


}
