package com.dorvador.ofdreader.xunfei_cloudvoice;

/**
 * The text source of a reading: VoiceInitializer speaks next() group by group while hasNext(),
 * then calls onPlaybackFinished.
 */
public interface SpeechCallback {
    boolean hasNext();

    String next();

    int getTextGroupCount();

    void onPlaybackFinished();
}
