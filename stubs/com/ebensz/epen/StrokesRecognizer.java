// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: the device's
// handwriting recogniser. There is none here: strokes are taken and dropped, and submit() answers
// -1 with no result sent to the listener.
package com.ebensz.epen;

import android.content.Context;

import com.ebensz.recognizer.latest.EventListener;
import com.ebensz.recognizer.latest.Stroke;

public class StrokesRecognizer {
    public StrokesRecognizer(Context context) {
    }

    public void addStroke(Stroke stroke) {
    }

    public void cancel() {
    }

    public void clear() {
    }

    public void dispose() {
    }

    public void setEventListener(EventListener listener) {
    }

    public int submit() {
        return -1;
    }
}
