/*
 * Speaks one piece of text in Chinese through Android's TextToSpeech and reports the outcome to a
 * SpeechCallback. The engine is held in a static field shared by every instance, so creating a new
 * speaker shuts down the previous one. Initialization is asynchronous: the constructor only starts
 * the engine, and the init listener sets ready and speaks the text once the language is accepted.
 * Any speak() call made before that does nothing.
 */
package app.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

public class TtsSpeaker {
    public Context context;
    public static TextToSpeech tts;
    /**
     * Set only by the init listener; speak() silently drops text while it is false.
     */
    public boolean ready = false;
    public SpeechCallback callback;

    public interface SpeechCallback {
        void onInit(Boolean value);
        void onError();
        void onDone();
    }
    /**
     * Android calls these methods from a background thread, so a callback that touches views must
     * post to the main thread first.
     */
    public class UtteranceListener extends UtteranceProgressListener {
        @Override
        public void onDone(String utteranceId) {
            if (callback != null)
                callback.onDone();
        }
        @Override
        public void onError(java.lang.String utteranceId) {
            if (callback != null)
                callback.onError();
        }
        @Override
        public void onStart(String utteranceId) {
        }

    }
    public TtsSpeaker (final Context context, final String text, SpeechCallback callback) {
        this.context = context;
        this.callback = callback;
        if (tts != null)
            tts.shutdown();
        tts = new TextToSpeech(this.context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    if (tts != null) {
                        int result = tts.setLanguage(Locale.CHINESE);
                        // Only LANG_AVAILABLE and LANG_COUNTRY_AVAILABLE count as success; every
                        // other result goes to the failure callback. onInit is only ever called
                        // with false.
                        if (result != TextToSpeech.LANG_COUNTRY_AVAILABLE && result != TextToSpeech.LANG_AVAILABLE) {
                            ready = false;
                            if (callback != null)
                                callback.onInit(false);
                        }
                        else {
                            ready = true;
                            speak(text);
                        }
                    }
                }
                else if (status == TextToSpeech.ERROR) {
                    ready = false;
                    if (callback != null)
                        callback.onInit(false);
                    // Clearing the static engine makes speak(), stop() and shutdown() do nothing
                    // until a new speaker is created.
                    tts = null;
                }
            }
        });
    }
    public void shutdown() {
        if (tts != null)
            tts.shutdown();
    }
    public void speak(String text) {
        if (tts != null) {
            // A call made while speech is in progress is dropped, not queued; QUEUE_FLUSH would
            // otherwise cut off the current utterance.
            if (ready && !tts.isSpeaking()) {
                tts.setPitch(0.9f);
                tts.setSpeechRate(0.9f);
                // A new listener is attached on each call, replacing any earlier one; it ignores
                // the utterance id, so the fixed id below is enough.
                tts.setOnUtteranceProgressListener(new UtteranceListener());
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "12345");
            }
        }
    }
    public void stop() {
        if (tts != null)
            tts.stop();
    }
}
