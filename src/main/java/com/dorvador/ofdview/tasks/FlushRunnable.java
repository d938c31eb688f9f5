/*
 * Runs on the main thread for an expired flush timer: only when the shared flag is set and the
 * owner's queue is empty does it clear the flag and, if the last task's page dimensions are known,
 * publish and empty readyItems under that list's lock.
 */
package com.dorvador.ofdview.tasks;

class FlushRunnable implements Runnable {

        final AnnotationFlushTask flushTask;

        FlushRunnable(AnnotationFlushTask flushTask2) {
            flushTask = flushTask2;
        }

        @Override
        public void run() {
            if (flushTask.flushed[0] && flushTask.owner.queue.size() == 0) {
                flushTask.flushed[0] = false;
                float[] wh = flushTask.owner.viewCore.getMapPagesWH().get(flushTask.item.page);
                if (wh != null) {
                    synchronized (flushTask.owner.readyItems) {
                        flushTask.owner.publishItems(flushTask.owner.readyItems.toArray(new AnnotationAsyncTask.AnnotationTask[0]));
                        flushTask.owner.readyItems.clear();
                    }
                }
            }
        }
    }
