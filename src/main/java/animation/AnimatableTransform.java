/*
 * Turns a layer's TransformProperties into keyframe animations for anchor point, position, scale,
 * rotation, opacity, start and end opacity, skew and skew angle, then composes their current
 * values into one android Matrix. The expected use is to construct it, register the animations
 * with addAnimations and addListener, then call setProgress each frame before getMatrix or
 * getMatrixAtProgress. Both getters reset and return the same matrix field, so a returned Matrix
 * is overwritten by the next call. applyValueCallback lets callers drive a property from a
 * ValueCalculator instead.
 */
package animation;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.Collections;

import app.keyframe.Keyframe;
import value.ScaleXy;
import app.keyframe.ValueCalculator;
import model.TransformProperties;
import layer.AnimatedLayer;
import property.AnimationProperty;

public class AnimatableTransform {
    public BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    public BaseKeyframeAnimation<?, PointF> position;
    public BaseKeyframeAnimation<ScaleXy, ScaleXy> scale;
    public BaseKeyframeAnimation<Float, Float> rotation;
  public BaseKeyframeAnimation<Integer, Integer> opacity;
  public BaseKeyframeAnimation<?, Float> startOpacity;
  public BaseKeyframeAnimation<?, Float> endOpacity;
  public FloatKeyframeAnimation skew;
  public FloatKeyframeAnimation skewAngle;

  /**
   * Shared output of getMatrix and getMatrixAtProgress; copy it if it must outlive the next call.
   */
  public final Matrix matrix = new Matrix();
  /**
   * Allocated in the constructor only when a skew animation exists; getMatrix touches them only
   * under the same skew != null test.
   */
  public final Matrix skewMatrix1;
  public final Matrix skewMatrix2;
  public final Matrix skewMatrix3;
  public final float[] skewValues;

  public AnimatableTransform(TransformProperties properties) {
    this.anchorPoint = properties.getAnchorPoint() == null ? null : properties.getAnchorPoint().createAnimation();
    this.position = properties.getPosition() == null ? null : properties.getPosition().createAnimation();
    this.scale = properties.getScale() == null ? null : properties.getScale().createAnimation();
    this.rotation = properties.getRotation() == null ? null : properties.getRotation().createAnimation();
    if (properties.getSkew() == null) {
      skew = null;
    } else {
      // The cast throws ClassCastException if the skew property builds any other animation type;
      // getMatrix relies on getFloatValue from this type.
      skew = (FloatKeyframeAnimation) properties.getSkew().createAnimation();
    }
    if (skew != null) {
      skewMatrix1 = new Matrix();
      skewMatrix2 = new Matrix();
      skewMatrix3 = new Matrix();
      skewValues = new float[9];
    } else {
      skewMatrix1 = null;
      skewMatrix2 = null;
      skewMatrix3 = null;
      skewValues = null;
    }
    if (properties.getSkewAngle() == null) {
      skewAngle = null;
    } else {
      skewAngle = (FloatKeyframeAnimation) properties.getSkewAngle().createAnimation();
    }
    // With no opacity property the field stays at its default null.
    if (properties.getOpacity() != null) {
      this.opacity = properties.getOpacity().createAnimation();
    }

    if (properties.getStartOpacity() != null) {
      this.startOpacity = properties.getStartOpacity().createAnimation();
    } else {
      this.startOpacity = null;
    }

    if (properties.getEndOpacity() != null) {
      this.endOpacity = properties.getEndOpacity().createAnimation();
    } else {
      this.endOpacity = null;
    }
  }

  /**
   * Registers all nine fields, null ones included, in the same order setProgress uses.
   */
  public void addAnimations(AnimatedLayer layer) {
    layer.addAnimation(opacity);
    layer.addAnimation(startOpacity);
    layer.addAnimation(endOpacity);
    layer.addAnimation(anchorPoint);
    layer.addAnimation(position);
    layer.addAnimation(scale);
    layer.addAnimation(rotation);
    layer.addAnimation(skew);
    layer.addAnimation(skewAngle);
  }

