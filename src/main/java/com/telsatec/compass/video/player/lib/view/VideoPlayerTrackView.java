/*
 * Stacks a VideoView with an optional cover view over it, and a tap on the cover calls startPlay.
 * startPlay registers this player with the VideoPlayerManager singleton, hides the cover and
 * starts the video. When another player starts, the manager calls reset on the previous one, which
 * stops its playback and shows its cover again.
 */
package com.telsatec.compass.video.player.lib.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telsatec.compass.video.player.lib.manager.VideoPlayerManager;

/**
 * A list-row video player: a video surface under a cover controller. Tapping the cover plays
 * the data source; only one player plays at a time (VideoPlayerManager).
 */
public class VideoPlayerTrackView extends FrameLayout {
    /**
     * The constructor adds this view first, so any cover added later is drawn above it and
     * receives the taps.
     */
    private final VideoView videoView;
    private View coverController;
    private String dataSource;
    private String title;
    private boolean globalEnable;
    private boolean working;

    public VideoPlayerTrackView(Context context) {
        this(context, null);
    }

    public VideoPlayerTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Any earlier cover is removed first, so at most one is attached; passing null only removes
     * it.
     */
    public void setVideoCoverController(View controller, boolean replace) {
        if (coverController != null) {
            removeView(coverController);
        }
        coverController = controller;
        if (controller != null) {
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startPlay();
                }
            });
        }
    }

    public View getCoverController() {
        return coverController;
    }

    /** Whether playback may continue in a small window when the row scrolls away (kept, unused). */
    public void setGlobaEnable(boolean enable) {
        globalEnable = enable;
    }

    public void setDataSource(String url, String title, String id) {
        this.dataSource = url;
        this.title = title;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setPlayerWorking(boolean working) {
        this.working = working;
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * A null or empty source leaves the cover and the current player untouched.
     */
    public void startPlay() {
        if (dataSource == null || dataSource.length() == 0) {
            return;
        }
        // Registering before starting makes the manager reset the player that was playing, so only
        // one plays at a time.
        VideoPlayerManager.getInstance().setCurrentPlayer(this);
        if (coverController != null) {
            coverController.setVisibility(GONE);
        }
        // The URI is set anew on each call, so a tap after reset loads the source again.
        videoView.setVideoURI(Uri.parse(dataSource));
        videoView.start();
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * Showing the cover again lets the next tap go through startPlay.
     */
    public void reset() {
        videoView.stopPlayback();
        if (coverController != null) {
            coverController.setVisibility(VISIBLE);
        }
    }
}
