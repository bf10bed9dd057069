/*
 * Wraps Android text-to-speech so that callers can speak a string and learn through a callback and
 * broadcasts when it ends. init creates the engine, and InitListener sets ready asynchronously, so
 * speak does nothing until initialization succeeds. The status code passed to speak is stored and
 * handed to the callback when the utterance finishes. A MediaPlayer held in a static field is
 * shared by all instances, and every release goes through one class-wide lock.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class VoicePlayer {

    public Context context;
    public TextToSpeech tts;
    public boolean ready = false;
    /**
     * Set by speak and read later by UtteranceListener.onDone, so it belongs to the utterance that
     * was started most recently.
     */
    public int status = 0;
    public VoiceCallback callback;

    public VoicePlayer(Context context) {
        this.context = context;
    }

    public void init() {
        // The application context is used so the engine does not hold on to a shorter-lived
        // context.
        tts = new TextToSpeech(context.getApplicationContext(), new InitListener());
    }

    public void setCallback(VoiceCallback callback) {
        this.callback = callback;
    }

    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
        }
        releasePlayer();
    }

    public void stopPlayer() {
        if (player != null) releasePlayer();
    }

    public void speak(String str, int status) {
        if (tts != null && ready) {
            // A call made while speech is already in progress is dropped rather than queued, and
            // its status is not stored.
            if (!tts.isSpeaking()) {
                this.status = status;
                // Status 0 stops any media playing before speech begins.
                if (status == 0) {
                    stopPlayer();
                }

                tts.setPitch(0.9f);
                tts.setSpeechRate(0.9f);
                tts.setOnUtteranceProgressListener(new UtteranceListener());
                // QUEUE_FLUSH discards anything still queued. Each utterance uses the same fixed
                // ID, so the listener cannot tell one utterance from another.
                tts.speak(str, TextToSpeech.QUEUE_FLUSH, null, "12345");
            }
        }
    }

    public void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
        releasePlayer();
    }

    public static MediaPlayer player;

    public void releasePlayer() {
        // The lock is on the class, not the instance, because the player field is static and
        // shared.
        synchronized (VoicePlayer.class) {
            if (player != null) {
                try {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    player.release();
                    player = null;
                    player = new MediaPlayer();
                    player.stop();
                }
                player.release();
                player = null;
            }
        }
    }

    public class UtteranceListener extends UtteranceProgressListener {

        @Override
        public void onStart(String s) {
        }

        @Override
        public void onDone(String s) {
            if (callback != null) {
                callback.onResult(status);
            }
            // Only status 3 releases the player and announces completion; other codes reach the
            // callback alone.
            if (status == 3) {
                releasePlayer();
                context.sendBroadcast(new Intent("com.telsatec.compass.action.voide.done"));
            }
        }

        @Override
        public void onError(String s) {
            if (callback != null) {
                // Errors are reported with code 3, the same as a finishing status-3 utterance,
                // whatever status was requested.
                callback.onResult(3);
            }
            releasePlayer();
            context.sendBroadcast(new Intent("com.telsatec.compass.action.voide.done"));
        }
    }

    public class InitListener implements TextToSpeech.OnInitListener {
        @Override
        public void onInit(int status) {
            // The status parameter here hides the outer status field; this one is the engine's
            // init result.
            if (status == TextToSpeech.SUCCESS) {
                if (tts != null) {
                    int supported = tts.setLanguage(Locale.CHINESE);
                    // Only full language or language-and-country support counts as ready. Missing
                    // data or an unsupported language leaves speak disabled.
                    if ((supported == TextToSpeech.LANG_AVAILABLE) || (supported == TextToSpeech.LANG_COUNTRY_AVAILABLE)) {
                         ready = true;
                    }
                    else {
                         ready = false;
                    }
                }
            }
            else if (status == TextToSpeech.ERROR) {
                 ready = false;
                 tts = null;
            }

            // The update broadcast goes out whether initialization succeeded or not, so receivers
            // should check ready.
            context.sendBroadcast(new Intent("com.telsatec.compass.action.voide.update"));
        }
    }

    public interface VoiceCallback {
        void onResult(int type);
    }
}
