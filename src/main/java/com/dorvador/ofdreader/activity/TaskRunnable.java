/*
 * Runs one page task off the UI thread for PageManageActivity, then posts TaskFinishRunnable with
 * the pages it acted on. It reads the selection, edits the document according to the action code,
 * and, except after rotation, rebuilds the activity's thumbnails list with one entry per page
 * numbered from 0.
 */
package com.dorvador.ofdreader.activity;

import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.model.ThumbnailModel;
import com.dorvador.ofdreader.widget.luban.ImageCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class TaskRunnable implements Runnable {
        final PageManageActivity activity;
        final int action;
        final ArrayList selectedPaths;
        final String filePath;
        final WaitDialog dialog;

        TaskRunnable(PageManageActivity activity, int action, ArrayList selectedPaths, String filePath, WaitDialog dialog) {
            this.activity = activity;
            this.action = action;
            this.selectedPaths = selectedPaths;
            this.filePath = filePath;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            List pages = new ArrayList();
            try {
                pages = activity.getSelectedPages();
                if (1 == this.action) {
                    this.activity.document.deleteDocPages(pages);
                } else {
                    int i;
                    File file;
                    if (2 == this.action) {
                        List<File> files = ImageCompressor.with(this.activity).load(this.selectedPaths).get();
                        // Files are inserted in reverse at one fixed index; for A, B, C at index
                        // 2, C goes in first, then B ahead of it, then A, giving A, B, C in order.
                        for (i = files.size() - 1; i >= 0; i--) {
                            file = files.get(i);
                            this.activity.document.insertDocument(file.getAbsolutePath(), this.activity.insertPageIndex, null);
                        }
                    } else if (3 == this.action) {
                        this.activity.document.insertDocument(filePath, this.activity.insertPageIndex, null);
                    } else if (4 == this.action) {
                        for (int i12 = 0; i12 < pages.size(); i12++) {
                            this.activity.document.flipPage(((Integer) pages.get(i12)).intValue(), 90);
                        }
                    }
                }
                // Rotation keeps the page count, so the thumbnails list is left as it is.
                if (4 != this.action) {
                    this.activity.thumbnails.clear();
                    int pageCount = this.activity.document.getPageCount();
                    for (int i2 = 0; i2 < pageCount; i2++) {
                        activity.thumbnails.add(new ThumbnailModel(i2, null));
                    }
                }
                this.activity.runOnUiThread(new TaskFinishRunnable(this, pages));
            } catch (Exception e) {
                e.printStackTrace();
                // A failure still posts the finish step, so the dialog closes and loading resets;
                // pages stays empty if getSelectedPages itself threw.
                this.activity.runOnUiThread(new TaskFinishRunnable(this, pages));
            }
        }
    }
