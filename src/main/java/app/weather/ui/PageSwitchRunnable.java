/*
 * Runs one step of a three-part spoken sequence on the UI thread.
 */
package app.weather.ui;

import com.telsatec.compass.MainActivity;

import com.telsatec.compass.R;
public class PageSwitchRunnable implements Runnable {
    public final PageSwitchListener listener;
    public final int index;

    public PageSwitchRunnable(PageSwitchListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void run() {
        int i = this.index;
        // For index 0, 1 or 2 it shows page index+1 and speaks the matching text with index+1, so
        // 0 shows page 1 and speaks first with 1. Index 3 ends the sequence by clearing
        // broadcastDialogOpen and restoring the play icon. Any other value does nothing.
        if (i == 0) {
            this.listener.pager.setCurrentItem(1);
            MainActivity.voicePlayer.speak(this.listener.first, 1);
        } else if (i == 1) {
            this.listener.pager.setCurrentItem(2);
            MainActivity.voicePlayer.speak(this.listener.second, 2);
        } else if (i == 2) {
            this.listener.pager.setCurrentItem(3);
            MainActivity.voicePlayer.speak(this.listener.third, 3);
        } else if (i == 3) {
            this.listener.adapter.broadcastDialogOpen = false;
            this.listener.icon.setBackgroundResource(R.drawable.icon_voice_play);
        }
    }
}
