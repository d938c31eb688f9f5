/*
 * Draws sticky-note annotations onto a canvas and can record each note's button hit rectangles in
 * device coordinates. Mode 50 notes show a handwriting bitmap and mode 51 notes show text
 * fragments. The three public draw methods funnel into drawAnnotation. For a folded note it draws
 * only an icon. For an open note it paints the title bar, switch buttons, tool buttons, note box,
 * content and drag handle in that order, so later parts overlay earlier ones. Positions are built
 * in the units of the model's boundaries and mapped to the screen through the supplied matrix.
 * Icons are decoded once into a lazily created shared instance.
 */
package com.dorvador.widgets.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.List;

public class NoteAnnotationRenderer {

    /**
     * Fill for the active switch or a pressed tool button.
     */
    private static final int selectedColor = Color.parseColor("#f2b100");
    /**
     * Fill for inactive switches and unpressed tool buttons.
     */
    private static final int highlightColor = Color.parseColor("#fff27f");

    /**
     * Built by the first getInstance call using that call's context; contexts passed to later
     * calls are ignored.
     */
    private static NoteAnnotationRenderer instance;
    private static final float titleInset = 5f;
    /**
     * Used both as the tool-button circle radius and as the unit for the drag handle and counter
     * strip (3 × 3 = 9 units).
     */
    private static final float buttonMargin = 3f;
    /**
     * Extra gap between tool buttons, so their centres are 3 + 6 = 9 units apart.
     */
    private static final float buttonSpacing = 6f;

    private Bitmap textSwitchNormal, textSwitchSelect, penSwitchNormal, penSwitchSelect, clearNormal, clearSelect, foldNormal, foldSelect, deleteNormal, deleteSelect, newFoldIcon;
    private Bitmap dragHandle;

    /**
     * Whole-bitmap source rectangles for drawBitmap, taken from the normal icons.
     */
    private Rect penSwitchBounds, textSwitchBounds, clearBounds, dragHandleBounds;


