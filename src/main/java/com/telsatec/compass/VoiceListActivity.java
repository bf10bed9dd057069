/*
 * Lists voice video items that are stored as JSON in preferences. loadVoices reads the stored
 * string and decodes it into VideoItem objects. When the string is blank, the empty default list
 * is kept. Malformed JSON throws from Gson and escapes onCreate. The result is then attached to
 * the RecyclerView through VideoListAdapter. Leaving the foreground pauses the video player, and
 * every finish plays the close animation.
 */
package com.telsatec.compass;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telsatec.compass.skin.BaseActivity;
import com.telsatec.compass.video.player.lib.manager.VideoPlayerManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import settings.WeatherPreferences;

import app.weather.ui.VideoListAdapter;

import app.util.AppUtils;
import app.util.StringUtils;

import app.weather.VideoItem;

public class VoiceListActivity extends BaseActivity {

    @BindView(R.id.recyclerview) public RecyclerView recyclerview;

    public VideoListAdapter adapter;
    /**
     * Created in loadVoices rather than at declaration, so it is null until onCreate reaches that
     * call.
     */
    public WeatherPreferences settingStore;
    public List<VideoItem> voices = new ArrayList<>();

    @OnClick(R.id.back_bt) public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;

            default:
                break;

        }
    }

    public final void loadVoices() {
        settingStore = new WeatherPreferences(this);
        String voiceData = settingStore.getVoiceData();
        if (!StringUtils.isBlank(voiceData)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            // The TypeToken keeps the element type as VideoItem. Without it, Gson would decode the
            // items into generic maps.
            voices = gson.fromJson(voiceData, new TypeToken<List<VideoItem>>() {}.getType());
        }
        // The adapter takes whatever list results, which is the empty default when nothing was
        // stored.
        adapter = new VideoListAdapter(this, voices);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarStyle(this, 0, true);
        setContentView(R.layout.activity_voice_list);
        ButterKnife.bind(this);
        loadVoices();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VoiceListActivity.this.finish();
    }

    @Override public void onPause() {
        super.onPause();
        // Pauses the player manager's current playback whenever the list leaves the foreground,
        // including on the way to finishing.
        VideoPlayerManager.getInstance().onPause();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }
}
