package com.dorvador.ofdreader.xunfei_cloudvoice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Reads text aloud with the platform's speech engine (android.speech.tts). One reading at a time:
 * startSpeaking speaks the callback's text groups in turn; the event listener hears which group is
 * being spoken.
 */
public class VoiceInitializer {

    /** Told the text of each group as its speaking starts. */
    public interface SpeechEventListener {
        void highlightText(String text);
    }

    private static final String UTTERANCE_ID = "ofd_voice";
    private static VoiceInitializer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech textToSpeech;
    private boolean ready;
    private SpeechCallback callback;
    private SpeechEventListener eventListener;
    private String speakingText;

    public static synchronized VoiceInitializer getInstance() {
        if (instance == null) {
            instance = new VoiceInitializer();
        }
        return instance;
    }

    /**
     * Starts the speech engine once; a reading asked for before it is ready begins when it is.
     */
    public void init(Context context) {
        if (textToSpeech != null) {
            return;
        }
        textToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (ready) {
                    textToSpeech.setLanguage(Locale.CHINESE);
                    if (speakingText != null) {
                        speak(speakingText);
                    }
                }
            }
        });
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        speakNext();
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                onDone(utteranceId);
            }
        });
    }

    public void setEventListener(SpeechEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void startSpeaking(SpeechCallback callback) {
        this.callback = callback;
        speakNext();
    }

    /** Stops the current group; the callback keeps its place for the next startSpeaking. */
    public void pauseSpeaking() {
        halt();
    }

    public void stopSpeaking() {
        halt();
    }

    /**
     * speed runs from 0 (slow) to 100; 50 is the normal rate.
     */
    public void setSpeed(int speed) {
        if (textToSpeech != null) {
            textToSpeech.setSpeechRate(0.5f + speed / 100f);
        }
    }

    private void halt() {
        callback = null;
        speakingText = null;
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }

    private void speakNext() {
        SpeechCallback current = callback;
        if (current == null) {
            return;
        }
        if (!current.hasNext()) {
            callback = null;
            speakingText = null;
            current.onPlaybackFinished();
            return;
        }
        speakingText = current.next();
        if (eventListener != null) {
            eventListener.highlightText(speakingText);
        }
        if (ready) {
            speak(speakingText);
        }
    }

    private void speak(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID);
    }
}