  /**
   * Skips absent properties, so one listener hears updates from every animation that exists.
   */
  public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
    if (opacity != null) {
      opacity.addUpdateListener(listener);
    }
    if (startOpacity != null) {
      startOpacity.addUpdateListener(listener);
    }
    if (endOpacity != null) {
      endOpacity.addUpdateListener(listener);
    }
    if (anchorPoint != null) {
      anchorPoint.addUpdateListener(listener);
    }
    if (position != null) {
      position.addUpdateListener(listener);
    }
    if (scale != null) {
      scale.addUpdateListener(listener);
    }
    if (rotation != null) {
      rotation.addUpdateListener(listener);
    }
    if (skew != null) {
      skew.addUpdateListener( listener);
    }
    if (skewAngle != null) {
      skewAngle.addUpdateListener(listener);
    }
  }

    /**
     * Returns true only when the property was handled. Anchor point, position, scale, rotation and
     * opacity get a new StaticKeyframeAnimation when missing, with default values PointF(0,0),
     * ScaleXy(), 0f and 100. Position X and Y are handled only when position is a
     * HourlyAqiAdapter. Start opacity, end opacity, skew and skew angle are handled only when they
     * already exist; otherwise the call returns false. A newly created animation is not added to
     * any layer or listener here.
     */
    public <T> boolean applyValueCallback(T property, ValueCalculator<T> valueCalculator) {
    if (property == AnimationProperty.TRANSFORM_ANCHOR_POINT) {
      if (anchorPoint == null) {
        anchorPoint = new StaticKeyframeAnimation(valueCalculator, new PointF());
      } else {
        anchorPoint.setValueCallback((ValueCalculator<PointF>) valueCalculator);
      }
    } else if (property == AnimationProperty.TRANSFORM_POSITION) {
      if (position == null) {
        position = new StaticKeyframeAnimation(valueCalculator, new PointF());
      } else {
        position.setValueCallback((ValueCalculator<PointF>) valueCalculator);
      }
    } else if (property == AnimationProperty.TRANSFORM_POSITION_X && position instanceof HourlyAqiAdapter) {
      ((HourlyAqiAdapter) position).setXValueCallback((ValueCalculator<Float>) valueCalculator);
    } else if (property == AnimationProperty.TRANSFORM_POSITION_Y && position instanceof HourlyAqiAdapter) {
      ((HourlyAqiAdapter) position).setYValueCallback((ValueCalculator<Float>) valueCalculator);
    } else if (property == AnimationProperty.TRANSFORM_SCALE) {
      if (scale == null) {
        scale = new StaticKeyframeAnimation(valueCalculator, new ScaleXy());
      } else {
        scale.setValueCallback((ValueCalculator<ScaleXy>) valueCalculator);
      }
    } else if (property == AnimationProperty.TRANSFORM_ROTATION) {
      if (rotation == null) {
        rotation = new StaticKeyframeAnimation(valueCalculator, 0f);
      } else {
        rotation.setValueCallback((ValueCalculator<Float>) valueCalculator);
      }
    } else if (property == AnimationProperty.TRANSFORM_OPACITY) {
      if (opacity == null) {
        opacity = new StaticKeyframeAnimation(valueCalculator, 100);
      } else {
        opacity.setValueCallback((ValueCalculator<Integer>) valueCalculator);
      }
    } else if (property == AnimationProperty.TRANSFORM_START_OPACITY && startOpacity != null) {
      if (startOpacity == null) {
        startOpacity = new StaticKeyframeAnimation(valueCalculator, 100);
      } else {
        startOpacity.setValueCallback((ValueCalculator<Float>) valueCalculator);
      }
    } else if (property == AnimationProperty.TRANSFORM_END_OPACITY && endOpacity != null) {
      if (endOpacity == null) {
        endOpacity = new StaticKeyframeAnimation(valueCalculator, 100);
      } else {
        endOpacity.setValueCallback((ValueCalculator<Float>) valueCalculator);
      }
    }  else if (property == AnimationProperty.TRANSFORM_SKEW && skew != null) {
      if (skew == null) {
        skew = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
      }
      skew.setValueCallback((ValueCalculator<Float>) valueCalculator);
    } else if (property == AnimationProperty.TRANSFORM_SKEW_ANGLE && skewAngle != null) {
      if (skewAngle == null) {
        skewAngle = new FloatKeyframeAnimation(Collections.singletonList(new Keyframe<>(0f)));
      }
      skewAngle.setValueCallback((ValueCalculator<Float>) valueCalculator);
    } else {
      return false;
    }

    return true;
  }

    public BaseKeyframeAnimation<?, Float> getEndOpacity() {
    return endOpacity;
  }

  /**
   * Each pre* call multiplies on the right, so a point is mapped in reverse order: minus the
   * anchor, then scale, skew, rotation, and finally position. For example, with anchor (10,0),
   * scale 2 and position (100,0), the point (10,0) goes to (0,0) and ends at (100,0), so the
   * anchor lands on the position.
   */
  public Matrix getMatrix() {
    matrix.reset();

    BaseKeyframeAnimation<?, PointF> position = this.position;
    if (position != null) {
      PointF value = position.getValue();
      // Zero offsets are skipped since they would leave the matrix unchanged.
      if (value.x != 0.0F || value.y != 0.0F) {
        matrix.preTranslate(value.x, value.y);
      }
    }

    BaseKeyframeAnimation<Float, Float> rotation = this.rotation;
    if (rotation != null) {
      // Static animations expose their value through getValue. Any other rotation animation is
      // cast to FloatKeyframeAnimation, which throws for a different subclass.
      float value = rotation instanceof StaticKeyframeAnimation ?
              rotation.getValue() : ((FloatKeyframeAnimation) rotation).getFloatValue();
      if (value != 0.0F) {
        matrix.preRotate(value);
      }
    }

    // Skew along the skew angle: rotate, shear, then rotate back.
    if (this.skew != null) {
      FloatKeyframeAnimation skewAngle = this.skewAngle;
      // cos(90° − a) is sin(a) and sin(90° − a) is cos(a), so a missing skew angle (angle 0, s 1)
      // matches a = 0. The first and third matrices are rotations that undo each other, around a
      // vertical shear by tan(skew). With a = 0 and skew 45°, (0,1) maps to (1,0), shears to
      // (1,1), and rotates back to (−1,1): a horizontal shear x' = x − tan·y.
      float angle = skewAngle == null ? 0F : (float) Math.cos(Math.toRadians(-skewAngle.getFloatValue() + 90f));
      float s = skewAngle == null ? 1F : (float) Math.sin(Math.toRadians(-skewAngle.getFloatValue() + 90f));
      float tan = (float) Math.tan(Math.toRadians(this.skew.getFloatValue()));
      // The scratch array is shared, so it is zeroed first. Otherwise entries a matrix leaves
      // unset, such as MSKEW_X in the shear, would keep the previous matrix's values.
      resetSkewValues();
      skewValues[Matrix.MSCALE_X] = angle;
      skewValues[Matrix.MSKEW_X] = s;
      skewValues[Matrix.MSKEW_Y] = -s;
      skewValues[Matrix.MSCALE_Y] = angle;
      skewValues[Matrix.MPERSP_2] = 1;
      skewMatrix1.setValues(skewValues);

      resetSkewValues();
      skewValues[Matrix.MSCALE_X] = 1;
      skewValues[Matrix.MSKEW_Y] = tan;

      skewValues[Matrix.MSCALE_Y] = 1;
      skewValues[Matrix.MPERSP_2] = 1;
      skewMatrix2.setValues(skewValues);

      resetSkewValues();
      skewValues[Matrix.MSCALE_X] = angle;
      skewValues[Matrix.MSKEW_X] = -s;
      skewValues[Matrix.MSKEW_Y] = s;
      skewValues[Matrix.MSCALE_Y] = angle;
      skewValues[Matrix.MPERSP_2] = 1;
      skewMatrix3.setValues(skewValues);
      // setValues overwrites all nine entries on every call, so these in-place preConcat results
      // never build up across frames; the product applies M1 first, then the shear, then M3.
      skewMatrix2.preConcat(skewMatrix1);
      skewMatrix3.preConcat(skewMatrix2);
      matrix.preConcat(skewMatrix3);
    }

    BaseKeyframeAnimation<?, ScaleXy> scale = this.scale;
    if (scale != null) {
      ScaleXy value = scale.getValue();
      // Unit scale is skipped as a no-op.
      if (value.getScaleX() != 1f || value.getScaleY() != 1f) {
        matrix.preScale(value.getScaleX(), value.getScaleY());
      }
    }

    BaseKeyframeAnimation<?, PointF> anchorPoint = this.anchorPoint;
    if (anchorPoint != null) {
      PointF value = anchorPoint.getValue();
      if (value.x != 0.0F || value.y != 0.0F) {
        matrix.preTranslate(-value.x, -value.y);
      }
    }

    return matrix;
  }

  /**
   * skewValues exists only when skew does; getMatrix calls this only inside its skew branch.
   */
  public final void resetSkewValues() {
    for (int i = 0; i < 9; i++) {
      skewValues[i] = 0.0F;
    }
  }

  /**
   * Blends from identity toward the current transform using the animations' present values.
   * Translation and rotation grow linearly and scale grows geometrically. For example, at progress
   * 0.5 a position of (100,0) becomes (50,0) and a scale of 4 becomes 2. Rotation turns about the
   * anchor point, with no anchor offset and no skew applied.
   */
  public Matrix getMatrixAtProgress(float progress) {
    PointF pointF = position == null ? null : position.getValue();
    ScaleXy scaleXy = scale == null ? null : scale.getValue();
    matrix.reset();
    if (pointF != null) {
      matrix.preTranslate(pointF.x * progress, pointF.y * progress);
    }
    if (scaleXy != null) {
      matrix.preScale(
              (float) Math.pow(scaleXy.getScaleX(), progress),
              (float) Math.pow(scaleXy.getScaleY(), progress));
    }
    BaseKeyframeAnimation<?, Float> rotation = this.rotation;
    if (rotation != null) {
      float value = rotation.getValue();
      PointF anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getValue();
      matrix.preRotate(value * progress, anchorPoint == null ? 0f : anchorPoint.x,
              anchorPoint == null ? 0f : anchorPoint.y);
    }
    return matrix;
  }

  public BaseKeyframeAnimation<?, Integer> getOpacity() {
    return opacity;
  }

  public BaseKeyframeAnimation<?, Float> getStartOpacity() {
    return startOpacity;
  }

  /**
   * Pushes one progress value into every existing animation; call it before getMatrix so the
   * matrix reflects this frame.
   */
  public void setProgress(float progress) {
    if (opacity != null) {
      opacity.setProgress(progress);
    }
    if (startOpacity != null) {
      startOpacity.setProgress(progress);
    }
    if (endOpacity != null) {
      endOpacity.setProgress(progress);
    }
    if (anchorPoint != null) {
      anchorPoint.setProgress(progress);
    }
    if (position != null) {
      position.setProgress(progress);
    }
    if (scale != null) {
      scale.setProgress(progress);
    }
    if (rotation != null) {
      rotation.setProgress(progress);
    }
    if (skew != null) {
      skew.setProgress(progress);
    }
    if (skewAngle != null) {
      skewAngle.setProgress(progress);
    }

  }
}
