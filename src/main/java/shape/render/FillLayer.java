/*
 * Draws a shape fill for an animated layer, using the paint from Layer after setting its color
 * from an animated value and, when present, a color filter. The constructor passes opacity and
 * stroke settings from FillModel up to Layer. It registers the color animation with the layer so
 * the animation is advanced, and listens for its updates. addValueCallback lets callers override
 * the color, or install, replace or remove a static color-filter animation. The old filter
 * animation is removed from the layer before a new one is added, so only one filter animation is
 * ever registered.
 */
package shape.render;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import animation.BaseKeyframeAnimation;
import animation.ColorAnimation;
import animation.StaticKeyframeAnimation;
import drawable.AnimatedDrawable;
import drawable.AnimationProperty;
import layers.AnimatedLayer;
import shape.FillModel;
import app.keyframe.ValueCalculator;

public class FillLayer extends Layer {
    public final String name;
    public final boolean hidden;
    public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    public final AnimatedLayer layer;

    public FillLayer(AnimatedDrawable drawable, AnimatedLayer animatedLayer, FillModel model){
        super(drawable, animatedLayer,model.getOpacity().createAnimation(),model.getTintOpacity().createAnimation(),model.getCap(),model.getJoin(),model.getMiterLimit(),model.getDashPattern(),model.getDashOffset());
        this.layer = animatedLayer;
        this.name = model.getName();
        this.hidden = model.isHidden();
        this.colorAnimation = model.getColor().createAnimation();
        this.colorAnimation.addUpdateListener(this);
        animatedLayer.addAnimation(colorAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha){
        // Hidden fills draw nothing and also skip the color setup.
        if(this.hidden){
            return;
        }
        // The cast relies on the color animation being a ColorAnimation.
        this.paint.setColor(((ColorAnimation)colorAnimation).getColor());
        if(colorFilterAnimation!=null){
            paint.setColorFilter(colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName(){
        return name;
    }

    @Override
    public <T> void addValueCallback(T property, ValueCalculator<T> callback) {
        // Every property goes to the base class first; only COLOR and COLOR_FILTER are handled
        // here as well.
        super.addValueCallback(property, callback);
        if (property == AnimationProperty.COLOR) {
            this.colorAnimation.setValueCallback((ValueCalculator<Integer>) callback);
        } else if (property == AnimationProperty.COLOR_FILTER) {
            if (colorFilterAnimation != null) {
                layer.removeAnimation(colorFilterAnimation);
            }

            // A null callback clears the filter animation entirely.
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new StaticKeyframeAnimation<>((ValueCalculator<ColorFilter>) callback);
                colorFilterAnimation.addUpdateListener(this);
                layer.addAnimation(colorFilterAnimation);
            }
        }
    }
}
