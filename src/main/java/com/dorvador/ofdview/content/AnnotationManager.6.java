package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.document.models.graphic.OFDImage;
import com.dorvador.ofdview.document.models.graphic.OFDTextbox;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.MultiText;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates, selects and refills annotations through OFDViewCore, which holds the current annotation
 * model and its operate view.
 */
class AnnotationManager {

    private static final String TAG = "AnnotationManager";

    private OFDViewCore ofdViewCore;

    public boolean dragging;

    private int currentPage = -1;
    private float downX = Float.NaN;
    private float downY = Float.NaN;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private OFDRectF originRect;

    /* 在触摸位置创建文字高亮批注 */
    public boolean createTextHighlight(MotionEvent event) {
        // Returns false while dragging, when the touch is on no page or when no text list is
        // found; in those cases nothing is committed.
        if (this.dragging) {
            return false;
        }
        saveScrollOffset();
        /* 页面坐标：x、y 与页码 */
        float[] pagePoint = ofdViewCore.convertToPagePoint(event.getX(), event.getY());
        if (pagePoint == null) {
            return false;
        }
        // The third element carries the page index; -1 means the touch hit no page.
        int page = (int) pagePoint[2];
        if (page != -1) {
            float pageX;
            float pageY;
            // The touch is taken as a 0.5 x 0.5 square in page coordinates; a touch at (100, 200)
            // gives (99.75, 199.75, 100.25, 200.25). pageX and pageY are assigned inside the first
            // two arguments, and Java evaluates arguments left to right, so they are set before
            // the last two arguments read them.
            OFDRectF boundary = new OFDRectF((pageX = pagePoint[0]) - 0.25F, (pageY = pagePoint[1]) - 0.25F, pageX + 0.25F, pageY + 0.25F);
            List<OFDText> texts = findTextsAt(event);
            if (texts == null) {
                return false;
            }
            // The edit in progress is committed before the new model replaces it.
            ofdViewCore.commitAnnotation();
            int color = ofdViewCore.getAnnotColor(5);
            float lineWidth = ofdViewCore.getAnnotLineWidth(5);
            float scaleRatio = ofdViewCore.getPageScale(page);
            AnnotationModel model = new AnnotationModel(page, 5, color, lineWidth, scaleRatio, ofdViewCore.getUserName(), ofdViewCore.getUserID(),
                    ofdViewCore.getDataTag());
            model.setDocIndex(ofdViewCore.getDocIndex(page));
            model.setView(createOperationView(model));
            model.setOfdTexts(texts);
            model.setPathFill(true);
            model.setDrawBox(true);
            model.setBoundary(boundary);
            ofdViewCore.setAnnotationModel(model);
            return true;
        }
        return false;
    }

    /* 选中触摸位置的批注 */
    public AnnotationModel selectAnnotation(MotionEvent event) {
        AnnotationModel model = findNoteAt(event, false);
        if (model == null) {
            return null;
        }
        // Any edit in progress is committed even if canOperate then refuses and null is returned.
        ofdViewCore.commitAnnotation();
        // The instance already held by the core is preferred, so the selection works on that
        // object.
        AnnotationModel existingModel = ofdViewCore.findExistingModel(model);
        if (existingModel != null) {
            model = existingModel;
        }
        if (ofdViewCore.canOperate(model)) {
            View view = createSelectView(model, model.getPage());
            model.setView(view);
            ofdViewCore.setAnnotationModel(model);
            ofdViewCore.onAnnotationSelected(model);
            ofdViewCore.refreshAnnotation(model);
            ofdViewCore.setOperateView(view);
            return model;
        }
        return null;
    }

    /* 在指定位置增加文字批注 */
    public int addTextAt(int page, RectF dstRectF, String tvText, String tvFontName, float tvFontSize, int tvFontColor,
                         int tvTextAlign,
                         boolean tvIsstroke, boolean tvItalic, boolean tvBold, boolean tvUnderline,
                         float textPadding) {
        // A null align makes addAlignedStamp skip placement, so x and y are ignored and dstRectF
        // is used as given.
        return addTextAnnotationAt(page, null, 0, 0, dstRectF, tvText, tvFontName, tvFontSize, tvFontColor, tvTextAlign, tvIsstroke, tvItalic, tvBold, tvUnderline, textPadding);
    }

