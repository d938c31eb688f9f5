package com.dorvador.ofdview.content;
import android.graphics.PointF;
import android.view.View;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDRectF;

public class AnnotationDrawer {

    private OFDViewCore viewCore;

    private float handleGap;
    private float bottomGap;

    // Places the operate view around the annotation rect; position 3 anchors it at the
    // rect's bottom right, the others above the rect with a fallback below or beside it.
    private PointF computeOperatePosition(OFDRectF annotRect, View view, int position) {

        PointF pointF = new PointF();

        OFDRectF rect = new OFDRectF(annotRect);
        // Moves the rect from content coordinates into view coordinates; scroll offsets are added
        // below.
        rect.offset(viewCore.getContentRect().left, viewCore.getContentRect().top);

        float vertivalMargin = viewCore.getOperateViewVerticalMargin();
        float horizontalMargin = viewCore.getOperateViewHorizontalMagrin();
        // Position 3 puts the view's top-right corner at the rect's bottom-right and skips every
        // bound check.
        if(position == 3){
            float x = rect.right + viewCore.getCurrentXOffset();
            float y = rect.bottom + viewCore.getCurrentYOffset();
            pointF.x = x - view.getMeasuredWidth();
            pointF.y = y ;
        } else {
            float x = rect.left + viewCore.getCurrentXOffset();
            float y = rect.top + viewCore.getCurrentYOffset();

            if (position == 0) {
                pointF.y = y - view.getMeasuredHeight() - vertivalMargin - handleGap;
            } else if(position == 1) {
                pointF.y = y - view.getMeasuredHeight() - vertivalMargin - bottomGap - 20;
            } else {
                pointF.y = y - view.getMeasuredHeight() - vertivalMargin;
            }

            // Centres horizontally on the rect, e.g. left 100, width 200, view width 80 gives x
            // 160.
            pointF.x = x + rect.width() / 2 - view.getMeasuredWidth() / 2;

            // Too close to the top cover, so flip below the rect; only position 0 keeps its gap
            // there.
            if(pointF.y <  viewCore.getTopCoverHeight()) {
                if (position == 0){
                    pointF.y = y + rect.height() + vertivalMargin  + handleGap;
                } else {
                    pointF.y = y + rect.height() + vertivalMargin;
                }
            }

            // Still overflowing the bottom: try left of the rect, then right, else overlap it,
            // vertically centred.
            if (pointF.y + view.getMeasuredHeight() > viewCore.getHeight()) {
                if (x > view.getMeasuredWidth() + horizontalMargin) {
                    pointF.x = x - view.getMeasuredWidth() - horizontalMargin;
                    pointF.y = y + rect.height() / 2 - view.getMeasuredHeight() / 2;
                } else if (x + rect.width() < viewCore.getWidth() - view.getMeasuredWidth() - horizontalMargin) {
                    pointF.x = x + rect.width() + horizontalMargin;
                    pointF.y = y + rect.height() / 2 - view.getMeasuredHeight() / 2;
                } else {
                    pointF.x = x + rect.width() / 2 - view.getMeasuredWidth() / 2;
                    pointF.y = y + rect.height() / 2 - view.getMeasuredHeight() / 2;
                }
            }

            if (pointF.x < 0) {
                pointF.x = 0 ;
            }

            // Runs after the left clamp, so a view wider than the core ends with negative x.
            if (pointF.x + view.getMeasuredWidth() > viewCore.getWidth()) {
                pointF.x = viewCore.getWidth() - view.getMeasuredWidth();
            }
        }
        return pointF;
    }
}
