/*
 * Keyframe animation with an empty keyframe list whose value always comes from its
 * ValueCalculator. The calculator receives the fixed staticValue as both start and end value, plus
 * the current progress. AnimatableTransform creates one when a callback targets a property that
 * has no animation.
 */
package animation;

import java.util.Collections;

import app.keyframe.Keyframe;
import app.keyframe.ValueCalculator;

public class StaticKeyframeAnimation<K, V> extends BaseKeyframeAnimation<K, V> {
  public final V staticValue;

  public StaticKeyframeAnimation( ValueCalculator<V> valueCalculator) {
    // The one-argument form leaves staticValue null, so the calculator gets null start and end
    // values.
    this(valueCalculator, null);
  }

  public StaticKeyframeAnimation( ValueCalculator<V> valueCalculator, V staticValue) {
    super(Collections.<Keyframe<K>>emptyList());
    setValueCallback(valueCalculator);
    this.staticValue = staticValue;
  }

  /**
   * Fixed at 1 because there are no keyframes to derive a range from.
   */
  @Override public float getEndProgress() {
    return 1;
  }

  @SuppressWarnings("unchecked")
  @Override public V getValue() {
    // Frame times are passed as 0 and the current progress fills all three progress arguments.
    return valueCalculator.computeValue(0f, 0f, staticValue, staticValue, getProgress(),
        getProgress(), getProgress());
  }

  @Override public V getValue(Keyframe<K> keyframe, float keyframeProgress) {
    return getValue();
  }

  /**
   * Delegates to the base dispose only while a calculator is set.
   */
  @Override public void dispose() {
    if (valueCalculator != null) {
      super.dispose();
    }
  }

  @Override
  public void setProgress(float progress) {
    // Only stores the value; nothing here clamps it or notifies listeners, so getValue sees
    // exactly what was passed.
    this.progress = progress;
  }
}
