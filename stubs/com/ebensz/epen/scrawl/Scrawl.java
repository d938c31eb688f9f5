// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: only the
// handwriting listener the app gives PennableLayout, under its obfuscated names (b = a stroke was
// finished). The stand-in layout takes no ink and never calls it.
package com.ebensz.epen.scrawl;

import android.view.MotionEvent;

import com.ebensz.epen.StrokesRenderer;

public class Scrawl {
    public interface HandwritingEventListener {
        int a(MotionEvent event);

        int b(StrokesRenderer renderer);

        int c(MotionEvent event);
    }
}
