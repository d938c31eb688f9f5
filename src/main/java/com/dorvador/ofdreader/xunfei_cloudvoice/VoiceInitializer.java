package com.dorvador.ofdreader.xunfei_cloudvoice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.dorvador.commonlibs.base.BaseApplication;

import java.util.Locale;

/**
 * Reads texts aloud for the reader's voice panel over the system speech engine
 * (android.speech.tts.TextToSpeech), one group of the SpeechCallback source per utterance. The
 * engine starts on first use and is kept for the life of the process.
 */
public class VoiceInitializer {
    private static VoiceInitializer instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextToSpeech textToSpeech;
    private boolean ready;
    private SpeechCallback source;
    private SpeechEventListener eventListener;
    /**
     * Raised by pause and stop, so an utterance that ends because it was cut off does not move
     * on to the next group.
     */
    private boolean stopped = true;
    private String speakingText;
    /**
     * Set by pause while a group is spoken: the next startSpeaking says that group again.
     */
    private boolean sayAgain;

    /**
     * What the reader hears back while it is read to; events arrive on the main thread.
     */
    public interface SpeechEventListener {
        /**
         * Speaking of the text s has started.
         */
        void highlightText(String s);

        /**
         * The last group of the source has been spoken.
         */
        void onPlaybackFinished();
    }

    public static VoiceInitializer getInstance() {
        if (instance == null) {
            instance = new VoiceInitializer();
        }
        return instance;
    }

    private VoiceInitializer() {
        textToSpeech = new TextToSpeech(BaseApplication.getAppContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (ready) {
                    textToSpeech.setLanguage(Locale.CHINESE);
                    textToSpeech.setOnUtteranceProgressListener(progressListener);
                    // A reading asked for before the engine was up starts now.
                    mainHandler.post(VoiceInitializer.this::speakNext);
                }
            }
        });
    }

    public void setEventListener(SpeechEventListener listener) {
        eventListener = listener;
    }

    /**
     * Starts speaking the source's next group; later groups follow on their own.
     */
    public void startSpeaking(SpeechCallback callback) {
        source = callback;
        stopped = false;
        if (ready) {
            speakNext();
        }
    }

    public void pauseSpeaking() {
        sayAgain = !stopped && speakingText != null;
        stopped = true;
        textToSpeech.stop();
    }

    public void stopSpeaking() {
        sayAgain = false;
        stopped = true;
        textToSpeech.stop();
    }

    /**
     * speed runs from 0 to 100 with 50 as the normal pace (0 is half as fast, 100 twice).
     */
    public void setSpeed(int speed) {
        textToSpeech.setSpeechRate((float) Math.pow(2, (speed - 50) / 50.0));
    }

    private void speakNext() {
        if (stopped || source == null) {
            return;
        }
        if (!sayAgain && (source.getTextGroupCount() == 0 || !source.hasNext())) {
            stopped = true;
            if (eventListener != null) {
                eventListener.onPlaybackFinished();
            }
            return;
        }
        if (!sayAgain) {
            speakingText = source.next();
        }
        sayAgain = false;
        textToSpeech.speak(speakingText, TextToSpeech.QUEUE_FLUSH, new Bundle(), "reading");
    }

    private final UtteranceProgressListener progressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            final String text = speakingText;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.highlightText(text);
                    }
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            mainHandler.post(VoiceInitializer.this::speakNext);
        }

        @Override
        public void onError(String utteranceId) {
            mainHandler.post(VoiceInitializer.this::speakNext);
        }
    };
}