    /* 用新文字替换当前批注的内容 */
    public int addFragmentText(String vTexts, String fontName, float fontSize, int fontColor,
                               int textAlign,
                               boolean textStroke, boolean italic, boolean bold, boolean underline) {
        List<TextFragment> fragmentsTest = TextFragment.createTextFragment(vTexts, fontName, fontSize, fontColor, textAlign, italic, bold, underline);
        return applyFragments(fragmentsTest, textStroke);
    }

    /* 在指定位置增加多段文字批注 */
    public int addFragments(int page, RectF dstRectF, List<TextFragment> fragments, boolean fragmentStroke, float textPadding) {
        return addStampAt(page, null, 0, 0, dstRectF, fragments, fragmentStroke, textPadding);
    }

    /**
     * Replaces the fragments of the current annotation. Returns 0 when there is none or no bitmap
     * was made, -1 when bitmap creation reports -1, 1 when the preview was rebuilt, or the result
     * of saveAnnotation.
     */
    public int applyFragments(List<TextFragment> vFragments, boolean fragmentStroke) {
        AnnotationModel model = ofdViewCore.getAnnotationModel();
        /* 如果没有需要编辑的，不处理 */
        if (null == model) {
            return 0;
        }

        // In operate mode 2 a saved annotation is removed from its page first and rebuilt as a new
        // stamp at its boundary; addAlignedStamp then commits the model that is still current
        // before creating the new one.
        if (ofdViewCore.getOperateUIMode() == 2 && !model.isNoSave()) {
            /* 先删除旧批注，再重新生成新的批注 */
            ofdViewCore.removeAnnotation(model.getPage(), model.getId());

            float oldScaleRatio = model.getScaleRatio();
            // The old scale ratio is passed so the rebuilt stamp keeps the ratio it was made with,
            // instead of the 1.0 that addStampAt would set.
            return addAlignedStamp(model.getPage(), null, 0, 0, OfdUtils.toRectF(model.getBoundary()), vFragments, model.isStroke(), model.getTextPaddingVertical(), oldScaleRatio);
        } else if (model.isNoSave()) {
            int operateUIMode = ofdViewCore.getOperateUIMode();
            // In modes 2 and 3 the real boundary becomes the working boundary and is then cleared,
            // so this swap happens only once; originRect keeps the same rect.
            if ((operateUIMode == 2 || operateUIMode == 3) && model.getRealBoundary() != null) {
                model.setBoundary(originRect = new OFDRectF(model.getRealBoundary()));
                model.setRealBoundary(null);
            }

            model.setType("Stamp");
            model.setNoSave(true);
            model.setDrawBox(true);

            model.setFragments(vFragments);
            model.setTextStroke(fragmentStroke);

            // addAlignedStamp always applies the text style; this path applies it only when the
            // core asks for it.
            if (ofdViewCore.shouldApplyTextStyle()) {
                ofdViewCore.applyTextStyle(model);
            }

            model.setLinespacing(ofdViewCore.getTextLinespacing());

            // createTextBitmap reports its error through this one-element array.
            int[] errorState = new int[1];
            Bitmap bmp = PathUtils.createTextBitmap(ofdViewCore, model, errorState, false, false, true);
            int nRet = errorState[0];

            if (nRet == -1) {
                return nRet;
            }

            // With a null or recycled bitmap, 0 is returned but the new fragments and stroke stay
            // set on the model.
            if (null != bmp && !bmp.isRecycled()) {
                model.setBitmap(bmp);
                ofdViewCore.refreshOperateView();

                // In mode 2 the stored copy is removed only after the new bitmap is ready; an id
                // of 0 is skipped.
                if (ofdViewCore.getOperateUIMode() == 2 && model.getId() != 0) {
                    ofdViewCore.removeAnnotation(model.getPage(), model.getId());
                }

                return 1;
            }
        } else {
            // A saved annotation outside mode 2 is updated in place and saved at once.
            model.setFragments(vFragments);
            model.setTextStroke(fragmentStroke);

            model.setModify(true);
            model.setResetEqualText(true);

            return ofdViewCore.saveAnnotation();
        }

        return 0;
    }

