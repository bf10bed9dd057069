/*
 * Draws the INDEX labels in equal bands down the padded height and maps a touch's y to a band. A
 * down or move event that lands on a new band highlights that band, shows its label in the overlay
 * and reports it to the listener. An up or cancel event clears the highlight and hides the
 * overlay.
 */
package com.telsatec.compass.citypicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index at the side of the city list: touching a letter reports it, and shows it in
 * the overlay text while the finger is down.
 */
public class SideIndexBar extends View {
    /**
     * The array order sets the band order and the position reported to the listener.
     */
    public static final String[] INDEX = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L",
            "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};

    public interface SideIndexListener {
        void onIndexChanged(String index, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SideIndexListener listener;
    private TextView overlay;
    private int navigationBarHeight;
    /**
     * Band being touched, highlighted in onDraw; -1 while no finger is down.
     */
    private int current = -1;

    public SideIndexBar(Context context) {
        this(context, null);
    }

    public SideIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public void setOverlayTextView(TextView overlay) {
        this.overlay = overlay;
    }

    public void setOnIndexChangedListener(SideIndexListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // This is zero before layout. Example: a height of 500 with 10px padding top and bottom
        // gives 480 / 24 = 20px per band.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        for (int i = 0; i < INDEX.length; i++) {
            paint.setColor(i == current ? Color.rgb(79, 160, 255) : Color.GRAY);
            // The CENTER alignment centres the text on x, and the baseline sits three quarters of
            // the way down band i. Example: with top padding 10 and a band height of 20, the third
            // band gives 10 + 20 * 2 + 15 = 65.
            canvas.drawText(INDEX[i], getWidth() / 2f, getPaddingTop() + h * i + h * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = itemHeight();
        // The h guard keeps a touch before layout from dividing by zero. Example: y 95, top
        // padding 10 and h 20 give 85 / 20, truncated to band 4.
        int index = h <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / h);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Moving within one band does nothing, so the listener fires once per band change.
                if (index >= 0 && index < INDEX.length && index != current) {
                    current = index;
                    if (overlay != null) {
                        overlay.setVisibility(VISIBLE);
                        overlay.setText(INDEX[index]);
                    }
                    if (listener != null) {
                        listener.onIndexChanged(INDEX[index], index);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
