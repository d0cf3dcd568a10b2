/*
 * Holds one app-wide TextToSpeech engine set to Locale.CHINA. The engine starts asynchronously, so
 * speak remembers the latest text asked for before onInit succeeds and onInit speaks it; stop
 * clears that pending text. All three are synchronized on the instance.
 */
package com.elneren.shixipc.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** The app's text-to-speech engine (Chinese) for voice prompts. */
public class SystemTTS implements TextToSpeech.OnInitListener {
    private static SystemTTS instance;
    private final TextToSpeech tts;
    private boolean ready;
    private String pending;

    private SystemTTS(Context context) {
        // Application context, so the singleton doesn't keep an Activity alive.
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    public static synchronized SystemTTS getInstance(Context context) {
        if (instance == null) {
            instance = new SystemTTS(context);
        }
        return instance;
    }

    @Override
    public synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            // On failure ready stays false, so speak keeps only storing the latest text.
            return;
        }
        tts.setLanguage(Locale.CHINA);
        ready = true;
        if (pending != null) {
            speak(pending);
        }
    }

    // A prompt asked for before the engine is up is spoken once it is.
    public synchronized void speak(String text) {
        // Only the latest pending prompt survives; an earlier one is replaced.
        pending = ready ? null : text;
        if (ready) {
            // QUEUE_FLUSH cuts off whatever is being spoken; "shix" is the utterance id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "shix");
        }
    }

    public synchronized void stop() {
        pending = null;
        tts.stop();
    }
}