    /* 在指定位置增加文字批注、指定对齐方式 */
    public int addTextAnnotationAt(int page, String align, float x, float y, RectF dstRectF, String tvText, String tvFontName, float tvFontSize, int tvFontColor,
                                   int tvTextAlign,
                                   boolean tvIsstroke, boolean tvItalic, boolean tvBold, boolean tvUnderline,
                                   float textPadding) {
        List<TextFragment> fragmentsTest = TextFragment.createTextFragment(tvText, tvFontName, tvFontSize, tvFontColor, tvTextAlign, tvItalic, tvBold, tvUnderline);
        return addStampAt(page, align, x, y, dstRectF, fragmentsTest, tvIsstroke, textPadding);
    }

    /* 在指定页面位置增加文字批注、指定对齐方式 */
    public int addStampAt(int page, String align, float x, float y, RectF dstRectF, List<TextFragment> fragments, boolean fragmentStroke, float textPadding) {
        return addAlignedStamp(page, align, x, y, dstRectF, fragments, fragmentStroke, textPadding, 1.0f);
    }

    /* 在指定页面位置增加印章、指定对齐方式 */
    public int addAlignedStamp(int page, String align, float x, float y, RectF dstRectF, List<TextFragment> fragments, boolean fragmentStroke, float textPadding, float scaleValue) {
        // Any annotation still being edited is committed before the new model replaces it as the
        // current one.
        if (ofdViewCore.getAnnotationModel() != null) {
            ofdViewCore.commitAnnotation();
        }

        if (textPadding < 1.0f) {
            textPadding = 1.0f;
        }
        /* 无效页码，直接返回 */
        if (page == -1 || page >= ofdViewCore.getPageCount()) {
            return 0;
        }
        if (fragments == null) {
            DebugLogger.error(TAG, "文字不存在！");
            return 0;
        }
        // One fragment with a size of zero or less rejects the whole call; an empty list passes
        // this check.
        for (TextFragment fragment : fragments) {
            float fontsize = fragment.getFontSize();
            /* 文字字号有问题 */
            if (fontsize <= 0) {
                return 0;
            }
        }

        float[] mapPagesWH = ofdViewCore.getMapPagesWH().get(page);
        float[] mapOptimalPagesWH = ofdViewCore.getMapOptimalPagesWH().get(page);
        if (null == mapPagesWH || null == mapOptimalPagesWH) {
            return 0;
        }

        float margin = ofdViewCore.getOperationAnnotMargin();
        if (margin < -0.0f) {
            margin = 0f;
        }
        // Without a limit rect the area is the page width minus margin on each side and the full
        // height; page width 210 with margin 10 gives pageRight 200 and pageWidth 190.
        float pageRight = mapPagesWH[0] - margin;    //右边缘位置
        float pageWidth = mapPagesWH[0] - margin * 2;//批注最大宽度

        float pageBottom = mapPagesWH[1];            //下边缘位置
        float pageTop = 0;                           //上边缘位置
        float pageHeight = pageBottom;               //批注最大高度

        // The limit rect can only shrink the usable area: left becomes the larger of margin and
        // its left, right and bottom the smaller values, and top its top when positive. Width and
        // height are then recomputed; margin 10 with limit left 20 and right 180 gives width 160.
        OFDRectF scrollRect = ofdViewCore.getPageLimitRect(page);
        if (scrollRect != null) {
            if (margin < scrollRect.left) {
                margin = scrollRect.left;
            }
            if (scrollRect.right < pageRight) {
                pageRight = scrollRect.right;
            }
            if (scrollRect.top > 0) {
                pageTop = scrollRect.top;
            }
            if (scrollRect.bottom < pageBottom) {
                pageBottom = scrollRect.bottom;
            }

            pageHeight = pageBottom - pageTop;
            pageWidth = pageRight - margin;
        }

        boolean isCenter = false;

        float scaleRatio = ofdViewCore.getPageScale(page);
        // isCenter is set only when no target area was given.
        if (null == dstRectF) {
            /* 未给定区域时，从可用区域左上角起铺满整行 */
            dstRectF = new RectF(margin, pageTop, pageRight, 1.0f + pageTop);
            isCenter = true;
        }
        OFDRectF boundaryRect = new OFDRectF(dstRectF);
        AnnotationModel model = new AnnotationModel(page, 39, Color.BLACK, 0, scaleRatio, ofdViewCore.getUserName(), ofdViewCore.getUserID(), ofdViewCore.getDataTag());
        model.setDocIndex(ofdViewCore.getDocIndex(page));
        model.setType("Stamp");

        model.setTextPaddingVertical(textPadding);

        model.setNoSave(true);
        model.setDrawBox(true);

        model.setCenter(isCenter);
        model.setBoundary(boundaryRect);
        model.setFragments(fragments);
        model.setTextStroke(fragmentStroke);
        // The constructor received the current page scale; this overwrites it with scaleValue,
        // which is 1.0 from addStampAt and the replaced annotation's old ratio from
        // applyFragments.
        model.setScaleRatio(scaleValue);

        ofdViewCore.applyTextStyle(model);

        model.setLinespacing(ofdViewCore.getTextLinespacing());

        int[] errorState = new int[1];
        // The placement below reads model.getBoundary() after this call, not dstRectF.
        Bitmap bmp = PathUtils.createTextBitmap(ofdViewCore, model, errorState, true, false, true);
        int nRet = errorState[0];
        // -1 from bitmap creation is returned as is; a null or recycled bitmap gives 0.
        if (nRet == -1) {
            return nRet;
        }
        if (null != bmp && !bmp.isRecycled()) {
            model.setBitmap(bmp);
            if (!TextUtils.isEmpty(align)) {
                /* 按对齐方式把批注摆放到目标点，并限制在可用区域内 */
                OFDRectF pageRectF = model.getBoundary();
                // Horizontal placement applies only when the stamp is narrower than the usable
                // width. Center treats x as the middle, Left_Top as the left edge and Right_Bottom
                // as the right edge, each clamped to [margin, pageRight]. With margin 10,
                // pageRight 200 and width 50, Center at x 100 gives left 75, Center at x 20 gives
                // left 10, and Right_Bottom at x 300 gives left 150. An unknown align value leaves
                // left as it is.
                if (pageWidth > pageRectF.width()) {
                    float dw = pageRectF.width();
                    if ("Center".equals(align)) {
                        if (x < margin + dw / 2) {
                            pageRectF.left = margin;
                        } else if (x > pageRight - dw / 2) {
                            pageRectF.left = pageRight - dw;
                        } else {
                            pageRectF.left = x - dw / 2;
                        }
                    } else if ("Left_Top".equals(align)) {
                        if (x > pageRight - dw) {
                            pageRectF.left = pageRight - dw;
                        } else {
                            pageRectF.left = x;
                        }
                    } else if ("Right_Bottom".equals(align)) {
                        if (x > pageRight) {
                            x = pageRight;
                        }
                        if (x < margin + dw) {
                            pageRectF.left = margin;
                        } else {
                            pageRectF.left = x - dw;
                        }
                    }
                    pageRectF.right = pageRectF.left + dw;
                } else {
                    // A stamp at least as wide as the usable area is moved so its right edge sits
                    // on pageRight; its left edge then lies at or left of margin.
                    pageRectF.offset(-(pageRectF.left - (pageRight - pageRectF.width())), 0f);
                }
                // Same rules vertically between pageTop and pageBottom: y is the middle for
                // Center, the top for Left_Top and the bottom for Right_Bottom.
                if (pageHeight > pageRectF.height()) {
                    float dh = pageRectF.height();
                    if ("Center".equals(align)) {
                        if (y < pageTop + dh / 2) {
                            pageRectF.top = pageTop;
                        } else if (y > pageBottom - dh / 2) {
                            pageRectF.top = pageBottom - dh;
                        } else {
                            pageRectF.top = y - dh / 2;
                        }
                    } else if ("Left_Top".equals(align)) {
                        if (y > pageBottom - dh) {
                            pageRectF.top = pageBottom - dh;
                        } else {
                            pageRectF.top = y;
                        }
                    } else if ("Right_Bottom".equals(align)) {
                        if (y > pageBottom) {
                            y = pageBottom;
                        }
                        if (y < pageTop + dh) {
                            pageRectF.top = pageTop;
                        } else {
                            pageRectF.top = y - dh;
                        }
                    }
                    pageRectF.bottom = pageRectF.top + dh;
                } else {
                    // A stamp at least as tall as the usable area gets its bottom edge on
                    // pageBottom.
                    pageRectF.offset(0f, -(pageRectF.top - (pageBottom - pageRectF.height())));
                }
            }

            // On success the stamp becomes the current, unsaved annotation with a selection view,
            // and 1 is returned.
            View roundSelectView = createSelectView(model, page);
            model.setView(roundSelectView);
            ofdViewCore.setAnnotationModel(model);
            ofdViewCore.setOperateView(roundSelectView);

            return 1;
        }

        return 0;
    }

