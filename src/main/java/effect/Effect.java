package effect;

import android.graphics.Canvas;

/**
 * An animated picture that EffectAnimation advances on its worker thread and draws on the main
 * thread.
 */
public interface Effect {

    /** One step of the animation, about every 30 ms. */
    void update();

    void draw(Canvas canvas);
}
