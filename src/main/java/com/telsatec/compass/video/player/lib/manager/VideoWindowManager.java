package com.telsatec.compass.video.player.lib.manager;

/** The floating mini-window of a player; none is ever opened here, so closing has nothing to do. */
public class VideoWindowManager {
    private static VideoWindowManager instance;

    public static synchronized VideoWindowManager getInstance() {
        if (instance == null) {
            instance = new VideoWindowManager();
        }
        return instance;
    }

    public void onDestroy() {
    }
}
