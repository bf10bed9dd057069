package com.telsatec.compass.moontime.moon_phase;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.telsatec.compass.R;

import org.shredzone.commons.suncalc.MoonIllumination;

import java.util.Calendar;

/**
 * The moon as it looks on a given date: one of thirty pictures (moon0 new moon to moon15 full moon
 * and back) chosen by the moon's age, and the phase's name.
 */
public class MoonView extends AppCompatImageView {
    public static final int[] PICTURES = {R.drawable.moon0, R.drawable.moon1, R.drawable.moon2, R.drawable.moon3,
            R.drawable.moon4, R.drawable.moon5, R.drawable.moon6, R.drawable.moon7, R.drawable.moon8, R.drawable.moon9,
            R.drawable.moon10, R.drawable.moon11, R.drawable.moon12, R.drawable.moon13, R.drawable.moon14,
            R.drawable.moon15, R.drawable.moon16, R.drawable.moon17, R.drawable.moon18, R.drawable.moon19,
            R.drawable.moon20, R.drawable.moon21, R.drawable.moon22, R.drawable.moon23, R.drawable.moon24,
            R.drawable.moon25, R.drawable.moon26, R.drawable.moon27, R.drawable.moon28, R.drawable.moon29};
    public static final String[] PHASE_NAMES = {"新月", "蛾眉月", "上弦月", "盈凸月", "满月", "亏凸月", "下弦月", "残月"};

    public String phaseText = "";

    public MoonView(Context context) {
        super(context);
    }

    /**
     * Shows the moon of the calendar's instant. Seen from the southern hemisphere the lit side is
     * the other one, so the picture is mirrored when northern is false.
     */
    public void setDate(Calendar calendar, boolean northern) {
        MoonIllumination moon = MoonIllumination.compute().on(calendar).execute();
        // getPhase runs from -180 (new) through 0 (full) to 180 (new again).
        double age = (moon.getPhase() + 180) / 360;
        setImageResource(PICTURES[(int) Math.round(age * PICTURES.length) % PICTURES.length]);
        setScaleX(northern ? 1 : -1);
        phaseText = PHASE_NAMES[moon.getClosestPhase().ordinal()];
    }

    public String getPhaseText() {
        return phaseText;
    }
}
