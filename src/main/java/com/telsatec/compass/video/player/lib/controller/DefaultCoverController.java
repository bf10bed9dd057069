package com.telsatec.compass.video.player.lib.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The cover shown over a video before it plays: a picture area (mVideoCover) and a play sign.
 * The player starts the video when the cover is tapped.
 */
public class DefaultCoverController extends FrameLayout {
    public ImageView mVideoCover;
    public TextView mPlayButton;

    public DefaultCoverController(Context context) {
        super(context);
        mVideoCover = new ImageView(context);
        mVideoCover.setBackgroundColor(Color.DKGRAY);
        addView(mVideoCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPlayButton = new TextView(context);
        mPlayButton.setText("\u25B6");
        mPlayButton.setTextColor(Color.WHITE);
        mPlayButton.setTextSize(36);
        addView(mPlayButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
