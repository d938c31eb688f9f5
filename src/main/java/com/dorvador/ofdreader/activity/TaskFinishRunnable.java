/*
 * Finishes a page task on the UI thread. It closes the wait dialog, then acts by action code: the
 * first load (5) disables Save and messages the handler to build the grid; rotation (4) enables
 * Save and drops the cached bitmaps of the rotated pages; other actions enable Save and refresh
 * the thumbnails and selection.
 */
package com.dorvador.ofdreader.activity;

import java.util.List;

class TaskFinishRunnable implements Runnable {
        final TaskRunnable runnable;

        final List pages;

        TaskFinishRunnable(TaskRunnable runnable, List pages) {
            this.runnable = runnable;
            this.pages = pages;
        }

        @Override
        public void run() {
            if (this.runnable.dialog != null) {
                this.runnable.dialog.dismiss();
            }
            if (5 == runnable.action) {
                this.runnable.activity.btn_save.setEnabled(false);
                this.runnable.activity.handler.sendEmptyMessage(0);
            } else if (4 == this.runnable.action) {
                this.runnable.activity.btn_save.setEnabled(true);
                this.runnable.activity.adapter.removeCachedBitmaps(false, pages);
            } else {
                this.runnable.activity.btn_save.setEnabled(true);
                this.runnable.activity.adapter.setThumbnails(this.runnable.activity.thumbnails);
                this.runnable.activity.updateSelectionState();
            }
            // Cleared last, after the UI update, so runTask accepts the next task.
            this.runnable.activity.loading = false;
        }
    }
