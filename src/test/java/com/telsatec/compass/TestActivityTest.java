package com.telsatec.compass;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void buttonTogglesTheTopBar() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        View top = activity.findViewById(R.id.top_layout);
        assertEquals(View.VISIBLE, top.getVisibility());
        activity.button.performClick();
        activity.button.performClick();
        assertEquals(View.GONE, top.getVisibility());
        activity.button.performClick();
        assertEquals(View.VISIBLE, top.getVisibility());
    }
}
