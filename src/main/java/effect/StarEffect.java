/*
 * Places a fixed set of stars once in the constructor. Each update call then steps every star's
 * alpha up or down and bounces it at 0 and 255, and draw paints each star with its current alpha.
 * Both methods lock the instance, so a draw never sees a half-stepped frame.
 */
package effect;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * A starry sky: stars at random places over a width x height area, each twinkling (its
 * brightness rising and falling at its own pace), drawn as dots or rings of the given colour.
 */
public class StarEffect implements Effect {

    private final float[] x;
    private final float[] y;
    private final float[] radius;
    private final int[] alpha;
    private final int[] step;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StarEffect(int width, int height, int starCount, int color, boolean fill) {
        Random random = new Random();
        x = new float[starCount];
        y = new float[starCount];
        radius = new float[starCount];
        alpha = new int[starCount];
        step = new int[starCount];
        for (int i = 0; i < starCount; i++) {
            // Math.max keeps the bound at 1 or more because nextInt throws on a bound of zero or
            // less, so a zero-sized area puts every star at 0.
            x[i] = random.nextInt(Math.max(1, width));
            y[i] = random.nextInt(Math.max(1, height));
            radius[i] = 1.5f + random.nextFloat() * 2.5f;
            alpha[i] = random.nextInt(256);
            // Each star moves 4 to 11 alpha units per update, starting upward or downward at
            // random.
            step[i] = (random.nextBoolean() ? 1 : -1) * (4 + random.nextInt(8));
        }
        paint.setColor(color);
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    @Override
    public synchronized void update() {
        for (int i = 0; i < alpha.length; i++) {
            alpha[i] += step[i];
            // An overshoot is clamped back into 0..255 and the direction flips: alpha 250 with
            // step 10 becomes 260, then 255 with step -10.
            if (alpha[i] > 255 || alpha[i] < 0) {
                step[i] = -step[i];
                alpha[i] = Math.max(0, Math.min(255, alpha[i]));
            }
        }
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        for (int i = 0; i < alpha.length; i++) {
            paint.setAlpha(alpha[i]);
            canvas.drawCircle(x[i], y[i], radius[i], paint);
        }
    }
}
