package com.telsatec.compass.calendar.huangli;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

/**
 * The almanac page as a fragment: its binding fills layout and status_bar. hourNames are the
 * twelve double-hour branches, 子 first, as the birthday page reads them.
 */
public class HuangLiDetailFragment extends Fragment {

    public static final String[] hourNames = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    public RelativeLayout layout;
    public FrameLayout status_bar;
}