    public int addBookmarkText(String bookmarkName, String tvText, String tvFontName, float tvFontSize, int tvFontColor,
                               int tvTextAlign,
                               boolean tvIsstroke, boolean tvItalic, boolean tvBold, boolean tvUnderline,
                               float textPadding) {
        List<TextFragment> fragments = TextFragment.createTextFragment(tvText, tvFontName, tvFontSize, tvFontColor, tvTextAlign, tvItalic, tvBold, tvUnderline);
        return addBookmarkFragments(bookmarkName, fragments, tvIsstroke, textPadding);
    }

    public int fillSignAnnotation(int page, String annotName, String tvText, String tvFontName, float tvFontSize, int tvFontColor,
                                  int tvTextAlign,
                                  boolean tvIsstroke, boolean tvItalic, boolean tvBold, boolean tvUnderline) {
        // Fills a sign annotation found by name and saves it at once. Returns 0 when no annotation
        // or model is found, otherwise the save result.
        OFDAnnotation annot = ofdViewCore.findAnnotation(annotName);
        if (annot == null) {
            return 0;
        }
        AnnotationModel model = AnnotationModelFactory.createModel(ofdViewCore, annot);
        if (model == null) {
            return 0;
        }
        model.setTextContent(ofdViewCore.getUserID(), tvText, tvFontName, tvFontSize, tvFontColor, tvTextAlign, tvItalic, tvBold, tvUnderline);
        model.setTextStroke(tvIsstroke);

        model.setSignType(ofdViewCore.getUserID(), ofdViewCore.getSignType());
        // The sign time is the current time formatted with the core's pattern in the default
        // locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ofdViewCore.getSignFormat());
        Date curDate = new Date(System.currentTimeMillis());
        String signTime = simpleDateFormat.format(curDate);
        model.setSignName(ofdViewCore.getUserID(), ofdViewCore.getUserName());
        model.setSignTime(ofdViewCore.getUserID(), signTime);
        model.setSignFontSize(ofdViewCore.getUserID(), ofdViewCore.getSignFontSize());
        model.setSignFontColor(ofdViewCore.getUserID(), ofdViewCore.getSignFontColor());

        Bitmap signBitmap = ofdViewCore.getSignBitmap();
        RectF signRectF = ofdViewCore.getSignRectF();
        // Image signs are fitted into the sign rect keeping the bitmap's aspect ratio, anchored at
        // (0, 0); a 200 x 100 bitmap in a 100 x 100 rect gives 100 x 50. If a ratio is NaN no
        // branch matches and the size stays 0 x 0.
        if (("Image".equals(ofdViewCore.getSignType()) || "ImageWithoutTime".equals(ofdViewCore.getSignType()))
                && signBitmap != null && !signBitmap.isRecycled() && signRectF != null) {
            /* 按签名图片宽高比缩放到签名区域内 */
            float scaleW = 0;
            float scaleH = 0;
            float signBmpRatio = (float) (signBitmap.getWidth()) / (float) (signBitmap.getHeight());
            float signViewRatio = signRectF.width() / signRectF.height();
            if (signBmpRatio > signViewRatio) {
                scaleW = signRectF.width();
                scaleH = scaleW / signBmpRatio;
            } else if (signBmpRatio == signViewRatio) {
                scaleW = signRectF.width();
                scaleH = signRectF.height();
            } else if (signBmpRatio < signViewRatio) {
                scaleW = signBmpRatio * signRectF.height();
                scaleH = signRectF.height();
            }
            RectF fixSignRectF = new RectF(0, 0, scaleW, scaleH);

            model.setSignPic(ofdViewCore.getUserID(), signBitmap);
            model.setSignRectF(ofdViewCore.getUserID(), fixSignRectF);
        }
        model.setModify(true);

        // The view is made for the page argument, not for model.getPage() as in fillSignText.
        View roundSelectView = createSelectView(model, page);
        model.setView(roundSelectView);
        ofdViewCore.setAnnotationModel(model);
        ofdViewCore.setOperateView(roundSelectView);

        int nRet = ofdViewCore.saveAnnotation();

        // Signs are refreshed after the save, whatever its result.
        ofdViewCore.refreshSigns();

        return nRet;
    }

