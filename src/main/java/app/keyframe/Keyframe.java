/*
 * Describes one animation segment in which a value moves from startValue at startFrame to endValue
 * at endFrame. The easing comes from either one interpolator or separate X and Y interpolators.
 * Frames are turned into fractions of the composition's length, so containsProgress can find the
 * keyframe that covers a given overall progress. Progress and the numeric start and end values are
 * computed lazily on first use and cached in public fields. Their starting marker values mean the
 * value has not been computed yet.
 */
package app.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import composition.AnimationComposition;

/**
*表示关键帧详细信息
 *值从起始值逐渐变为结束值frame0进入此帧(frame1)按指定的插值器进行动画处理。
*/
public class Keyframe<T> {

    public final AnimationComposition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final Interpolator interpolatorX;
    public final Interpolator interpolatorY;
    public final float startFrame;
    public Float endFrame;

    /**
     * These marker values stand for "not cached yet". The getters below fill the primitive copies
     * from startValue and endValue the first time they are called.
     */
    public float startValueFloat = -3987645.8f;
    public float endValueFloat = -3987645.8f;
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;
    /**
     * Float.MIN_VALUE marks progress as not yet computed. The getters replace it on their first
     * call, so later changes to endFrame are not reflected.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;

	public PointF startPoint = null;
    public PointF endPoint = null;

    public Keyframe(AnimationComposition composition, T startValue, T endValue,
									Interpolator interpolator,
                    float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.interpolatorX = null;
        this.interpolatorY = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Used when the X and Y components are eased separately; interpolator stays null.
     */
    public Keyframe(AnimationComposition composition, T startValue, T endValue,
									Interpolator interpolatorX, Interpolator interpolatorY, float startFrame,
									Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.interpolatorX = interpolatorX;
        this.interpolatorY = interpolatorY;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(AnimationComposition composition, T startValue, T endValue,
									Interpolator interpolator, Interpolator interpolatorX, Interpolator interpolatorY,
									float startFrame,
                    Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.interpolatorX = interpolatorX;
        this.interpolatorY = interpolatorY;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * A constant keyframe: with no composition the progress range is 0 to 1, so it covers all
     * progress, and start and end hold the same object.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.interpolatorX = null;
        this.interpolatorY = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(float progress) {
        // The range is half-open, so a progress equal to the end progress falls outside this
        // keyframe.
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
		if (startProgress == Float.MIN_VALUE) {
			// Example: a composition starting at frame 0 with 100 frames and a startFrame of 20
			// gives 0.2.
			startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
		}
        return startProgress;
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress ==  Float.MIN_VALUE) {
            // A null endFrame makes the keyframe run to the end of the composition.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                // Continuing the example, an endFrame of 50 adds 30/100, giving 0.5.
                endProgress = startProgress + durationProgress;
            }
        }
        return endProgress;
    }

    public boolean hasNoInterpolators() {
        return interpolator == null && interpolatorX == null && interpolatorY == null;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3987645.8f) {
            // The cast and unboxing need startValue to be a non-null Float; otherwise a
            // ClassCastException or NullPointerException is thrown.
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            // Needs startValue to be a non-null Integer, for the same reason as the float getters.
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }


    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    @Override public String toString() {
        return "Keyframe{" +
            "startValue=" + startValue +
            ", endValue=" + endValue +
            ", startFrame=" + startFrame +
            ", endFrame=" + endFrame +
            ", interpolator=" + interpolator +
            '}';
    }
}
