/*
 * Receives VoicePlayer results and passes each one to the UI thread, where PageSwitchRunnable
 * moves the pager and speaks the next of the three texts held here.
 */
package app.weather.ui;

import android.app.Activity;
import android.widget.ImageView;

import com.telsatec.compass.view.NoSlidingViewPager;

import app.util.VoicePlayer;

public class PageSwitchListener implements VoicePlayer.VoiceCallback {
    public final WeatherAdapter adapter;
    public final NoSlidingViewPager pager;
    public final String first;
    public final String second;
    public final String third;
    public final ImageView icon;

    public PageSwitchListener(WeatherAdapter adapter, NoSlidingViewPager pager, String first, String second, String third, ImageView icon) {
        this.adapter = adapter;
        this.pager = pager;
        this.first = first;
        this.second = second;
        this.third = third;
        this.icon = icon;
    }

    @Override
    public void onResult(int index) {
        ((Activity) this.adapter.context).runOnUiThread(new PageSwitchRunnable(this, index));
    }
}
