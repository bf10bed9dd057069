/*
 * Checks that the button toggles top_layout. The first click animates it out and leaves it GONE
 * once 500 ms of animation time pass. The second click makes it VISIBLE at once with an animation
 * attached.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void buttonTogglesTheTopBar() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        View top = activity.findViewById(R.id.top_layout);
        assertEquals(View.VISIBLE, top.getVisibility());
        activity.button.performClick();   // slides out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, top.getVisibility());
        activity.button.performClick();   // slides in
        assertEquals(View.VISIBLE, top.getVisibility());
        // The slide-in animation is still attached because the looper is not advanced after the
        // second click.
        assertNotNull(top.getAnimation());
    }
}
