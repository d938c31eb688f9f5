/*
 * Plays a beep and a short vibration when a scan succeeds. The beep needs normal ringer mode and a
 * ToneGenerator; the vibration needs only a Vibrator service. refreshBeepState creates the
 * ToneGenerator when it is first needed and close frees it. Every method locks the instance, so
 * close cannot release the generator in the middle of a tone.
 */
package com.dorvador.camera.tools;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫码成功时的提示音和振动。静音或振动模式下不响铃。
 */
public final class BeepManager {
    private static final long VIBRATE_DURATION = 200L;
    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;

    public BeepManager(Activity activity) {
        this.activity = activity;
        refreshBeepState();
    }

    /**
     * 按当前铃声模式决定是否响铃
     */
    public synchronized void refreshBeepState() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the beep stays on.
        playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && toneGenerator == null) {
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            } catch (RuntimeException e) {
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
