package com.telsatec.compass.swipebacklayout.activity;

import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that closes when the user swipes right from the left edge of the screen over more
 * than a third of its width.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private float downX = -1;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int width = getWindow().getDecorView().getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX() < width / 10f ? ev.getX() : -1;
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downX >= 0 && ev.getX() - downX > width / 3f
                        && Math.abs(ev.getY() - downY) < ev.getX() - downX) {
                    downX = -1;
                    finish();
                    return true;
                }
                downX = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