    /* 在书签所指位置增加多段文字批注 */
    public int addBookmarkFragments(String bookmarkName, List<TextFragment> fragments, boolean fragmentStroke, float textPadding) {
        // Places fragments at the first bookmark with this name. An empty name, no bookmarks or no
        // match gives 0, the last through page -1.
        if (TextUtils.isEmpty(bookmarkName)) {
            return 0;
        }
        List<OFDBookMark> bookMarks = ofdViewCore.getBookMarks();
        if (bookMarks == null || bookMarks.size() == 0) {
            return 0;
        }

        int pageIndex = -1;
        // 目标坐标，页面坐标
        float lPageX = 0;
        float lPageY = 0;
        String align = "Left_Top";
        // 书签
        for (int i = 0; i < bookMarks.size(); i++) {
            OFDBookMark bookMark = bookMarks.get(i);
            // 查找名称
            if (bookmarkName.equals(bookMark.getName())) {
                pageIndex = bookMark.getPage();

                // 目标视图
                OFDDest destRef = bookMark.getDest();
                if (destRef != null) {
                    // XYZ uses Left and Top as the top-left corner. Fit, FitH and FitV center the
                    // stamp, taking the page middle on any axis the type gives no coordinate for.
                    // FitR centers it in the destination rect, so Left 10, Right 30, Top 40,
                    // Bottom 80 gives (20, 60). Unknown types and a null destination put it at (0,
                    // 0) as Left_Top. A missing page size gives 0 on that axis.
                    if ("XYZ".equalsIgnoreCase(destRef.Type)) {
                        align = "Left_Top";
                        lPageX = (float) destRef.Left;
                        lPageY = (float) destRef.Top;
                    } else if ("Fit".equalsIgnoreCase(destRef.Type)) {
                        align = "Center";
                        float[] mapPagesWH = ofdViewCore.getMapPagesWH().get(pageIndex);
                        if (mapPagesWH != null) {
                            lPageX = mapPagesWH[0] / 2;
                            lPageY = mapPagesWH[1] / 2;
                        } else {
                            lPageX = 0;
                            lPageY = 0;
                        }
                    } else if ("FitH".equalsIgnoreCase(destRef.Type)) {
                        align = "Center";
                        float[] mapPagesWH = ofdViewCore.getMapPagesWH().get(pageIndex);
                        if (mapPagesWH != null) {
                            lPageX = mapPagesWH[0] / 2;
                        } else {
                            lPageX = 0;
                        }
                        lPageY = (float) destRef.Top;
                    } else if ("FitV".equalsIgnoreCase(destRef.Type)) {
                        align = "Center";
                        lPageX = (float) destRef.Left;
                        float[] mapPagesWH = ofdViewCore.getMapPagesWH().get(pageIndex);
                        if (mapPagesWH != null) {
                            lPageY = mapPagesWH[1] / 2;
                        } else {
                            lPageY = 0;
                        }
                    } else if ("FitR".equalsIgnoreCase(destRef.Type)) {
                        align = "Center";
                        lPageX = (float) ((destRef.Left + destRef.Right) / 2);
                        lPageY = (float) ((destRef.Top + destRef.Bottom) / 2);
                    } else {
                        align = "Left_Top";
                        lPageX = 0;
                        lPageY = 0;
                    }
                } else {
                    lPageX = 0;
                    lPageY = 0;
                }

                break;
            }
        }

        // dstRectF is null, so the stamp starts as the full-width area before being aligned to the
        // target point.
        return addStampAt(pageIndex, align, lPageX, lPageY, null, fragments, fragmentStroke, textPadding);
    }

