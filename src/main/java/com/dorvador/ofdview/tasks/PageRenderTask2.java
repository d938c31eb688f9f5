/*
 * Re-renders the content bitmaps of a list of page parts on a background thread, then applies
 * annotations for the last part's page on the UI thread. Each part's relative bounds are scaled to
 * page pixels, or to the page's content box when hand writing is enabled. A set of hide and show
 * filters built from the view's current state is passed to the document renderer. The document
 * order captured at construction guards the results: a bitmap rendered after that order changed is
 * recycled instead of stored.
 */
package com.dorvador.ofdview.tasks;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.tools.OfdUtils;
import animation.NoteStroke;

import java.util.ArrayList;
import java.util.List;

public class PageRenderTask2 extends AsyncTask<Object, Integer, Void> {
    private List<PagePart> parts;
    private List<NoteStroke> callbacks;
    private OFDViewCore view;
    private int renderFlags;
    /**
     * Document order taken when the task is built; renderPart compares it with the current order
     * before storing a bitmap.
     */
    private long startDocOrder;

    public PageRenderTask2(OFDViewCore ofdViewCore, final List<PagePart> parts, final int renderFlags, List<NoteStroke> callbacks) {
        this.view = ofdViewCore;
        this.parts = parts;
        this.renderFlags = renderFlags;
        this.startDocOrder = ofdViewCore.getDocOrder();
        this.callbacks = callbacks;
    }

    @Override
    protected Void doInBackground(Object... params) {
        int partsSize = this.parts.size();

        // Parts are rendered in list order, and progress is published once, after the last part,
        // with that part's page; an empty list renders and publishes nothing.
        for (int i = 0; i < partsSize; i++) {
            renderPart(parts.get(i));
            if (i == partsSize - 1) {
                publishProgress(parts.get(i).getPage());
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread; any exception from applying annotations is printed and swallowed
        // so the task ends quietly.
        try {
            Integer page = values[0];
            view.applyAnnotations(page, renderFlags, callbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void renderPart(PagePart part) {
        // Only parts that already hold a content bitmap are refreshed; a part without one is left
        // untouched.
        if (part.getContentBitmap() == null) {
            return;
        }
        int page = part.getPage();
        PageWH pageWH = view.getPageInfoMap().get(page);
        if (pageWH == null) {
            return;
        }

        float pageWidth = pageWH.getWidth();
        float pageHeight = pageWH.getHeight();

        OFDRectF pageRelativeBounds = part.getPageRelativeBounds();
        // Relative bounds are fractions of the page, so left 0.25 on a page 800 wide gives 200.
        OFDRectF pageBounds = new OFDRectF(
                pageRelativeBounds.left * pageWidth,
                pageRelativeBounds.top * pageHeight,
                pageRelativeBounds.right * pageWidth,
                pageRelativeBounds.bottom * pageHeight
        );

        // Here the fractions apply to the content box and are then shifted by its corner: left 0.5
        // in a box starting at x 100 with width 600 gives 300 + 100 = 400.
        if (view.isHandWriteEnabled()) {
            RectF contentBox = pageWH.getContentBox();
            float width = contentBox.width();
            float height = contentBox.height();
            pageBounds = new OFDRectF(
                    pageRelativeBounds.left * width,
                    pageRelativeBounds.top * height,
                    pageRelativeBounds.right * width,
                    pageRelativeBounds.bottom * height
            );
            pageBounds.offset(contentBox.left, contentBox.top);
        }
        try {
            Bitmap bitmap;
            float scale = part.getScale();


            // Thumbnail scale is multiplied by the normal quality factor unless original quality
            // is on.
            if (part.isThumbnail()) {
                float normalQuality = view.getNormalQuality();
                scale *= view.isOriginalQuality() ? 1 : normalQuality;
            }

            ArrayList<AType> hideTypes = new ArrayList<>();
            // Every filter below adds to the same hide list, so the renderer gets the union of all
            // hidden types and ids.
            if (view.isPendingRedraw()) {
                OfdUtils.addStickyNoteStamp(hideTypes);
            }
            OfdUtils.addIdFilters(hideTypes, view.getFilterHideAnnotIds());
            // Text id filters only apply once the view is initialized.
            if (view.isInitialized()) {
                OfdUtils.addIdFilters(hideTypes, view.getFilterHideTextIds());
            }
            OfdUtils.addIdFilters(hideTypes, view.getFilterHidePenIds());

            ArrayList<AType> showUserIdTypes = new ArrayList<>();
            OfdUtils.addUserIdFilters(showUserIdTypes, view.getFilterOnlyUserids());

            if (!view.isShowNote()) {
                //隐藏外部便签
                OfdUtils.addExternalStickyNote(hideTypes);
            }

            // Both branches are the same call except for the flag value, 13 when the layout is
            // locked and 15 otherwise.
            if (view.isLayoutLocked()) {
                bitmap = view.getDocument().renderUpdatePageBitmap(page, pageBounds, view.getDpi(), scale, null, "#FFFFFF", 13, hideTypes, showUserIdTypes);
            } else {
                bitmap = view.getDocument().renderUpdatePageBitmap(page, pageBounds, view.getDpi(), scale, null, "#FFFFFF", 15, hideTypes, showUserIdTypes);
            }
            // If the document order changed while rendering, the new bitmap belongs to a stale
            // document and is recycled; the part keeps its old bitmap.
            if (startDocOrder != view.getDocOrder()) {
                OfdUtils.recycleBitmap(bitmap);
            } else {
                part.setContentBitmap(bitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
