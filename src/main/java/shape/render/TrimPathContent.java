/*
 * Holds the start, end and offset animations of a trim and relays their changes to listeners. Each
 * animation is registered with the layer and listens back to this object. onValueChanged then
 * forwards every change to each listener added through addListener, such as PathContent, which
 * applies the trim. It draws nothing itself and ignores setContents.
 */
package shape.render;

import java.util.ArrayList;
import java.util.List;

import animation.BaseKeyframeAnimation;
import layers.AnimatedLayer;
import shape.TrimModel;

public class TrimPathContent implements Content, BaseKeyframeAnimation.AnimationListener {
    public final String name;
    /**
     * PathContent reads this and only joins trims of type SIMULTANEOUSLY.
     */
    public final TrimModel.TrimType trimType;

    public final BaseKeyframeAnimation<?, Float> startAnimation;
    public final BaseKeyframeAnimation<?, Float> endAnimation;
    public final BaseKeyframeAnimation<?, Float> offsetAnimation;
    public final boolean hidden;
    /**
     * Listeners keep their insertion order and are never removed, so adding one twice calls it
     * twice.
     */
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public TrimPathContent(AnimatedLayer layer, TrimModel trim) {
        name = trim.getName();
        hidden = trim.isHidden();
        trimType = trim.getTrimType();
        startAnimation = trim.getStart().createAnimation();
        endAnimation = trim.getEnd().createAnimation();
        offsetAnimation = trim.getOffset().createAnimation();
        layer.addAnimation(startAnimation);
        layer.addAnimation(endAnimation);
        layer.addAnimation(offsetAnimation);
        startAnimation.addUpdateListener(this);
        endAnimation.addUpdateListener(this);
        offsetAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // The size is read on each pass, so a listener added during a callback is also called in
        // the same round.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {

    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public TrimModel.TrimType getTrimType() {
        return trimType;
    }

    public BaseKeyframeAnimation<?, Float> getStartAnimation() {
        return startAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getOffsetAnimation() {
        return offsetAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getEndAnimation() {
        return endAnimation;
    }
}
