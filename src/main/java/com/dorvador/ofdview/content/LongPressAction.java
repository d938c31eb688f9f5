/*
 * Runs on the main thread when the long-press timer fires and decides, from the view's current
 * mode, whether the press becomes an annotation long press. For the listed mode values it requires
 * text fragments under the stored down point. For 55, 56 and 57 it requires a geographic boundary
 * at that point inside the page's limit rect, and any other mode qualifies at once. Once accepted,
 * the GestureDetector gets a synthetic ACTION_CANCEL so it drops the gesture in progress. The
 * manager's flags are updated and the saved DOWN goes to the annotation manager, and
 * dispatchTouchEvent then routes the rest of the gesture there.
 */
package com.dorvador.ofdview.content;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;

import java.util.List;

class LongPressAction implements Runnable {
    final LongPressTask task;

    LongPressAction(LongPressTask longPressTask) {
        this.task = longPressTask;
    }

    @Override
    public void run() {
        switch (task.manager.view.getMode()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 48:
            case 49:
            case 46:
            case 47:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
                // 长按位置有文字时才进入
                DragPinchManager manager = task.manager;
                // A fresh event at the stored down point, shifted into content-rect coordinates as
                // onLongPress does, is used only for the text hit test.
                MotionEvent obtain = MotionEvent.obtain(0L, 0L, 0, manager.downX, task.manager.downY, 0);
                RectF contentRect = task.manager.view.getContentRect();
                obtain.offsetLocation(-contentRect.left, -contentRect.top);
                List<OFDText> texts = task.manager.annotationHelper.getTextFragmentsAt(obtain);
                if (texts != null && texts.size() > 0) {
                    MotionEvent obtain2 = MotionEvent.obtain(0L, 0L, 0, 0.0f, 0.0f, 0);
                    obtain2.setAction(MotionEvent.ACTION_CANCEL);
                    try {
                        task.manager.gestureDetector.onTouchEvent(obtain2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    task.manager.longPressFired = true;
                    task.manager.selectionArmed = false;
                    task.manager.annotationHelper.dispatchTouchEvent(task.event);
                }
                break;
            case 55:
            case 56:
            case 57:
                // 长按位置有地理信息时才进入
                float[] pageAt = task.manager.view.getPageAt(task.manager.downX, task.manager.downY);
                if (pageAt != null) {
                    int i = (int) pageAt[2];
                    if (i != -1) {
                        OFDRectF geoBounds = task.manager.view.getPageLimitRect(i);
                        // A point outside the page's limit rect ends without a long press; a null
                        // limit rect does not restrict.
                        if (geoBounds != null && !geoBounds.contains(pageAt[0], pageAt[1])) {
                            break;
                        }
                        // The boundary is read while the handle is alive, and the handle is
                        // destroyed before the boundary is checked.
                        long createGeoHandle = task.manager.view.getDocument().createGeoHandle(i, pageAt[0], pageAt[1]);
                        OFDRectF gisBoundary = task.manager.view.getDocument().getGisBoundary(createGeoHandle);
                        task.manager.view.getDocument().destoryGeoHandle(createGeoHandle);
                        if (gisBoundary != null) {
                            MotionEvent obtain3 = MotionEvent.obtain(0L, 0L, 0, 0.0f, 0.0f, 0);
                            obtain3.setAction(MotionEvent.ACTION_CANCEL);
                            task.manager.gestureDetector.onTouchEvent(obtain3);
                            task.manager.longPressFired = true;
                            task.manager.selectionArmed = false;
                            task.manager.annotationHelper.dispatchTouchEvent(task.event);
                        }
                    }
                }
                break;
            default:
                MotionEvent obtain5 = MotionEvent.obtain(0L, 0L, 0, 0.0f, 0.0f, 0);
                obtain5.setAction(MotionEvent.ACTION_CANCEL);
                task.manager.gestureDetector.onTouchEvent(obtain5);
                task.manager.longPressFired = true;
                task.manager.selectionArmed = false;
                task.manager.annotationHelper.dispatchTouchEvent(task.event);
                break;
        }
    }
}
