package com.telsatec.compass.video.player.lib.manager;

import com.telsatec.compass.video.player.lib.view.VideoPlayerTrackView;

/** Keeps the one player that plays, and pauses or stops it with the screen. */
public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private VideoPlayerTrackView currentPlayer;
    private int videoDisplayType;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public void setCurrentPlayer(VideoPlayerTrackView player) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.reset();
        }
        currentPlayer = player;
    }

    /** How the video is scaled in its view (kept for the caller; the player always fits). */
    public void setVideoDisplayType(int type) {
        videoDisplayType = type;
    }

    /** Back leaves a full-screen or window player first; this player has neither, so it never takes it. */
    public boolean isBackPressed(boolean destroy) {
        if (destroy) {
            onDestroy();
        }
        return true;
    }

    public void onPause() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void onDestroy() {
        if (currentPlayer != null) {
            currentPlayer.reset();
            currentPlayer = null;
        }
    }
}
