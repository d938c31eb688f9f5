/*
 * TimerTask scheduled by AnnotationAsyncTask after each applied task; on firing it hands a
 * FlushRunnable, holding the owner, the shared flush flag and the last applied task, to the main
 * thread.
 */
package com.dorvador.ofdview.tasks;

import com.dorvador.ofdview.tools.OfdUtils;

import java.util.TimerTask;

class AnnotationFlushTask extends TimerTask {

        final AnnotationAsyncTask owner;

        final boolean[] flushed;

        final AnnotationAsyncTask.AnnotationTask item;

        AnnotationFlushTask(AnnotationAsyncTask owner2, boolean[] flushed, AnnotationAsyncTask.AnnotationTask item) {
            owner = owner2;
            this.flushed = flushed;
            this.item = item;
        }

        @Override
        public void run() {
            OfdUtils.runOnMainThread(new FlushRunnable(this));
        }
}
