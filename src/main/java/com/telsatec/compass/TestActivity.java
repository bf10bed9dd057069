/*
 * Toggles a top panel with a button. Each tap flips topVisible and slides the panel in or out over
 * 400 ms through SlideAnimator. Views are bound right after setContentView, so they are available
 * when the listener is attached.
 */
package com.telsatec.compass;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.SlideAnimator;

public class TestActivity extends Activity {
    @BindView(R.id.top_layout) public RelativeLayout topLayout;
    @BindView(R.id.button) public TextView button;

    /**
     * Mirrors whether the panel is shown. It starts true because the panel is visible at launch.
     */
    public boolean topVisible = true;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on every tap. Because it starts true, the first tap takes the
                // slideOut branch.
                topVisible ^= true;
                if (topVisible) {
                    SlideAnimator.getInstance().slideIn(topLayout, 400L);
                } else {
                    SlideAnimator.getInstance().slideOut(topLayout, 400L);
                }
            }
        });

    }
}
