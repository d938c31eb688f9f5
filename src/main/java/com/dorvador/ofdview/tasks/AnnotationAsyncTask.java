/*
 * Applies queued annotation add, delete and modify requests to the view core on a background
 * worker, then redraws the affected page areas on the main thread. Callers enqueue an
 * AnnotationTask and signal the worker, which blocks on the queue's monitor while the queue is
 * empty. Each applied task restarts a 50 ms timer; when it fires, FlushRunnable publishes the
 * tasks gathered in readyItems through publishItems, so a burst of edits is redrawn as one batch
 * once the queue has drained. The needsFlush array is shared between the worker's loop and each
 * scheduled flush, so the flush can see and reset the flag.
 */
package com.dorvador.ofdview.tasks;

import android.os.AsyncTask;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotationModel;

import animation.NoteStroke;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class AnnotationAsyncTask extends AsyncTask<Void, AnnotationAsyncTask.AnnotationTask, Void> {
    private static final String TAG = "AnnotAsyncTask";

    /**
     * One queued edit plus what is needed to repaint it; when region is set it replaces the
     * annotation and model boundaries as the area to redraw.
     */
    protected class AnnotationTask {
        int action;
        int page;
        OFDAnnotation oldAnnotation;
        OFDAnnotation newAnnotation;
        AnnotationModel model;
        OFDRectF region;
        boolean needsFlush;
        NoteStroke callback;


        public AnnotationTask(int action, int page, OFDAnnotation oldAnnotation, OFDAnnotation newAnnotation, AnnotationModel model, NoteStroke callback, boolean needsFlush) {
            this.action = action;
            this.page = page;
            this.oldAnnotation = oldAnnotation;
            this.newAnnotation = newAnnotation;
            this.model = model;
            this.needsFlush = needsFlush;
            this.callback = callback;
        }
    }

    /**
     * Read under the queue lock by hasPending; signal sets it and the worker clears it just before
     * blocking on an empty queue.
     */
    private boolean pending = false;
    /**
     * Only the timer of the most recently applied task stays scheduled; each new task cancels the
     * previous one before it fires.
     */
    private Timer flushTimer = null;
    OFDViewCore viewCore;
    /**
     * Synchronized list; steps that check then read, or must pair with wait and notify, also lock
     * it explicitly.
     */
    List<AnnotationTask> queue;
    /**
     * Filled by the worker with tasks that asked for a flush; FlushRunnable publishes and empties
     * it on the main thread. Both sides hold the list's own lock, so no task is added between the
     * copy and the clear.
     */
    List<AnnotationTask> readyItems = new ArrayList<AnnotationTask>();

    /**
     * Action codes tested in applyItem; any other value is removed from the queue without changing
     * the document.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_DELETE = 2;
    public static final int ACTION_MODIFY = 3;

    public AnnotationAsyncTask(OFDViewCore viewCore) {
        this.viewCore = viewCore;
        queue = Collections.synchronizedList(new ArrayList<AnnotationTask>());
    }

    /**
     * Returns true at once if work is queued, otherwise clears pending and blocks until signal
     * notifies; false only on interruption, which ends the worker. The emptiness check and the
     * wait share one lock with signal, so a task enqueued after the worker's last peek is seen
     * here and no notify is lost.
     */
    private boolean awaitItem() {
        try {
            synchronized (queue) {
                if (!queue.isEmpty()) {
                    return true;
                }
                pending = false;
                queue.wait();
                return true;
            }
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * For ADD, the id returned by the view core is stored on the model and its saving and modify
     * flags are reset. DELETE reads the id from oldAnnotation, so that action needs a non-null
     * oldAnnotation; MODIFY passes both old and new annotations.
     */
    private void applyItem(AnnotationTask task) {
        if (task != null) {
            if (task.action == ACTION_ADD) {
                long id = viewCore.addAnnotation(task.page, task.newAnnotation, false, null);
                if (task.model != null) {
                    task.model.setId(id);
                    task.model.setNoSave(false);
                    task.model.setModify(false);
                    task.model.setSaving(false);
                    task.model.setDrawOperate(true);
                }
            } else if (task.action == ACTION_DELETE) {
                viewCore.deleteAnnotationInternal(task.page, task.oldAnnotation.getId(), false, false);
            } else if (task.action == ACTION_MODIFY) {
                viewCore.replaceAnnotation(task.page, task.oldAnnotation, task.newAnnotation, false, false);
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Each pass of this outer loop follows one wake-up and starts with a fresh flush flag; the
        // inner loop drains the queue.
        while (!isCancelled()) {
            // Shared by every task handled until the worker waits again
            boolean[] needsFlush = {false};
            while (true) {
                AnnotationTask task = null;
                boolean hasJob;
                synchronized (queue) {
                    hasJob = !queue.isEmpty();
                    if (hasJob) {
                        // The task is peeked, not removed, so it stays in the queue while
                        // applyItem runs and FlushRunnable's empty-queue check still counts it as
                        // unfinished.
                        task = queue.get(0);
                    }
                }
                if (!hasJob) {
                    // A normal wake-up restarts the outer loop; an interruption or a cancellation
                    // ends the worker.
                    if (awaitItem() && !isCancelled()) {
                        break;
                    }
                    return null;
                }
                if (task != null) {
                    applyItem(task);
                    // Removed by identity, since AnnotationTask does not override equals.
                    queue.remove(task);
                    if (task.needsFlush) {
                        needsFlush[0] = true;
                        synchronized (readyItems) {
                            readyItems.add(task);
                        }
                    }
                    // Example: three tasks applied 10 ms apart each cancel the previous timer, so
                    // only the third one's flush runs, about 50 ms later, and it publishes all
                    // three tasks from readyItems if the queue is empty by then.
                    if (flushTimer != null) {
                        flushTimer.cancel();
                        flushTimer = null;
                    }
                    flushTimer = new Timer();
                    // The flush is given the task just applied; FlushRunnable uses its page only
                    // to check that page dimensions are known.
                    flushTimer.schedule(new AnnotationFlushTask(this, needsFlush, task), 50);
                }
            }
        }
        return null;
    }

    public boolean hasPending() {
        synchronized (queue) {
            return pending;
        }
    }

    // Lets the flush runnable publish the collected tasks
    void publishItems(AnnotationTask... items) {
        publishProgress(items);
    }

    @Override
    protected void onProgressUpdate(AnnotationTask... values) {
        // While touch is enabled the batch is dropped without redrawing; FlushRunnable has already
        // cleared readyItems, so these tasks are not published again.
        if (viewCore.isTouchEnabled()) {
            return;
        }
        if (values.length > 0) {
            // map merges annotation and model boundaries per page, regionMap merges explicit
            // regions per page; each merged rectangle is drawn once with the callbacks gathered
            // for its page.
            Map<Integer, OFDRectF> map = new HashMap<Integer, OFDRectF>();
            Map<Integer, OFDRectF> regionMap = new HashMap<Integer, OFDRectF>();
            Map<Integer, List<NoteStroke>> callbackMap = new HashMap<>();
            for (int i = 0; i < values.length ; i++) {
                AnnotationTask task = values[i];
                // A list is made for every task page even without a callback, so lookups by task
                // page never return null.
                List<NoteStroke> callbackList = callbackMap.get(task.page);
                if (callbackList == null) {
                    callbackList = new ArrayList<NoteStroke>();
                    callbackMap.put(task.page, callbackList);
                }
                if (task.callback != null) {
                    callbackList.add(task.callback);
                }
                // A task with an explicit region contributes only that region; its annotation and
                // model boundaries are not used.
                if (task.region != null) {
                    OFDRectF rect = regionMap.get(task.page);
                    if (rect == null) {
                        // Copied so that the later union calls do not alter the task's own region.
                        rect = new OFDRectF(task.region);
                        regionMap.put(task.page, rect);
                    } else {
                        rect.union(task.region);
                    }
                } else {
                    // Both new and old boundaries are merged, so a moved or resized annotation is
                    // repainted where it was and where it now is.
                    if (task.newAnnotation != null) {
                        int page = task.newAnnotation.getPage();
                        OFDRectF bound = task.newAnnotation.getBoundary();
                        OFDRectF rect = map.get(page);
                        if (rect == null) {
                            rect = new OFDRectF(bound);
                            map.put(page, rect);
                        } else {
                            rect.union(bound);
                        }
                    }
                    if (task.oldAnnotation != null) {
                        int page = task.oldAnnotation.getPage();
                        OFDRectF bound = task.oldAnnotation.getBoundary();
                        OFDRectF rect = map.get(page);
                        if (rect == null) {
                            rect = new OFDRectF(bound);
                            map.put(page, rect);
                        } else {
                            rect.union(bound);
                        }
                    }
                    if (task.model != null) {
                        int page = task.model.getPage();
                        OFDRectF bound = task.model.getBoundary();
                        OFDRectF rect = map.get(page);
                        if (rect == null) {
                            rect = new OFDRectF(bound);
                            map.put(page, rect);
                        } else {
                            rect.union(bound);
                        }
                    }
                }

            }
            for (Map.Entry<Integer, OFDRectF> entry : map.entrySet()) {
                viewCore.drawRect(entry.getValue(), entry.getKey(), false, callbackMap.get(entry.getKey()));
            }
            for (Map.Entry<Integer, OFDRectF> entry : regionMap.entrySet()) {
                // Explicit regions are drawn through the offset variant with an argument of 4,
                // unlike the boundary rectangles above.
                viewCore.drawRectWithOffset(entry.getValue(), entry.getKey(), false, 4, callbackMap.get(entry.getKey()));
            }
        }
    }

    /**
     * Drops only tasks not yet picked up; a task the worker has already peeked is still applied.
     */
    public void clearQueue() {
        synchronized (queue) {
            queue.clear();
        }
    }

    /**
     * notify wakes the single worker if it is blocked in awaitItem; pending stays true until the
     * worker next finds the queue empty.
     */
    public void signal() {
        synchronized (queue) {
            queue.notify();
            pending = true;
        }
    }

    public void enqueue(int action, int page, OFDRectF region, OFDAnnotation oldAnnot, OFDAnnotation newAnnot, AnnotationModel model, NoteStroke callback, boolean needsFlush) {
        // model is used directly here, so callers pass a non-null one; it is marked as saving
        // until an ADD task resets the flag in applyItem.
        model.setSaving(true);
        AnnotationTask task = new AnnotationTask(action, page, oldAnnot, newAnnot, model, callback, needsFlush);
        task.region = region;
        queue.add(task);
        signal();
    }

}
