package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates, hit-tests and edits text annotations, sticky notes and GIS measurements on top of
 * OFDViewCore.
 */
class AnnotationManager {
    private static final String TAG = "AnnotationManager";
    private static final int BUTTON_DELETE = 4;

    private OFDViewCore viewCore;

    private int currentPage = -1;
    private AnnotationModel currentModel;

    private float handleRadius;
    private float touchSlop;
    private OFDRectF boundaryRect;

    public boolean dragging;


    /**
     * Builds fragments from plain text and places them at the named bookmark.
     */
    public int addBookmarkTextAnnotation(String bookMark, String text, String normalFontName,
                                         float fontSize, int fontColor, int backgroundColor,
                                         boolean maxWidth, boolean italic, boolean bold, boolean underline) {
        List<TextFragment> fragments = TextFragment.createTextFragment(text, normalFontName, fontSize, fontColor, backgroundColor,  italic, bold, underline);
        return addAnnotationAtBookmark(bookMark, fragments, maxWidth);
    }

    public int addAnnotationAtBookmark(String bookMark, List<TextFragment> fragments, boolean maxWidth) {
        // Returns 0 for an empty name or when the document has no bookmarks.
        if (TextUtils.isEmpty(bookMark)) {
            return 0;
        }
        List<OFDBookMark> ofdBookMarks = viewCore.getBookMarks();
        if (ofdBookMarks == null || ofdBookMarks.size() == 0) {
            return 0;
        }
        int index = -1;
        String align = "Left_Top";
        float x = 0;
        float y = 0;
        OFDBookMark ofdBookMark = null;
        for (int i = 0; i < ofdBookMarks.size(); i++) {
            OFDBookMark mark = ofdBookMarks.get(i);
            if (bookMark.equals(mark.getName())) {
                ofdBookMark = mark;
                index = mark.getPage();
                break;
            }
        }
        if (ofdBookMark != null) {
            OFDDest dest = ofdBookMark.getDest();
            if (dest != null) {
                if ("XYZ".equalsIgnoreCase(dest.Type)) {
                    x = dest.Left;
                    y = dest.Top;
                    align = "Left_Top";
                } else if ("Fit".equalsIgnoreCase(dest.Type)) {
                    float[] page_wh = viewCore.getMapPagesWH().get(index);
                    if (page_wh != null) {
                        x = page_wh[0] / 2;
                        y = page_wh[1] / 2;
                    }
                    align = "Center";
                } else if ("FitH".equalsIgnoreCase(dest.Type)) {
                    float[] page_wh = viewCore.getMapPagesWH().get(index);
                    if (page_wh != null) {
                        x = page_wh[0] / 2;
                    }
                    y = dest.Top;
                    align = "Center";
                } else if ("FitV".equalsIgnoreCase(dest.Type)) {
                    float[] page_wh = viewCore.getMapPagesWH().get(index);
                    x = dest.Left;
                    if (page_wh != null) {
                        y = page_wh[1] / 2;
                    }
                    align = "Center";
                } else if ("FitR".equalsIgnoreCase(dest.Type)) {
                    x = (dest.Left + dest.Right) / 2.0F;
                    y = (dest.Top + dest.Bottom) / 2.0F;
                    align = "Center";
                }
            }
        }
        // If no bookmark has this name, index stays -1 and the text is placed at 0,0 with
        // Left_Top. An unknown dest type also keeps 0,0.
        return addTextAnnotationAt(index, 0, x, y, null, fragments, maxWidth, null, false, align);
    }

