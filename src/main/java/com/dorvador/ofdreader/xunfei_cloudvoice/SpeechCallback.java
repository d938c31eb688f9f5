package com.dorvador.ofdreader.xunfei_cloudvoice;

/**
 * The text source of one reading: VoiceInitializer takes the groups one by one with next() while
 * hasNext() holds and speaks each of them.
 */
public interface SpeechCallback {
    int getTextGroupCount();

    boolean hasNext();

    String next();
}