    public int fillSignText(AnnotationModel model, String tvText) {
        // Same steps as fillSignAnnotation, but only the text is set, so the model keeps its font
        // settings; a null model returns 0.
        if (model == null) {
            return 0;
        }

        model.setTextContent(ofdViewCore.getUserID(), tvText);

        model.setSignType(ofdViewCore.getUserID(), ofdViewCore.getSignType());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ofdViewCore.getSignFormat());
        Date curDate = new Date(System.currentTimeMillis());
        String signTime = simpleDateFormat.format(curDate);
        model.setSignName(ofdViewCore.getUserID(), ofdViewCore.getUserName());
        model.setSignTime(ofdViewCore.getUserID(), signTime);
        model.setSignFontSize(ofdViewCore.getUserID(), ofdViewCore.getSignFontSize());
        model.setSignFontColor(ofdViewCore.getUserID(), ofdViewCore.getSignFontColor());

        Bitmap signBitmap = ofdViewCore.getSignBitmap();
        RectF signRectF = ofdViewCore.getSignRectF();
        if (("Image".equals(ofdViewCore.getSignType()) || "ImageWithoutTime".equals(ofdViewCore.getSignType()))
                && signBitmap != null && !signBitmap.isRecycled() && signRectF != null) {
            /* 按签名图片宽高比缩放到签名区域内 */
            float scaleW = 0;
            float scaleH = 0;
            // Same aspect-ratio fit as in fillSignAnnotation; a 100 x 200 bitmap in a 100 x 100
            // rect gives 50 x 100.
            float signBmpRatio = (float) (signBitmap.getWidth()) / (float) (signBitmap.getHeight());
            float signViewRatio = signRectF.width() / signRectF.height();
            if (signBmpRatio > signViewRatio) {
                scaleW = signRectF.width();
                scaleH = scaleW / signBmpRatio;
            } else if (signBmpRatio == signViewRatio) {
                scaleW = signRectF.width();
                scaleH = signRectF.height();
            } else if (signBmpRatio < signViewRatio) {
                scaleW = signBmpRatio * signRectF.height();
                scaleH = signRectF.height();
            }
            RectF fixSignRectF = new RectF(0, 0, scaleW, scaleH);

            model.setSignPic(ofdViewCore.getUserID(), signBitmap);
            model.setSignRectF(ofdViewCore.getUserID(), fixSignRectF);
        }
        model.setModify(true);