    /**
     * @param signtext 签章名
     */
    public void addTextAnnotation(int page, int annottype, float x, float y, RectF rect, String value, String normalFontName,
                                  float fontSize, int fontColor, int backgroundColor, boolean textStroke, boolean italic, boolean bold, boolean underline,
                                  String signtext) {
        // Returns silently for -1 or an index past the last page.
        if (page == -1) {
            return;
        }
        if (page >= viewCore.getPageCount()) {
            return;
        }
        List<TextFragment> fragments = TextFragment.createTextFragment(value, normalFontName, fontSize, fontColor, backgroundColor, italic, bold, underline);
        int texttype = 0;
        // Text mode 0 means placed by point and 1 means placed in a given rect.
        if (rect == null) {
            texttype = 0;
        } else {
            texttype = 1;
        }
        float scale = viewCore.getPageScale2(page);
        AnnotationModel m = new AnnotationModel(page, annottype, 0, 0, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        int docIndex = viewCore.getVirtualDocIndex2(page);
        m.setDocIndex(docIndex);
        // Type 33 is locked in both position and size.
        if (annottype == 33) {
            m.setMultisign(1);
            m.setFixPosition(1);// 设置不可拖动
            m.setFixSize(1);// 设置不可更改大小
        }

        float horMargin = m.getTextPaddingHorizontal();
        float verMargin = m.getTextPaddingVertical();

        float textWidth = 0f;
        float textHeight = 0f;

        float fontHeight = 0f;
        Paint tp = new Paint();
        OfdUtils.applyFontStyle(tp, bold, italic, Dom.getFontPath(m.getFontName()));
        // Text is measured at 10000 times the point-to-mm size and divided back by 10000 below, so
        // the factor cancels. For example, a measured width of 50000 with a horizontal padding of
        // 2 gives 50000 / 10000 + 2 * 2 = 9.
        tp.setTextSize(OfdUtils.ptToMm(fontSize) * 10000.0F);
        Paint.FontMetrics fm = tp.getFontMetrics();
        fontHeight = -fm.top + fm.bottom;
        float fontWidth = 0f;
        // An empty value is measured with a placeholder so the box still gets a width.
        if (TextUtils.isEmpty(value)) {
            fontWidth = tp.measureText("测试");
        } else {
            fontWidth = tp.measureText(value);
        }
        textWidth = fontWidth / 10000.0F + horMargin * 2;
        textHeight = fontHeight / 10000.0F + verMargin * 2;

        float[] pagewh = viewCore.getMapPagesWH().get(0);
        float[] pagewh_opt = viewCore.getMapOptimalPagesWH().get(0);
        // Size entries are read for index 0. If either map lacks that entry, nothing is created.
        if (pagewh == null || pagewh_opt == null) {
            return;
        }
        float margin = viewCore.getOperationAnnotMargin();
        // A negative margin is treated as 0, so the usable area never extends past the page width.
        if (margin < 0) margin = 0;
        float pageleft = margin;
        float pageright = pagewh[0] - margin;
        float pagetop = 0;
        float pagebottom = pagewh[1];
        float validwidth = pagewh[0] - margin * 2;
        float validheight = pagewh[1];

        OFDRectF boundary = viewCore.getPageBoundary(page);
        if (boundary != null) {
            if (pageleft < boundary.left) {
                pageleft = boundary.left;
            }
            if (pageright > boundary.right) {
                pageright = boundary.right;
            }
            if (pagetop < boundary.top) {
                pagetop = boundary.top;
            }
            if (pagebottom > boundary.bottom) {
                pagebottom = boundary.bottom;
            }
            validwidth = pageright - pageleft;
            validheight = pagebottom - pagetop;
        }

        OFDRectF textRect;
        if (rect == null) {
            // 由坐标指定签章位置
            if (!Float.isNaN(x) && !Float.isNaN(y)) {
                float left = x;
                float top = y;
                if (x < pageleft) {
                    left = pageleft;
                }
                // Only a point past the right or bottom edge moves back by the text size. For
                // example, with pageright 200 and textWidth 30, x 250 gives left 170.
                if (left > pageright) {
                    left = pageright - textWidth;
                }
                if (y < pagetop) {
                    top = pagetop;
                }
                if (top > pagebottom) {
                    top = pagebottom - textHeight;
                }
                textRect = new OFDRectF(left, top, left + textWidth, top + textHeight);
            } else {
                textRect = new OFDRectF(pageleft, pagetop, pageleft + textWidth, pagetop + textHeight);// 默认排版自适应
            }
        } else {
            textRect = new OFDRectF(rect);
            // A given rect first grows to fit the measured text. It is then either stretched to
            // the full usable span or shifted inside it, never shrunk below the text size.
            if (textRect.width() < textWidth) {
                textRect.right = textRect.left + textWidth;
            }
            if (textRect.height() < textHeight) {
                textRect.bottom = textRect.top + textHeight;
            }

            if (textRect.width() > validwidth) {
                textRect.left = pageleft;
                textRect.right = pageright;
            } else {
                if (textRect.left < pageleft) {
                    textRect.offset(pageleft - textRect.left, 0);
                }
                if (textRect.right > pageright) {
                    textRect.offset(pageright - textRect.right, 0);
                }
            }
            if (textRect.height() > validheight) {
                textRect.top = pagetop;
                textRect.bottom = pagebottom;
            } else {
                if (textRect.top < pagetop) {
                    textRect.offset(0, pagetop - textRect.top);
                }
                if (textRect.bottom > pagebottom) {
                    textRect.offset(0, pagebottom - textRect.bottom);
                }
            }
        }

        // 编辑框
        m.setNoSave(true);
        m.setDrawBox(true);
        m.setBoundary(textRect);
        m.setFragments(fragments);
        m.setNameID(signtext);
        m.setTextMode(texttype);
        m.setTextStroke(textStroke);
        viewCore.applySignStyle(m);

        m.setLinespacing(viewCore.getTextLinespacing());

        View view = createAnnotationView(m, page);
        m.setView(view);// 编辑框

        m.setDrawOperate(true);
        viewCore.setAnnotationModel(m);

        viewCore.setOperateView(view);
        viewCore.showTextInput(m);
    }

    // 添加便笺注释
    public void addStickyNote(int page, OFDRectF rect, String content) {
        if (viewCore.isCacheEmpty()) {
            return;
        }
        // Any open annotation is dismissed before the note is built.
        if (viewCore.getAnnotationModel() != null) {
            viewCore.disappearAnnotation();
        }

        float scale = viewCore.getPageScale2(page);

        // 背景颜色
        int mode = 0;
        int color = viewCore.getAnnotationColor(51);

        float pageX = 0;
        float pageY = 0;
        float pageW = 0;
        float pageH = 0;
        float[] pageBounds = viewCore.getPageBounds(page);
        if (pageBounds == null) return;
        pageW = pageBounds[0];
        pageH = pageBounds[1];
        OFDRectF clipRect = viewCore.getPageBoundary(page);
        // pageW and pageH act as the right and bottom edges, not as sizes, so pageW - pageX is the
        // usable width. The clip rect only narrows the area.
        if (clipRect != null) {
            if (pageX < clipRect.left) {
                pageX = clipRect.left;
            }
            if (pageW > clipRect.right) {
                pageW = clipRect.right;
            }
            if (pageY < clipRect.top) {
                pageY = clipRect.top;
            }
            if (pageH > clipRect.bottom) {
                pageH = clipRect.bottom;
            }
        }

        if (rect == null) {
            float width = viewCore.getMinTextNoteAnnotWidth();
            float height = viewCore.getMinTextNoteAnnotHeight();
            if (width > pageW - pageX) {
                width = pageW - pageX;
            }
            if (height > pageH - pageY) {
                height = pageH - pageY;
            }
            // The default rect is the minimum note size, capped to the usable area and centred on
            // the midpoint of 0..pageW and 0..pageH.
            float left = (pageW - width) / 2f;
            float top = (pageH - height) / 2f;
            float right = (pageW + width) / 2f;
            float bottom = (pageH + height) / 2f;

            rect = new OFDRectF(left, top, right, bottom);
        } else {
            // 因为上角的图标，中心点比较特殊，所以如果在下面和右边放置时需要另外处理，这里我们暂时默认长度和宽度都不超出即可
            if (rect.height() > pageH - pageY - 18) {
                rect.bottom = rect.top + (pageH - pageY - 18);
            }
            if (rect.width() > pageW - pageX) {
                rect.right = rect.left + (pageW - pageX);
            }
        }
        if (rect.top < pageY + 9) {
            rect.offset(0, pageY + 9 - rect.top);
        }
        if (rect.left < pageX) {
            rect.offset(pageX - rect.left, 0);
        }
        if (rect.right > pageW) {
            rect.offset(pageW - rect.right, 0);
        }
        if (rect.bottom > pageH - 9) {
            rect.offset(0, pageH - 9 - rect.bottom);
        }

        // The icon is a 9 by 9 rect sitting just above the note's top-left corner. A zero id means
        // it was not created, and then no note is added.
        long sealId = createStampNote(page, new OFDRectF(rect.left, rect.top - 9, rect.left + 9, rect.top));
        if (sealId == 0) {
            return;
        }


        OFDRectF boundary = new OFDRectF(rect.left, rect.top, rect.right, rect.bottom);

        final AnnotationModel annotationModel = new AnnotationModel(page, 51, color, mode, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        int docIndex = viewCore.getVirtualDocIndex2(page);
        annotationModel.setDocIndex(docIndex);

        annotationModel.setBoundary(boundary);
        annotationModel.setConnectID(sealId);
        annotationModel.setFontName(viewCore.getStickyFontName());
        annotationModel.setFontSize(viewCore.getStickyFontSize());
        annotationModel.setFontColor(viewCore.getStickyFontColor());
        annotationModel.setTextContent(null, content);

        annotationModel.setNoteBgColor(viewCore.getPageRotation(51));
        annotationModel.setNoteTitleBgColor(viewCore.getPageRotation2(51));
        annotationModel.setNoteStrokeColor(viewCore.getPageRotationState(51));
        annotationModel.setNoteStrokeSelectColor(viewCore.getPageTextWidth(51));

        annotationModel.setDrawBox(true);
        annotationModel.setVisible(false);
        annotationModel.setMinHeight(viewCore.getMinTextNoteAnnotHeight());
        annotationModel.setMinWidth(viewCore.getMinTextNoteAnnotWidth());

        annotationModel.setType("Stamp");

        View pdfView = createAnnotationView(annotationModel, page);
        annotationModel.setView(pdfView);// 编辑框

        // The note goes at the end of its page's list, and the list is created on first use.
        List<AnnotationModel> listAnnot = viewCore.getMapNotes().get(page);
        if (listAnnot == null) {
            listAnnot = new ArrayList<>();
            viewCore.getMapNotes().put(page, listAnnot);
        }
        listAnnot.add(annotationModel);

        viewCore.setAnnotationModel(annotationModel);
        viewCore.notifyAnnotationAdded(annotationModel);
        viewCore.setOperateView(pdfView);
    }

    /**
     * 计算指定注释中GIS信息
     *
     * @param mode 类型
     */
    public void updateGisInfo(AnnotationModel model, int mode) {
        if (model == null) return;
        model.getPage();
        // 获取点的信息
        List<PointF> points = model.getOperatePoints();
        int count = points.size();
        // 当前经纬度其实是最后一个点
        if (mode == 0 || mode == 1 || mode == 2) {
            if (points.size() > 0) {
                PointF pointF1 = points.get(count - 1);
                double[] result = viewCore.getDocument().getGisLocation(model.getGisHandler(), pointF1.x, pointF1.y);
                if (result != null) {
                    model.setGisLon(result[0]);
                    model.setGisLat(result[1]);
                    model.setGisHeight(result[2]);

                    // Only mode 0 reports a location change, and only when a location was
                    // returned.
                    if (mode == 0) {
                        if (viewCore.getOnGeoListener() != null) {
                            viewCore.getOnGeoListener().onLocationChanged(result[0], result[1], result[2]);
                        }
                    }
                }
            }

            if (mode == 1 || mode == 2) {
                // 至少2个点才有方位
                if (points.size() > 1) {
                    double[] result2 = viewCore.getDocument().getGisDirection(model.getGisHandler(), points.get(points.size() - 2), points.get(points.size() - 1));
                    model.setGisDirction(result2);
                }

                if (mode == 1) {
                    double gisLastDistance = model.getGitLastDistance();
                    // 距离等于上次勾画的距离加上当前在该线上勾画的距离
                    if (points.size() > 1) {
                        // The distance accumulates. For example, a previous distance of 10 plus a
                        // last segment of 3 gives 13.
                        gisLastDistance = gisLastDistance + viewCore.getDocument().getGisDistance(model.getGisHandler(), points.get(points.size() - 2), points.get(points.size() - 1));
                    }
                    model.setGisCurrentDistance(gisLastDistance);

                    if (viewCore.getOnGeoListener() != null) {
                        double lon = model.getGisLon();
                        double lat = model.getGisLat();
                        double height = model.getGisHeight();
                        double[] window = model.getGisDirction();
                        // Listeners always receive a two-element direction. It is 0,0 while fewer
                        // than two points exist.
                        if(window == null) window = new double[]{0, 0};
                        double distance = model.getGisCurrentDistance();
                        viewCore.getOnGeoListener().onDistanceChanged(lon, lat, height, distance, window);
                    }
                } else if (mode == 2) {
                    // 面积
                    double result = viewCore.getDocument().getGisArea(model.getGisHandler(), points);
                    model.setGisArea(result);

                    if (viewCore.getOnGeoListener() != null) {
                        double lon = model.getGisLon();
                        double lat = model.getGisLat();
                        double height = model.getGisHeight();
                        double[] window = model.getGisDirction();
                        if(window == null) window = new double[]{0, 0};
                        double area = model.getGisArea();
                        viewCore.getOnGeoListener().onAreaChanged(lon, lat, height, area, window);
                    }
                }
            }
        }
    }

    public AnnotationModel findNoteAt(MotionEvent e, boolean needFold) {
        final Map<Integer, List<AnnotationModel>> mapNotes = viewCore.getMapNotes();
        // No hit is possible unless isPendingRedraw holds.
        if (mapNotes == null || !viewCore.isPendingRedraw()) {
            return null;
        }
        saveScrollOffset();
        float[] floats = viewCore.getPageAt(e.getX(), e.getY());

        if (floats == null) return null;
        // floats holds page x, page y and the page index.
        int index = (int) floats[2];
        PointF pointF = new PointF(floats[0], floats[1]);
        List<AnnotationModel> models = mapNotes.get(index);
        if (models != null && models.size() > 0) {
            // Walks from the end of the list, so the most recently added note, which is drawn on
            // top, is hit first.
            for (int i = 1; i <= models.size(); i++) {
                AnnotationModel model = models.get(models.size() - i);
                if (!OfdUtils.isUserVisible(viewCore, model.getUserId())) continue;
                RectF rectF = null;
                // Folded notes are only hit-tested when needFold is set. Unfolded notes only react
                // on their title bar, not on their whole body.
                if (model.isFold()) {
                    if (!needFold) {
                        continue;
                    }
                    rectF = model.getStickyFoldBoundary();
                } else {
                    rectF = model.getStickyTitleBoundary();
                }
                if (rectF != null && rectF.contains(pointF.x, pointF.y)) {
                    return model;
                }
            }
        }
        return null;
    }

    public void clearSelection() {
        currentPage = -1;
    }

    /**
     * 处理便签按钮的点击，showeditview 为 false 时只判断是否点中按钮
     *
     * @param e
     * @param showeditview
     */
    public boolean onNoteButtonTouch(MotionEvent e, boolean showeditview) {
        boolean ret = false;
        if (!viewCore.isPendingRedraw()) {
            return ret;
        }
        AnnotationModel model = null;
        model = findNoteAt(e, true);
        if (model == null) {
            return ret;
        }
        // Only modes 50 and 51 have buttons. The note is selected even if no button is hit.
        if (model.getMode() != 50 && model.getMode() != 51) {
            return ret;
        }
        viewCore.selectNote(model);
        int id = -1;// 点中的按钮序号
        RectF[] buttonList = model.getNoteButtonList();
        float offsetx = viewCore.getCurrentXOffset();
        float offsety = viewCore.getCurrentYOffset();
        // Button rects are in scrolled view coordinates, so the current offsets are removed from
        // the touch point.
        float ex = e.getX() - offsetx;
        float ey = e.getY() - offsety;
        if (buttonList != null) {
            ret = false;
            for (int j = 0; j < buttonList.length; j++) {
                int page = j;
                // Index 0 uses the same visibility check as index 1. With an empty cache only
                // button 3 can be hit.
                if (page == 0) {
                    page = 1;
                }
                if ((viewCore.isCacheEmpty() && page != 3) || !viewCore.isPageVisible2(page)) {
                    continue;
                }

                RectF buttonRectf = buttonList[j];
                if (buttonRectf == null || !buttonRectf.contains(ex, ey)) {
                    continue;
                }
                id = j;
                ret = true;
                break;
            }
            // Returns false when the note is hit but no button is.
            if (id == -1) {
                ret = false;
                return ret;
            }
            // With showeditview false this is only a hit test and returns true without acting.
            if (!showeditview) {
                return ret;
            }
            // 便签
            viewCore.disappearAnnotation();
            model = viewCore.findNote(model);
            if (model != null) {
                if (viewCore.checkAnnotationAllowed(model)) {
                    View view = createAnnotationView(model, model.getPage());
                    model.setView(view);// 编辑框

                    viewCore.setAnnotationModel(model);

                    viewCore.openNoteEditor(model);
                    viewCore.setOperateView(view);
                }

            }
        }
        if (model == null) {
            ret = false;
            return ret;
        }

        switch (id) {
            case -1: {
                break;
            }
            case 0:
            {
                boolean isModelInCore = false;
                if (OfdUtils.isModelInCore(model, viewCore) && model.getMode() == 50) {
                    isModelInCore = true;
                }

                if (!showeditview) {
                    break;
                }

                // A mode-50 note whose bitmap is missing, recycled or blank is discarded and
                // replaced by an empty note with the same boundary.
                if (isModelInCore) {
                    Bitmap bitmapAuthor = viewCore.getAnnotationBitmap(model);
                    if (bitmapAuthor == null || bitmapAuthor.isRecycled() || OfdUtils.isBitmapBlank(bitmapAuthor)) {
                        discardAnnotation(model);

                        viewCore.addNoteAnnotation(model.getPage(), new OFDRectF(model.getBoundary()), "");
                    }
                }
                break;
            }
            case 1:
            {
                boolean isModelInCore = false;
                if (OfdUtils.isModelInCore(model, viewCore) && model.getMode() == 51) {
                    isModelInCore = true;
                }

                if (!showeditview) {
                    break;
                }

                // A mode-51 note with no text is discarded, and its area is refreshed.
                if (isModelInCore && TextUtils.isEmpty(model.getTextContent())) {
                    discardAnnotation(model);

                    viewCore.updateRect(model.getPage(), new OFDRectF(model.getBoundary()));
                }
                break;
            }
            case 2: {
                if (!showeditview) {
                    break;
                }

                boolean isModelInCore = OfdUtils.isModelInCore(model, viewCore);

                if (isModelInCore) {
                    viewCore.updateAnnotation(model);
                }
                break;
            }
            case 3: {// 折叠便签
                if (!showeditview) {
                    break;
                }
                boolean isFold = model.isFold();
                // Fold and unfold act only when the state actually changes.
                if (!isFold) {
                    viewCore.setNoteAnnotFold(model, true);
                }
                break;
            }
            case BUTTON_DELETE: {
                if (!showeditview) {
                    break;
                }
                discardAnnotation(model);

                break;
            }
            case 5: {// 展开便签
                if (!showeditview) {
                    break;
                }

                boolean isFold = model.isFold();
                if (isFold) {
                    viewCore.setNoteAnnotFold(model, false);
                }
                break;
            }
            default:
                break;
        }
        return ret;
    }

    /**
     * 判断点击是否落在当前注释的操作点上，longclick 为 true 时执行对应操作
     *
     * @param e
     * @param longclick
     * @return
     */
    public boolean onOperatePointTouch(MotionEvent e, boolean longclick) {
        AnnotationModel model = viewCore.getAnnotationModel();
        if (model == null) return false;
        int modelmode = model.getMode();
        // Mode 5 never reacts to operate points.
        if (modelmode == 5) {
            return false;
        }
        boolean ret = false;
        List<RectF> listPoints = model.getListOperationPoints();
        if (listPoints == null) return ret;
        float offsetx = viewCore.getCurrentXOffset();
        float offsety = viewCore.getCurrentYOffset();
        float ex = e.getX() - offsetx;
        float ey = e.getY() - offsety;

        if (listPoints.size() > 0) {
            // Point 0 dismisses the annotation. Point 2 deletes it. Point 1 is not handled here.
            RectF rectF = listPoints.get(0);
            if (rectF != null && rectF.contains(ex, ey)) {
                // Without longclick a hit only reports true and does nothing.
                if (longclick) {
                    viewCore.disappearAnnotation();
                }
                return true;
            }
        }

        // 删除
        if (listPoints.size() > 2) {
            RectF rectF = listPoints.get(2);
            if (rectF != null && rectF.contains(ex, ey)) {
                // An unsaved annotation is just closed. A saved one is deleted from its page by
                // id, then dismissed.
                if (model.isNoSave()) {
                    if (longclick) {
                        viewCore.closeAnnotationModel();
                    }
                } else {
                    if (longclick) {
                        // 删除注释
                        viewCore.deleteAnnotation2(model.getPage(), model.getId());
                        viewCore.disappearAnnotation();
                    }
                }
                return true;
            }
        }

        return ret;
    }
}
