/*
 * Plays an alarm sound in a loop and runs a one-shot vibration for a reminder, and pauses, stops
 * or restarts the sound as audio focus changes. start must run first, because it stores the
 * context, vibrator and audio manager that startPlaying and stopPlaying use. startPlaying tears
 * down any earlier playback, requests transient focus on the alarm stream, picks the configured
 * ring file or the default alarm sound, and hands the player to startPlayer. Focus callbacks are
 * posted to a handler, which acts only while isPlaying is set.
 */
package app.reminder;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import java.io.File;
import java.io.IOException;

import app.util.StringUtils;
import settings.AlarmPreferences;

public class ReminderAlert {
    public Vibrator vibrator;
    public MediaPlayer mediaPlayer;
    public Context context;
    public AudioManager audioManager = null;
    /**
     * Cleared when a transient focus loss pauses the sound; a later focus gain restarts playback
     * only while it is false.
     */
    public boolean canResume = true;
    public boolean isPlaying = false;
    /**
     * Length of the current sound in milliseconds as reported by the player, or 0 when neither the
     * chosen sound nor the default alarm could be started.
     */
    public int duration = 0;

    public int getDuration() {
        return duration;
    }

    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Forwards each focus change as a message with what 2 and the change code in arg1, so
            // the reaction runs on the handler's thread.
            focusHandler.obtainMessage(2, focusChange, 0).sendToTarget();
        }
    };

    public Handler focusHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                int focus = msg.arg1;
                // The codes match the AudioManager focus constants: -3 and -2 are transient
                // losses, -1 is a permanent loss and 1 is a gain.
                switch (focus) {
                    case -3:
                    case -2:
                        if (isPlaying && mediaPlayer != null) {
                            mediaPlayer.pause();
                            canResume = false;
                        }
                        break;

                    case -1:
                        if (isPlaying && mediaPlayer != null) {
                            stopPlaying();
                        }
                        break;

                    case 1:
                        if (isPlaying && !canResume) {
                            // Resuming goes through startPlaying, which builds a new player from
                            // the start of the sound rather than resuming the paused one.
                            startPlaying(context);
                        }
                        break;
                }
            }
        }
    };

    public final void startPlaying(final Context context) {
        // do stop playing
        stopPlaying();
        // stopPlaying has just abandoned any earlier request, so each start holds one fresh
        // request.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        AlarmPreferences alarmPreferences = new AlarmPreferences(context);
        Uri ringUri = null;
        String ringPath = alarmPreferences.getAlertRingPath();
        if (!StringUtils.isBlank(ringPath)) {
            try {
                ringUri = Uri.fromFile(new File(ringPath));
            } catch (Exception e) {
            }
        }
        // A blank path, a failed conversion, or a path that resolves to the bare file root all
        // fall back to the default alarm sound.
        if (ringUri == null || ringUri.toString().equals("file:///")) {
            ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Releasing the player here and clearing the field lets stopPlaying skip the stop
                // call on a player that has failed.
                mp.reset();
                mp.release();
                mediaPlayer = null;
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(this.context, ringUri);
            startPlayer(mediaPlayer);
            duration = (int) Math.ceil(mediaPlayer.getDuration());
        } catch (Exception ex) {
            // If the chosen sound cannot be set or started, the same player is reset and retried
            // once with the default alarm sound; a second failure is ignored and duration stays 0.
            duration = 0;
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this.context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                startPlayer(mediaPlayer);
                duration = (int) Math.ceil(mediaPlayer.getDuration());
            } catch (Exception ex2) {
            }
        }
        // Start the vibrator after everything is ready.
        vibrator.vibrate(new long[]{100, 250, 100, 500}, -1);
        // The vibration above waits 100 ms, vibrates 250, pauses 100 and vibrates 500 ms, once,
        // since the repeat index is -1. The flag is set only after setup, so focus messages
        // arriving during preparation are ignored.
        isPlaying = true;
    }

    public void start(Context context) {
        this.context = context;
        this.vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        this.audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        startPlaying(context);
    }

    // Loops the sound on the notification stream unless that stream is muted.
    public final void startPlayer(MediaPlayer player)
            throws IOException, IllegalArgumentException, IllegalStateException {
        AudioManager audioManager =
                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // With the notification volume at 0 the player is left unprepared and the alert is
        // vibration only.
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
            player.setLooping(true);
            player.prepare();
            player.start();
        }
    }

    /**
     * Can be called when nothing is playing: the player is touched only while isPlaying is set,
     * but the vibrator is cancelled and focus abandoned in every case.
     */
    public void stopPlaying() {
        if (isPlaying) {
            isPlaying = false;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        Vibrator vibrator = this.vibrator;
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