        View roundSelectView = createSelectView(model, model.getPage());
        model.setView(roundSelectView);
        ofdViewCore.setAnnotationModel(model);
        ofdViewCore.setOperateView(roundSelectView);

        int nRet = ofdViewCore.saveAnnotation();

        ofdViewCore.refreshSigns();

        return nRet;
    }

    /* 根据签章的ID获取批注并填入文字 */
    public int fillSignById(String signid, String signV) {
        OFDAnnotation annotation = ofdViewCore.findAnnotation(signid);
        if (annotation == null) {
            return 0;
        }
        // createModel may give null, which fillSignText turns into 0.
        return fillSignText(AnnotationModelFactory.createModel(ofdViewCore, annotation), signV);
    }

    /**
     * 按签章域名称把值填入对应批注
     *
     * @param sign2Value 签章域名称到签章值的映射
     */
    public void applyNamedSigns(Map<String, String> sign2Value) {
        if (sign2Value == null) {
            return;
        }
        List<OFDAnnotation> annotations = ofdViewCore.getAnnotations(null);
        if (annotations == null || annotations.size() == 0) {
            return;
        }

        // Each entry fills only the first annotation whose "name" parameter matches its key; later
        // annotations with the same name are left unchanged.
        for (Map.Entry<String, String> entry : sign2Value.entrySet()) {
            for (OFDAnnotation annot : annotations) {
                Map<String, String> parameters = annot.getParameters();
                if (parameters == null) {
                    continue;
                }
                String signName = parameters.get("name");
                if (OfdUtils.isEqual(signName, entry.getKey())) {
                    restoreAnnotationSign(annot, entry.getValue());
                    break;
                }
            }
        }
    }

    /**
     * 将给定的签章ID和值应用到OFD文件中的对应批注
     *
     * @param aid    签章ID
     * @param signV  签章值
     */
    public void applySignToAnnotation(String aid, String signV) {
        OFDAnnotation annotation = ofdViewCore.findAnnotation(aid);
        if (annotation == null) {
            return;
        }
        restoreAnnotationSign(annotation, signV);
    }

    /**
     * @param annotation 签章
     * @param signV  签章对应值
     */
    public void restoreAnnotationSign(OFDAnnotation annotation, String signV) {
        // 获取批注模型
        AnnotationModel model = AnnotationModelFactory.createModel(ofdViewCore, annotation);
        if (model == null) {
            return;
        }

        model.setNoRecovery(true);

        // 从外观中移除文本框和图片
        List<GraphicUnit> graphicUnits = annotation.getAppearance();
        // Text boxes and images are removed from the appearance list and the rest is written back,
        // so the old sign content is gone before the new one is built.
        List<GraphicUnit> realInsertUnits = new ArrayList<>();
        if (graphicUnits != null) {
            for (int gIter = 0; gIter < graphicUnits.size(); gIter++) {
                GraphicUnit gUnit = graphicUnits.get(gIter);
                if (gUnit instanceof OFDTextbox || gUnit instanceof OFDImage) {
                    realInsertUnits.add(gUnit);
                }
            }
            graphicUnits.removeAll(realInsertUnits);
        }
        ofdViewCore.getDocument().setAnnotAppearance(annotation.getPage(), annotation.getId(), graphicUnits);

        // Child annotations listed in signsid are deleted from the document and signChilds is
        // cleared, so entries from an earlier fill are not kept next to the new ones.
        List<Long> signsid = model.getSignsid();
        if (null != signsid && signsid.size() > 0) {
            for (int idx = 0; idx < signsid.size(); idx++) {
                ofdViewCore.getDocument().deleteAnnotation(model.getPage(), signsid.get(idx));
            }
        }

        model.getSignChilds().clear();

        // signV is a JSON array of MultiText. If it parses to null or empty, the stripped
        // appearance and deleted children stay that way and nothing new is added.
        List<MultiText> arrMultiText = GsonUtils.fromJsonArray(signV, MultiText[].class);
        // With multisign 1 every entry is added with the model's own font, colors and style;
        // otherwise only the first entry is used.
        if (model.getMultisign() == 1) {
            if (arrMultiText != null && arrMultiText.size() > 0) {
                for (int i = 0; i < arrMultiText.size(); i++) {
                    MultiText multiText = arrMultiText.get(i);
                    model.setOwnerTextContentMulti(multiText.getSignInfo(),
                            multiText.getText(), model.getFontName(), model.getFontSize(),
                            model.getFontColor(), model.getBgColor(),
                            model.isStroke(), model.isItalic(), model.isBold(), model.isUnderline());
                }

                model.setLinespacing(ofdViewCore.getTextLinespacing());

                model.setModify(true);
                ofdViewCore.updateAnnotation(model, false, false);

                HashMap<String, String> parameters = annotation.getParameters();
                if (parameters == null) {
                    parameters = new HashMap<>();
                    annotation.setParameters(parameters);
                }

                // Child ids are stored comma-joined, so [12, 34] becomes "12,34"; an empty list
                // writes nothing and leaves any earlier signsid value.
                List<Long> signsidList = model.getSignsid();
                if (signsidList != null) {
                    StringBuffer sb = null;
                    for (int i = 0; i < signsidList.size(); i++) {
                        Long item = signsidList.get(i);
                        if (sb == null) {
                            sb = new StringBuffer();
                            sb.append(item);
                        } else {
                            sb.append(",");
                            sb.append(item);
                        }
                    }

                    if (sb != null) {
                        parameters.put("signsid", sb.toString());
                    }
                }

                parameters.put("multisign", "1");

                parameters.put("FormatText", OfdUtils.toFormatText(model.getFragments()));

                // The appearance is replaced by one filled from the boundary, then the annotation
                // is written back and signs are refreshed.
                ArrayList<GraphicUnit> newAppearance = new ArrayList<GraphicUnit>();
                PathUtils.fillAppearance(annotation.getBoundary(), newAppearance);

                annotation.setAppearance(newAppearance);
                ofdViewCore.getDocument().modifyAnnotation(annotation.getPage(), annotation);
                ofdViewCore.refreshSigns();
            }
        } else {
            if (arrMultiText != null && arrMultiText.size() > 0) {
                MultiText firstMultiText = arrMultiText.get(0);
                model.setTextContent(null, firstMultiText.getText());

                // A non-empty sign info on the first entry is taken as a time string and switches
                // the sign type to Time.
                String tvTime = firstMultiText.getSignInfo();
                if (!TextUtils.isEmpty(tvTime)) {
                    model.setSignType("Time");
                    model.setSignTime(tvTime);
                }
                // Sign font size and color follow the model's text font.
                model.setSignFontSize(model.getFontSize());
                model.setSignFontColor(model.getFontColor());
                model.setAutoSign(false);
                model.setModify(true);

                ofdViewCore.updateAnnotation(model, false, true);
            }
        }
    }

}
