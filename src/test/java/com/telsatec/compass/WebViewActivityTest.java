/*
 * Checks that WebViewActivity.start builds an intent from which the activity shows the given title
 * and loads the given URL into its web view. A plain Activity serves as the host only so the
 * started intent can be captured.
 */
package com.telsatec.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    @Test
    public void startShowsTheTitleAndLoadsThePage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.start(host, "file:///android_asset/agereement.html", "用户协议");
        Intent started = shadowOf(host).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The shadow web view records the URL of the last load call.
        assertEquals("file:///android_asset/agereement.html", shadowOf(page.webView).getLastLoadedUrl());
    }
}