    NoteAnnotationRenderer(Context context){
        textSwitchNormal = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_text_switch_normal);
        textSwitchSelect = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_text_switch_select);
        textSwitchBounds = new Rect(0, 0, textSwitchNormal.getWidth(), textSwitchNormal.getHeight());

        penSwitchNormal = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_pen_switch_normal);
        penSwitchSelect = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_pen_switch_select);
        penSwitchBounds = new Rect(0, 0, penSwitchNormal.getWidth(), penSwitchNormal.getHeight());

        clearNormal = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_tools_clear_normal);
        clearSelect = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_tools_clear_select);
        clearBounds = new Rect(0, 0, clearNormal.getWidth(), clearNormal.getHeight());

        foldNormal = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_tools_fold_normal);
        foldSelect = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_tools_fold_select);

        deleteNormal = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_tools_delete_normal);
        deleteSelect = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_tools_delete_select);

        dragHandle = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_drag_normal);
        dragHandleBounds = new Rect(0, 0, dragHandle.getWidth(), dragHandle.getHeight());

        newFoldIcon = OfdUtils.getBitmapFromDrawableRes(context,ResIds.DrawableIds.dorvador_note_new_fold);
    }

    public static NoteAnnotationRenderer getInstance(Context context){
        if (null == instance){
            instance = new NoteAnnotationRenderer(context);
        }

        return instance;
    }

    public void draw(Canvas canvas,
                     AnnotationModel noteModel,
                     Paint tempPaint,
                     Matrix currentMatrix,
                     float annotStrokeLineWidth,
                     Bitmap page,
                     boolean buttonVisible,
                     boolean buttonBoundsFlag){
        drawWithFlags(
                canvas,
                noteModel,
                tempPaint,
                currentMatrix,
                annotStrokeLineWidth,
                page,
                buttonVisible,
                buttonBoundsFlag,
                false);
    }

    public void drawWithFlags(Canvas canvas,
                              AnnotationModel noteModel,
                              Paint tempPaint,
                              Matrix currentMatrix,
                              float annotStrokeLineWidth,
                              Bitmap page,
                              boolean buttonVisible,
                              boolean buttonBoundsFlag,
                              boolean textLimit) {
        drawAnnotation(canvas, noteModel, tempPaint, currentMatrix, annotStrokeLineWidth, page, buttonVisible, buttonBoundsFlag, textLimit, -1);
    }


    /**
     * A null canvas draws nothing, but the button rectangles are still computed and, when
     * buttonBoundsFlag is set, stored in the model. Slot indices: 0 text switch, 1 pen switch, 2
     * clear, 3 fold, 4 delete, 5 folded icon. buttonVisible gates the content, and textLimit
     * selects the border colour.
     */
    public void drawAnnotation(Canvas canvas,
                               AnnotationModel noteModel,
                               Paint tempPaint,
                               Matrix currentMatrix,
                               float annotStrokeLineWidth,
                               Bitmap page,
                               boolean buttonVisible,
                               boolean buttonBoundsFlag,
                               boolean textLimit,
                               int typedTextLength) {
        if (noteModel == null) {
            return;
        }
        int mode = noteModel.getMode();
        if (mode != 50 && mode != 51) {
            return;
        }
        // Title and border strokes use half the annotation width; for example, 2 gives 1.
        float myDynamicStrokeWidth = annotStrokeLineWidth * .5f;

        if (buttonBoundsFlag) {
            // The model's button list is reset before this pass refills its slots.
            noteModel.resetNoteButtonList();
        }

        // A folded note shows only the icon, stretched over the fold boundary. Nothing else of the
        // note is drawn or recorded.
        if (noteModel.isFold()) {
            if (newFoldIcon != null && !newFoldIcon.isRecycled()) {
                Rect src = new Rect(0, 0, newFoldIcon.getWidth(), newFoldIcon.getHeight());
                RectF stickFoldBoundary = noteModel.getStickyFoldBoundary();
                Path tempPath = new Path();
                tempPath.addRect(stickFoldBoundary, Path.Direction.CW);
                // Transforming the path and then taking its bounds gives an axis-aligned device
                // rectangle even when the matrix rotates.
                tempPath.transform(currentMatrix);
                RectF rectF = new RectF();
                tempPath.computeBounds(rectF, true);
                if (canvas != null) {
                    canvas.drawBitmap(newFoldIcon, src, rectF, null);
                }
                if (buttonBoundsFlag) {
                    RectF myNoteButtonList[] = noteModel.getNoteButtonList();
                    myNoteButtonList[5] = rectF;
                }
            }
            return;
        }

        // An open note without a content boundary draws nothing further.
        if (noteModel.getBoundary() == null) {
            return;
        }

        drawTitleBar(canvas, currentMatrix, myDynamicStrokeWidth, noteModel, tempPaint);

        drawSwitchButtons(canvas, noteModel, currentMatrix, tempPaint, buttonBoundsFlag);

        // Tool buttons are always drawn in their unpressed state here.
        drawToolButtons(canvas, noteModel, currentMatrix, tempPaint, false, false, false, buttonBoundsFlag);

        // textLimit reaches drawNoteBox's buttonVisible parameter and picks the selected stroke
        // colour.
        drawNoteBox(canvas, currentMatrix, myDynamicStrokeWidth, noteModel, tempPaint, textLimit);

        if (buttonVisible) {
            drawContent(canvas, noteModel, page, currentMatrix, annotStrokeLineWidth);
        }
        drawDragHandle(canvas, noteModel, currentMatrix, myDynamicStrokeWidth, annotStrokeLineWidth, tempPaint, typedTextLength);
    }






    // 标题栏
    private void drawTitleBar(Canvas canvas, Matrix currentMatrix, float myDynamicStrokeWidth,
                              AnnotationModel itemNote,
                              Paint paint) {
        OFDRectF boundary = itemNote.getBoundary();
        // The title bar spans the sticky frame from its top down to the content boundary's top
        // edge.
        RectF titleFrame = new RectF(itemNote.getStickyBoundary());
        titleFrame.bottom = boundary.top;
        Path titlePath = new Path();
        titlePath.addRect(titleFrame, Path.Direction.CW);
        titlePath.transform(currentMatrix);
        // The paint belongs to the caller and carries earlier settings, so it is reset before each
        // use.
        paint.reset();
        paint.setStrokeWidth(myDynamicStrokeWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(itemNote.getNoteTitleBgColor());
        if (canvas != null) {
            canvas.drawPath(titlePath, paint);
        }
    }


    /**
     * Draws a radius-3 highlight circle and an icon in the inner 2.5-radius square, then returns
     * the outer square in device space as the hit area. For example, centre (100, 10) gives an
     * outer box from 97 to 103 and an inner box from 97.5 to 102.5 horizontally.
     */
    private RectF drawButton(Canvas canvas, float circleCenterX, float circleCenterY, Bitmap drawable, Matrix currentMatrix, Paint paint, boolean isSelected) {
        float innerRadius = 2.5f;

        RectF roundRectIn = new RectF(circleCenterX - innerRadius, circleCenterY - innerRadius, circleCenterX + innerRadius, circleCenterY + innerRadius);
        RectF roundRectOut = new RectF(circleCenterX - buttonMargin, circleCenterY - buttonMargin, circleCenterX + buttonMargin, circleCenterY + buttonMargin);

        RectF deviceRectIn = OfdUtils.rotateMatrixRectBounds(roundRectIn, currentMatrix);
        RectF deviceRectOut = OfdUtils.rotateMatrixRectBounds(roundRectOut, currentMatrix);

        paint.reset();
        paint.setColor(isSelected ? selectedColor : highlightColor);
        if (canvas != null) {
            // The radius is taken from the mapped width, so the circle scales with zoom.
            canvas.drawCircle(deviceRectOut.centerX(), deviceRectOut.centerY(), deviceRectOut.width() / 2, paint);
            canvas.drawBitmap(drawable, clearBounds, deviceRectIn, null);
        }

        return deviceRectOut;
    }


    private void drawNoteBox(Canvas canvas, Matrix currentMatrix, float myDynamicStrokeWidth, AnnotationModel itemNote, Paint paint, boolean buttonVisible) {
        // The border surrounds the whole sticky frame, title included, while the background covers
        // only the content area.
        RectF noteFrame = itemNote.getStickyBoundary();

        // 内容框
        RectF noteBoundary = OfdUtils.toRectF(itemNote.getBoundary());
        // The background extends 9 units below the content, which is the same depth as the strip
        // holding the drag handle and the text counter.
        noteBoundary.bottom += 9f;

        Path notePath = new Path();
        notePath.addRect(noteBoundary, Path.Direction.CW);
        notePath.transform(currentMatrix);

        paint.reset();
        // 背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(itemNote.getNoteBgColor());
        if (canvas != null) {
            canvas.drawPath(notePath, paint);
        }
        // 边框
        paint.reset();
        paint.setStrokeWidth(myDynamicStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(buttonVisible ? itemNote.getNoteStrokeSelectColor() : itemNote.getNoteStrokeColor());

        RectF strokeFrame = OfdUtils.rotateMatrixRectBounds(noteFrame, currentMatrix);
        // Insets by half the stroke so that the whole stroke lies inside the frame; a stroke of 1
        // moves each edge in by 0.5.
        strokeFrame = new RectF(strokeFrame.left + myDynamicStrokeWidth / 2, strokeFrame.top + myDynamicStrokeWidth / 2, strokeFrame.right - myDynamicStrokeWidth / 2, strokeFrame.bottom - myDynamicStrokeWidth / 2);
        if (canvas != null) {
            canvas.drawRect(strokeFrame, paint);
        }

    }

    private void drawContent(Canvas canvas, AnnotationModel itemNote, Bitmap page, Matrix currentMatrix, float annotStrokeLineWidth) {
        int mode = itemNote.getMode();
        if (mode == 50) {
            // 绘制笔迹
            if (page != null) {
                if (!page.isRecycled() && canvas != null) {
                    Rect src = new Rect(0, 0, page.getWidth(), page.getHeight());
                    // The handwriting bitmap is stretched over the content boundary in device
                    // space, whatever its own size.
                    RectF pageBounds = OfdUtils.rotateMatrixRectBounds(OfdUtils.toRectF(itemNote.getBoundary()), currentMatrix);
                    canvas.drawBitmap(page, src, pageBounds, null);
                }
            }
        } else if (mode == 51) {
            // 绘制文本
            drawTextFragments(canvas, itemNote, currentMatrix, annotStrokeLineWidth);
        }
    }

    private void drawDragHandle(Canvas canvas, AnnotationModel itemNote, Matrix currentMatrix, float myDynamicStrokeWidth, float annotStrokeLineWidth, Paint paint, int typedTextLength) {
        // 拉伸按钮
        RectF stickyBoundary = itemNote.getStickyBoundary();
        // The handle is a 9 × 9 square in the frame's bottom-right corner; right 100 and bottom 80
        // give 91..100 by 71..80.
        float l = stickyBoundary.right - buttonMargin * 3;
        float t = stickyBoundary.bottom - buttonMargin * 3;
        float r = l + buttonMargin * 3;
        float b = t + buttonMargin * 3;
        RectF logicOrigin = new RectF(l, t, r, b);
        RectF deviceOrigin = OfdUtils.rotateMatrixRectBounds(logicOrigin, currentMatrix);
        // Pulling in the right and bottom edges keeps the icon off the border stroke.
        deviceOrigin.right -= myDynamicStrokeWidth;
        deviceOrigin.bottom -= myDynamicStrokeWidth;
        if (canvas != null) {
            canvas.drawBitmap(dragHandle, dragHandleBounds, deviceOrigin, null);
        }

        // Text notes also show an "n/200" counter in the 9-unit strip below the content boundary.
        if (itemNote.getMode() == 51) {
            int textLength = typedTextLength;
            // -1 means the model's stored text is counted, with null or empty text counting as 0.
            // Any other value, such as a live typed length, is shown as given.
            if (textLength == -1) {
                String content = itemNote.getTextContent();
                if (!TextUtils.isEmpty(content)) {
                    textLength = content.length();
                } else {
                    textLength = 0;
                }
            }
            String text = textLength + "/200";
            OFDRectF noteBoundary = itemNote.getBoundary();

            l = noteBoundary.left;
            t = noteBoundary.bottom;
            r = l + noteBoundary.width();
            b = t + buttonMargin * 3;
            logicOrigin = new RectF(l, t, r, b);
            deviceOrigin = OfdUtils.rotateMatrixRectBounds(logicOrigin, currentMatrix);

            paint.reset();
            // The text size scales with the stroke width; for example, 2 gives 6.4.
            paint.setTextSize(3.2f * annotStrokeLineWidth);
            paint.setColor(Color.parseColor("#333333"));
            paint.setTextAlign(Paint.Align.LEFT);

            // 文字在区域内垂直居中
            float itemMinY = deviceOrigin.top;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The itemMinY terms cancel, leaving bottom − top, the full font height.
            float textFullHeight = itemMinY - fontMetrics.top + fontMetrics.bottom - itemMinY;
            // Centre minus half the height gives the top of the text, and subtracting the negative
            // top gives the baseline. With centre 50, top −8 and bottom 2, the height is 10 and
            // the baseline is 45 + 8 = 53.
            float textDrawY = deviceOrigin.centerY() - textFullHeight / 2 - fontMetrics.top;
            float textDrawX = deviceOrigin.left + myDynamicStrokeWidth + buttonMargin * annotStrokeLineWidth;
            if (canvas != null) {
                canvas.drawText(text, textDrawX, textDrawY, paint);
            }
        }

    }

    private void drawTextFragments(Canvas canvas, AnnotationModel itemNote, Matrix currentMatrix, float annotStrokeLineWidth) {
        // A fresh TextPaint keeps the typeface and sizes out of the caller's paint.
        List<TextFragment> fragments = itemNote.getNewFragments();
        TextPaint tempPaint = new TextPaint();

        // The typeface comes from the note's font name when a path resolves and loads; otherwise
        // the default typeface is kept.
        String fontPath = Dom.getFontPath(itemNote.getFontName());
        if (!TextUtils.isEmpty(fontPath)) {
            Typeface typeface = OfdUtils.loadTypeface(fontPath);
            if (typeface != null) {
                tempPaint.setTypeface(typeface);
            }
        }

        if (itemNote.getBoundary() == null) {
            return;
        }

        RectF boundary = OfdUtils.toRectF(itemNote.getBoundary());
        float p = 2.54f;
        // Text is laid out inside the content boundary inset by 2.54 units on every side.
        RectF offsetBoundary = new RectF(boundary.left + p, boundary.top + p, boundary.right - p, boundary.bottom - p);

        RectF offsetBoundaryDevice;
        float totalLeft = 0;
        float totalTop = 0;
        if (canvas != null) {
            offsetBoundaryDevice = OfdUtils.rotateMatrixRectBounds(offsetBoundary, currentMatrix);
            totalLeft = offsetBoundaryDevice.left;
            totalTop = offsetBoundaryDevice.top;
            canvas.save();
            // Text beyond the padded box is clipped, and the origin moves to the box's top-left
            // corner.
            canvas.clipRect(offsetBoundaryDevice);
            canvas.translate(totalLeft, totalTop);
            // 以 0.1 倍缩放绘制，字号相应放大
            canvas.scale(0.1f, 0.1f);
        }

        if (fragments != null) {
            float textBottomY = 0f;
            for (int i = 0; i < fragments.size(); i++) {
                TextFragment fragment = fragments.get(i);
                String text = fragment.getContent();
                // Dividing by 0.1 cancels the 0.1 canvas scale, so a size meant to be s device
                // pixels is set as 10s.
                tempPaint.setTextSize(OfdUtils.ptToMm(fragment.getFontSize()) * annotStrokeLineWidth / 0.1f);
                tempPaint.setColor(fragment.getFontColor());

                Paint.FontMetrics fontMetrics = tempPaint.getFontMetrics();
                // Each fragment starts a new line, with its baseline at the previous line's bottom
                // plus the ascent (−top).
                float textDrawY = textBottomY - fontMetrics.top;
                float lineBottom = fontMetrics.bottom + textDrawY;

                if (canvas != null) {
                    canvas.drawText(text, 0f, textDrawY, tempPaint);
                }

                // This sets textBottomY to lineBottom, so lines stack with no extra spacing.
                textBottomY += lineBottom - textBottomY;
            }
        }

        if (canvas != null) {
            // The scale and translate are undone before restore, which then returns the clip and
            // matrix to the saved state.
            canvas.scale(10f, 10f);
            canvas.translate(-totalLeft, -totalTop);
            canvas.restore();
        }

    }

    /**
     * Draws a pill-shaped track at the top left that holds the text and pen switches side by side.
     * Mode 51 highlights the text switch and mode 50 highlights the pen switch. Their rectangles
     * go to slots 0 and 1.
     */
    private void drawSwitchButtons(Canvas canvas, AnnotationModel itemNote, Matrix currentMatrix, Paint paint, boolean buttonBoundsFlag) {
        RectF stickyBoundary = itemNote.getStickyBoundary();

        paint.reset();
        float left = stickyBoundary.left + buttonMargin, top = stickyBoundary.top + 1.4316785f;
        RectF roundRect = new RectF(left, top, left + 17.591301f, top + 6.136643f);
        paint.setColor(highlightColor);
        paint.setStyle(Paint.Style.FILL);
        RectF deviceRect = OfdUtils.rotateMatrixRectBounds(roundRect, currentMatrix);
        if (canvas != null) {
            // A corner radius of half the height gives the track rounded ends.
            canvas.drawRoundRect(deviceRect, deviceRect.height() / 2, deviceRect.height() / 2, paint);
        }

        Bitmap textDrawable;
        Bitmap penDrawable;
        RectF textDeviceRect, penDeviceRect;

        RectF myNoteButtonList[] = itemNote.getNoteButtonList();
        int mode = itemNote.getMode();
        // The 0.612 inset with two 8.183-wide switches leaves the same 0.612 margin on the right
        // and bottom: 0.612 + 16.367 = 16.979 of 17.591, and 0.612 + 4.912 = 5.524 of 6.137.
        left += 0.61217725f;
        top += 0.61217725f;
        RectF textRect = new RectF(left, top, left + 8.183474f, top + 4.9122887f);
        textDeviceRect = OfdUtils.rotateMatrixRectBounds(textRect, currentMatrix);
        if (buttonBoundsFlag) {
            myNoteButtonList[0] = textDeviceRect;
        }

        if (mode == 50) {
            paint.setColor(highlightColor);
            textDrawable = textSwitchNormal;
        } else if (mode == 51) {
            paint.setColor(selectedColor);
            textDrawable = textSwitchSelect;
        } else {
            textDrawable = null;
        }
        if (textDrawable != null && !textDrawable.isRecycled() && canvas != null) {
            canvas.drawRoundRect(textDeviceRect, textDeviceRect.height() / 2, textDeviceRect.height() / 2, paint);
            canvas.drawBitmap(textDrawable, textSwitchBounds, textDeviceRect, null);
        }

        // The pen switch sits directly right of the text switch at the same top.
        left = textRect.right;
        top = textRect.top;
        RectF penRect = new RectF(left, top, left + 8.183474f, top + 4.9122887f);
        if (mode == 50) {
            paint.setColor(selectedColor);
            penDrawable = penSwitchSelect;
        } else if (mode == 51) {
            paint.setColor(highlightColor);
            penDrawable = penSwitchNormal;
        } else {
            penDrawable = null;
        }
        penDeviceRect = OfdUtils.rotateMatrixRectBounds(penRect, currentMatrix);
        if (buttonBoundsFlag) {
            myNoteButtonList[1] = penDeviceRect;
        }

        if (canvas != null) {
            canvas.drawRoundRect(penDeviceRect, penDeviceRect.height() / 2, penDeviceRect.height() / 2, paint);
            canvas.drawBitmap(penDrawable, penSwitchBounds, penDeviceRect, null);
        }
    }

    /**
     * Places three circular buttons from right to left along the top edge: delete, fold and clear,
     * stored in slots 4, 3 and 2. Only the select flags choose the icon and fill.
     */
    private void drawToolButtons(Canvas canvas, AnnotationModel itemNote, Matrix currentMatrix, Paint paint, boolean clearSelected, boolean foldSelected, boolean deleteSelected, boolean buttonBoundsFlag) {
        RectF noteFrame = itemNote.getStickyBoundary();
        paint.reset();

        // The first centre sits 6 units inside the right edge and 4.5 below the top. With right
        // 100 and top 0, the centres fall at x 94, 85 and 76.
        float circleCenterX = noteFrame.right - buttonMargin - buttonMargin;
        float circleCenterY = noteFrame.top + 1.5f + buttonMargin;

        RectF deleteButtonRect = null;
        RectF foldButtonRect = null;
        RectF clearButtonRect = null;
        RectF myNoteButtonList[] = itemNote.getNoteButtonList();
        if (deleteSelected) {
            deleteButtonRect = drawButton(canvas, circleCenterX, circleCenterY, deleteSelect, currentMatrix, paint, deleteSelected);
        } else {
            deleteButtonRect = drawButton(canvas, circleCenterX, circleCenterY, deleteNormal, currentMatrix, paint, deleteSelected);
        }
        if (buttonBoundsFlag) {
            myNoteButtonList[4] = deleteButtonRect;
        }

        // Each step moves 3 + 6 = 9 units left, leaving a 3-unit gap between radius-3 circles.
        circleCenterX = circleCenterX - buttonMargin - buttonSpacing;
        circleCenterY = noteFrame.top + 1.5f + buttonMargin;
        if (foldSelected) {
            foldButtonRect = drawButton(canvas, circleCenterX, circleCenterY, foldSelect, currentMatrix, paint, foldSelected);
        } else {
            foldButtonRect = drawButton(canvas, circleCenterX, circleCenterY, foldNormal, currentMatrix, paint, foldSelected);
        }
        if (buttonBoundsFlag) {
            myNoteButtonList[3] = foldButtonRect;
        }

        circleCenterX = circleCenterX - buttonMargin - buttonSpacing;
        circleCenterY = noteFrame.top + 1.5f + buttonMargin;
        if (clearSelected) {
            clearButtonRect = drawButton(canvas, circleCenterX, circleCenterY, clearSelect, currentMatrix, paint, clearSelected);
        } else {
            clearButtonRect = drawButton(canvas, circleCenterX, circleCenterY, clearNormal, currentMatrix, paint, clearSelected);
        }
        if (buttonBoundsFlag) {
            myNoteButtonList[2] = clearButtonRect;
        }

    }




}
