/*
 * Lays out and draws note annotations, each a remark text box with an outline and an optional
 * leader line to a key point. It also keeps a per-instance list of such notes for the visible
 * pages. The static methods work on an AnnotationModel's note boundary in page units:
 * fitNoteBoundary and drawRemarkText both resize that rectangle in place to fit the wrapped
 * remark. drawRemarkText with a null canvas only performs that layout. Instance state is the
 * enabled flag and the annotation list, which refreshAnnotations rebuilds on the view core's
 * executor and hands to refreshHandler to swap in before the view is redrawn.
 */
package com.dorvador.ofdview.content;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoteAnnotationRenderer {

    private OFDViewCore viewCore;
    /**
     * Off by default; only setEnabled(true) starts loading, and refreshAnnotations does nothing
     * while it is false.
     */
    private boolean enabled = false;
    /**
     * The same list object for the renderer's lifetime; refreshHandler replaces its contents
     * rather than the reference, so a list obtained from getAnnotations sees each refresh.
     */
    private List<AnnotationModel> annotations = new ArrayList<>();

    public NoteAnnotationRenderer(OFDViewCore viewCore) {
        this.viewCore = viewCore;
    }

    /**
     * Fits the height without page scaling: the paint uses the remark size converted by ptToMm,
     * and the text is wrapped to the boundary's width to count lines. The height becomes lines
     * times line height plus 4, capped at the page height and kept centred on the old centre. It
     * returns untouched if the boundary, remark or page size is missing. Example: 3 lines of
     * height 5 give 19, so a centre of 50 yields top 40.5 and bottom 59.5.
     */
    public static void fitNoteBoundary(OFDViewCore viewCore, AnnotationModel annotationModel) {
        float[] pageWH = viewCore.getPageBounds(annotationModel.getPage());
        OFDRectF noteBoundary = annotationModel.getNoteBoundary();
        String remark = annotationModel.getRemark();
        if (noteBoundary == null || TextUtils.isEmpty(remark) || pageWH == null) return;
        String remarkFontname = annotationModel.getRemarkFontname();
        int remarkFontcolor = annotationModel.getRemarkFontcolor();
        boolean remarkFontbold = annotationModel.isRemarkFontbold();
        boolean remarkFontitaly = annotationModel.isRemarkFontitaly();
        Paint paint = createTextPaint(remarkFontname, OfdUtils.ptToMm(annotationModel.getRemarkFontsize()), remarkFontcolor, remarkFontbold, remarkFontitaly);
        // The width of one CJK glyph, used as the narrowest box that can still hold a character.
        float minWidth = paint.measureText("数");
        // A box too narrow for one glyph is moved flush against the page's right edge and widened
        // to two glyph widths.
        if (noteBoundary.width() < minWidth) {
            noteBoundary.left = pageWH[0] - minWidth * 2;
            noteBoundary.right = pageWH[0];
        }
        // String.split drops trailing empty strings, so trailing newlines add no lines; inner
        // blank lines still count as one line each.
        String[] paragraphs = remark.split("\n");
        int lines = 0;
        for (int parIdx = 0; parIdx < paragraphs.length; parIdx++) {
            String paragraph = paragraphs[parIdx];
            if (TextUtils.isEmpty(paragraph)) {
                lines++;
                continue;
            }
            int paragraphLen = paragraph.length();
            int start;
            for (start = 0; start < paragraphLen; ) {
                // breakText returns how many characters from start fit in the box width; each such
                // chunk counts as one wrapped line.
                int delta = paint.breakText(paragraph, start, paragraphLen, false, noteBoundary.width(), null);
                start += delta;
                lines++;
            }
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float lineHeight = fontMetrics.bottom - fontMetrics.top;
        float textTotalHeight = lines * lineHeight;
        // The same 4 units of padding that drawRemarkText adds, 2 above and 2 below the text.
        textTotalHeight += 4;
        float pageHeight = pageWH[1];
        if (textTotalHeight > pageHeight) textTotalHeight = pageHeight;
        if (noteBoundary.width() < minWidth) {
            if (noteBoundary.left + minWidth > pageWH[0]) {
                noteBoundary.left = pageWH[0] - minWidth;
                noteBoundary.right = pageWH[0];
            } else {
                noteBoundary.right = noteBoundary.left + minWidth;
            }
        }
        // centerY is read before top changes, so the box grows or shrinks symmetrically about its
        // old middle.
        noteBoundary.top = noteBoundary.centerY() - textTotalHeight / 2;
        noteBoundary.bottom = noteBoundary.top + textTotalHeight;
    }

    /**
     * Text goes first because drawRemarkText resizes the rectangle returned by getNoteBoundary,
     * which drawNoteFrame then fetches again to outline.
     */
    public static void drawNote(Canvas canvas, AnnotationModel annotationModel, Matrix pageMatrix, float pageScale, float[] pageWH) {
        drawRemarkText(annotationModel, canvas, pageMatrix, pageScale, pageWH);
        drawNoteFrame(annotationModel, canvas, pageMatrix, pageScale);
    }

    /**
     * Outline paths are built in page units and mapped to the canvas with pageMatrix; only the
     * stroke width is scaled by pageScale directly.
     */
    private static void drawNoteFrame(AnnotationModel annotationModel, Canvas canvas, Matrix pageMatrix, float pageScale) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(annotationModel.getColor());
        paint.setStrokeWidth(annotationModel.getWidth() * pageScale);
        OFDRectF ofdBoundary = annotationModel.getNoteBoundary();
        if (ofdBoundary == null) return;
        RectF noteBoundary = new RectF(ofdBoundary.left, ofdBoundary.top, ofdBoundary.right, ofdBoundary.bottom);
        // Mode 48 draws just the left edge, with both corners bevelled 2 units inward, instead of
        // a full rectangle.
        if (annotationModel.getMode() == 48) {
            Path agreeMarkPath = new Path();
            agreeMarkPath.moveTo(noteBoundary.left + 2, noteBoundary.top);
            agreeMarkPath.lineTo(noteBoundary.left, noteBoundary.top + 2);
            agreeMarkPath.lineTo(noteBoundary.left, noteBoundary.bottom - 2);
            agreeMarkPath.lineTo(noteBoundary.left + 2, noteBoundary.bottom);
            agreeMarkPath.transform(pageMatrix);
            canvas.drawPath(agreeMarkPath, paint);
        } else {
            Path rectPath = new Path();
            rectPath.addRect(noteBoundary, Path.Direction.CW);
            rectPath.transform(pageMatrix);
            canvas.drawPath(rectPath, paint);
        }
        // The leader runs from the middle of the box's left edge to the key point, both in page
        // units.
        PointF keyPoint = annotationModel.getKeyPoint();
        if (keyPoint != null) {
            Path toDest = new Path();
            toDest.moveTo(noteBoundary.left, noteBoundary.centerY());
            toDest.lineTo(keyPoint.x, keyPoint.y);
            toDest.transform(pageMatrix);
            canvas.drawPath(toDest, paint);
        }
    }

    /**
     * Wraps and draws the remark, then writes the resulting box back into the note boundary in
     * page units. Text is measured on a paint at 100 times the display size, and each metric is
     * divided by 100 again. Vertical positions are page units times pageScale. With a null canvas
     * only the boundary is adjusted. Text stops at the line whose successor would pass the page
     * height minus 4 units, and that line ends with "...".
     */
    public static void drawRemarkText(AnnotationModel annotationModel, Canvas canvas, Matrix pageMatrix,
                                      float pageScale, float[] pageWH) {
        OFDRectF ofdBoundary = annotationModel.getNoteBoundary();
        String remark = annotationModel.getRemark();
        if (ofdBoundary == null || TextUtils.isEmpty(remark)) return;
        String remarkFontname = annotationModel.getRemarkFontname();
        int remarkFontcolor = annotationModel.getRemarkFontcolor();
        boolean remarkFontbold = annotationModel.isRemarkFontbold();
        boolean remarkFontitaly = annotationModel.isRemarkFontitaly();
        float remarkFontsize = OfdUtils.ptToMm(annotationModel.getRemarkFontsize()) * pageScale * 100;
        Paint paint = createTextPaint(remarkFontname, remarkFontsize, remarkFontcolor, remarkFontbold, remarkFontitaly);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Converts one glyph's width back to page units and adds 1 unit of slack; a narrower box
        // is widened to this on its right side.
        float minWidth = paint.measureText("数") / 100 / pageScale + 1;
        if (ofdBoundary.width() < minWidth) ofdBoundary.right = ofdBoundary.left + minWidth;
        // A box past the page's right edge is slid left, keeping its width, so that it ends
        // exactly at the page edge.
        if (ofdBoundary.right > pageWH[0]) {
            ofdBoundary.left = pageWH[0] - ofdBoundary.width();
            ofdBoundary.right = pageWH[0];
        }

        float leftX = ofdBoundary.left * pageScale;
        float topY = (ofdBoundary.top + 2) * pageScale;
        float baseLineY = topY;
        // topY cancels out: the line height is the ascent above plus the descent below the
        // baseline, since top is negative in Android font metrics.
        float lineHeight = topY - fontMetrics.top / 100 + fontMetrics.bottom / 100 - topY;
        float textTotalHeight = 0;
        List<TextLine> textLineList = new ArrayList<>();
        String[] paragraphs = remark.split("\n");
        Loop:
        for (int parIdx = 0; parIdx < paragraphs.length; parIdx++) {
            String paragraph = paragraphs[parIdx];
            if (TextUtils.isEmpty(paragraph)) {
                // Each baseline sits one ascent below the previous line's bottom, and the next
                // line starts one descent below that baseline.
                float lineY = baseLineY - fontMetrics.top / 100;
                baseLineY = lineY + fontMetrics.bottom / 100;
                textTotalHeight += lineHeight;
                TextLine textLine1 = new TextLine();
                textLine1.text = "";
                textLine1.y = lineY;
                textLineList.add(textLine1);
                // Truncates only when another paragraph remains; the blank line itself then shows
                // "...".
                if (textTotalHeight + lineHeight > (pageWH[1] - 4) * pageScale && parIdx < paragraphs.length - 1) {
                    textLine1.text = "...";
                    break Loop;
                }
                continue;
            }
            int paragraphLen = paragraph.length();
            for (int start = 0; start < paragraphLen; ) {
                // The box width is converted to the same 100-times scale as the paint before
                // wrapping.
                int delta = paint.breakText(paragraph, start, paragraphLen, false,
                        ofdBoundary.width() * pageScale * 100, null);
                float lineY = baseLineY - fontMetrics.top / 100;
                baseLineY = lineY + fontMetrics.bottom / 100;
                textTotalHeight += lineHeight;
                start += delta;
                String lineText = paragraph.substring(start - delta, start);
                TextLine textLine = new TextLine();
                textLine.text = lineText;
                textLine.y = lineY;
                textLineList.add(textLine);
                // Cuts only when this paragraph still has characters left; the last character of
                // the line is replaced by "...".
                if (textTotalHeight + lineHeight > (pageWH[1] - 4) * pageScale && start < paragraphLen) {
                    if (!TextUtils.isEmpty(textLine.text) && textLine.text.length() >= 1) {
                        textLine.text = textLine.text.substring(0, textLine.text.length() - 1) + "...";
                    }
                    break Loop;
                }
            }
        }
        // The box height is the text plus 2 units of padding at top and bottom, centred on the old
        // centre and clamped to the page. Example: with pageScale 2, centerY 100 and 40 of text,
        // noteHeight is 48 and noteTop is 176, so top becomes 88 and bottom 112.
        float noteHeight = textTotalHeight;
        noteHeight += 4 * pageScale;
        float noteTop = ofdBoundary.centerY() * pageScale - noteHeight / 2;
        if (noteTop < 0) noteTop = 0;
        else if (noteTop + noteHeight > pageWH[1] * pageScale)
            noteTop = pageWH[1] * pageScale - noteHeight;
        ofdBoundary.top = noteTop / pageScale;
        ofdBoundary.bottom = ofdBoundary.top + noteHeight / pageScale;


        // Drops the 100-times factor so glyphs are drawn at the display size that the layout was
        // scaled to.
        paint.setTextSize(remarkFontsize / 100);
        if (canvas != null) {
            Path textRectPath = new Path();
            // The box is mapped through pageMatrix and its bounding rectangle taken. Each line is
            // then drawn at that rectangle's left, and at its top plus 2 * pageScale plus the
            // line's distance below topY.
            textRectPath.addRect(new RectF(ofdBoundary.left, ofdBoundary.top, ofdBoundary.right, ofdBoundary.bottom), Path.Direction.CW);
            textRectPath.transform(pageMatrix);
            RectF textRect = new RectF();
            textRectPath.computeBounds(textRect, true);
            float offsetX = textRect.left - leftX;
            float offsetY = textRect.top + 2 * pageScale - topY;
            for (int i = 0; i < textLineList.size(); i++) {
                TextLine textLine = textLineList.get(i);
                canvas.drawText(textLine.text, leftX + offsetX, textLine.y + offsetY, paint);
            }
        }
    }

    /**
     * The font file is looked up by name through Dom.getFontPath and passed, with the bold and
     * italic flags, to OfdUtils.applyFontStyle.
     */
    private static Paint createTextPaint(String remarkFontname, float remarkFontsize, int remarkFontcolor, boolean remarkFontbold, boolean remarkFontitaly) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(remarkFontcolor);
        paint.setTextSize(remarkFontsize);
        String fontAbsPath = Dom.getFontPath(remarkFontname);
        OfdUtils.applyFontStyle(paint, remarkFontbold, remarkFontitaly, fontAbsPath);
        return paint;
    }

    /**
     * Rebuilds the note list on the view core's executor. If page sizes are not yet known, the
     * task ends without posting, keeping the old list. Disabling mid-run breaks out of the
     * do/while(false) block and posts whatever has been collected.
     */
    public void refreshAnnotations() {
        if (!isEnabled()) return;
        viewCore.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                List<AnnotationModel> newAnnotations = new ArrayList<>();
                do {
                    if (!isEnabled()) break;
                    if (viewCore.getMapOptimalPagesWH().size() == 0) return;
                    if (viewCore.getMapPagesWH().size() == 0) return;
                    List<Integer> pageIndexes = null;
                    if (viewCore.isFitWidth()) {
                        pageIndexes = new ArrayList<>();
                        // In fit-width mode the range runs inclusively from the page index
                        // getScaledDp gives for the viewport's top to the one for its bottom;
                        // otherwise only the current page is scanned.
                        int startPageIndex = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()));
                        int endPageIndex = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset() - viewCore.getContentRect().height()));
                        for (int i = startPageIndex; i < endPageIndex + 1; i++) pageIndexes.add(i);
                    } else {
                        pageIndexes = new ArrayList<Integer>() {{
                            add(viewCore.getCurrentPage());
                        }};
                    }
                    List<OFDAnnotation> annotations = viewCore.getAnnotationsByPages(pageIndexes);
                    for (OFDAnnotation annotation : annotations) {
                        String subtype = annotation.getSubtype();
                        if (TextUtils.isEmpty(subtype)) continue;
                        // Only annotations whose subtype OfdUtils.isExchangeLike accepts become
                        // models.
                        if (!OfdUtils.isExchangeLike(subtype, annotation.getParameters())) continue;
                        AnnotationModel annotationModel = AnnotationModelFactory.buildModelFromCore(viewCore, annotation);
                        newAnnotations.add(annotationModel);
                    }
                } while (false);
                // Requires AnnotationModel to be Comparable; the list keeps its natural order.
                Collections.sort(newAnnotations);
                Message refreshMsg = Message.obtain();
                refreshMsg.obj = newAnnotations;
                // The result goes back through the handler so the shared list is changed only on
                // the handler's thread.
                refreshHandler.sendMessage(refreshMsg);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the renderer, and that thread must have one.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            List<AnnotationModel> annotations = (List<AnnotationModel>) msg.obj;
            // Replaces the contents rather than the reference, then redraws the view.
            NoteAnnotationRenderer.this.annotations.clear();
            NoteAnnotationRenderer.this.annotations.addAll(annotations);
            viewCore.refreshView();
        }
    };

    /**
     * Returns the live list, which each refresh clears and refills.
     */
    public List<AnnotationModel> getAnnotations() {
        return annotations;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enabling starts a refresh; disabling leaves the current list in place.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (isEnabled()) {
            refreshAnnotations();
        }
    }

    /**
     * One wrapped line: its text and its baseline y in page units times pageScale, before the
     * offset to the mapped box is added.
     */
    public static class TextLine {
        private String text;
        private float y;
    }
}
