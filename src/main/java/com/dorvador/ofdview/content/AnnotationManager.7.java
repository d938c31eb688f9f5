package com.dorvador.ofdview.content;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.models.TextSurface;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.ofdview.tools.PathUtils;

import animation.IndexedResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the touch-drag state and builds new annotation models: pen notes, image stamps, seal
 * stamps and text. NaN in downY and the boundary offsets, and -1 in handleIndex, mean "not set".
 */
class AnnotationManager {
    private OFDViewCore viewCore;
    private AnnotationModel currentModel;
    private float downX2;
    private float downY2;
    private float downY = Float.NaN;
    public boolean dragging;
    public int handleIndex = -1;
    public int dragMode = 0;
    public float boundaryOffsetX = Float.NaN;
    public float boundaryOffsetY = Float.NaN;

    /**
     * Returns without change if the cache is empty or the page has no bounds. Any active
     * annotation is dismissed before the new note is built.
     */
    public void addPenNote(int index, OFDRectF rect) {
        if (viewCore.isCacheEmpty()) {
            return;
        }
        if (viewCore.getAnnotationModel() != null) {
            viewCore.disappearAnnotation();
        }
        float scale = viewCore.getPageScale2(index);

        int annotColor = viewCore.getAnnotationColor(50);
        float[] wh = viewCore.getPageBounds(index);
        if (wh == null) {
            return;
        }
        float pageWidth = wh[0];
        float pageHeight = wh[1];
        OFDRectF contentBox = viewCore.getPageBoundary(index);
        float contentLeft = 0;
        float contentTop = 0;
        if (contentBox != null) {
            contentLeft = contentBox.left > 0 ? contentBox.left : 0;
            // From here on pageWidth and pageHeight hold the right and bottom edges of the usable
            // area, not its size. The content box can only shrink them.
            if (pageWidth > contentBox.right) {
                pageWidth = contentBox.right;
            }
            contentTop = contentBox.top > 0 ? contentBox.top : 0;
            if (pageHeight > contentBox.bottom) {
                pageHeight = contentBox.bottom;
            }
        }
        if (rect == null) {
            float defWidth = viewCore.getMinPenNoteAnnotWidth();
            float defHeight = viewCore.getMinPenNoteAnnotHeight();
            // The default size is capped to the usable span. The note is then centred on the page,
            // for example a 50x40 note on a 210x297 page gives (80, 128.5, 130, 168.5).
            defWidth = defWidth > pageWidth - contentLeft ? pageWidth - contentLeft : defWidth;
            defHeight = defHeight > pageHeight - contentTop ? pageHeight - contentTop : defHeight;
            rect = new OFDRectF((pageWidth - defWidth) / 2,
                    (pageHeight - defHeight) / 2,
                    (pageWidth + defWidth) / 2,
                    (pageHeight + defHeight) / 2
            );
        } else {
            // The height is capped to the usable span minus 18. That leaves 9 above for the small
            // connected note made at rect.top - 9 and 9 below for the bottom margin.
            if (rect.height() > pageHeight - contentTop - 18f) {
                rect.bottom = rect.top + (pageHeight - contentTop - 18f);
            }
            if (rect.width() > pageWidth - contentLeft) {
                rect.right = rect.left + (pageWidth - contentLeft);
            }
        }

        // Keeps a 9-unit strip above the box, so the connected 9x9 note starts at or below
        // contentTop.
        if (rect.top < contentTop + 9f) {
            rect.offset(0, contentTop + 9f - rect.top);
        }
        if (rect.left < contentLeft) {// 左边超出了，右移该注释
            rect.offset(contentLeft - rect.left, 0);
        }
        // Runs after the left shift. The width is already capped to pageWidth - contentLeft, so
        // this shift cannot push the box back past contentLeft.
        if (rect.right > pageWidth) {// 右边超出了，左移该注释
            rect.offset(pageWidth - rect.right, 0);
        }
        if (rect.bottom > pageHeight - 9f) {
            rect.offset(0, (pageHeight - 9f) - rect.bottom);
        }
        // The connected note sits directly above the boundary, touching its top-left corner. A
        // zero ID aborts before any model is created or registered.
        long penNoteID = createStampNote(index, new OFDRectF(rect.left, rect.top - 9f, 9f + rect.left, rect.top));
        if (penNoteID == 0) {
            return;
        }
        OFDRectF boundary = new OFDRectF(rect.left, rect.top, rect.right, rect.bottom);

        // 构造stampNote模型，并入注释表
        AnnotationModel stampModel = new AnnotationModel(index, 50, annotColor, 0, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        stampModel.setDocIndex(viewCore.getVirtualDocIndex2(index));
        stampModel.setBoundary(boundary);
        stampModel.setConnectID(penNoteID);
        stampModel.setNoteBgColor(viewCore.getPageRotation(50));
        stampModel.setNoteTitleBgColor(viewCore.getPageRotation2(50));
        stampModel.setNoteStrokeColor(viewCore.getPageRotationState(50));
        stampModel.setNoteStrokeSelectColor(viewCore.getPageTextWidth(50));
        stampModel.setDrawBox(true);
        stampModel.setVisible(false);
        stampModel.setMinHeight(viewCore.getMinPenNoteAnnotHeight());
        stampModel.setMinWidth(viewCore.getMinPenNoteAnnotWidth());
        stampModel.setType("Stamp");
        View penNote = createAnnotationView(stampModel, index);
        stampModel.setView(penNote);

        // The per-page list is created the first time a note is added on that page.
        List<AnnotationModel> models = viewCore.getMapNotes().get(index);
        if (models == null) {
            models = new ArrayList<>();
            viewCore.getMapNotes().put(index, models);
        }
        models.add(stampModel);

        // The model is made active before listeners are told and before its view becomes the
        // operated view.
        viewCore.setAnnotationModel(stampModel);
        viewCore.notifyAnnotationAdded(stampModel);
        viewCore.setOperateView(penNote);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // The copy is shifted into content coordinates, so the caller's event keeps its original
        // location.
        MotionEvent newEvent = MotionEvent.obtain(event);
        RectF contentRect = viewCore.getContentRect();
        newEvent.offsetLocation(-contentRect.left, -contentRect.top);
        saveScrollOffset();
        // During a drag every event goes to the drag handler, whatever the current mode.
        if (dragging) {// 正在拖动
            handleTouchEvent(newEvent);
            return true;
        }
        // The draw, siding and mode handlers return their own consumed flag. The document and
        // handleTouch routes, and any unlisted mode, always report the event as consumed.
        switch (viewCore.getMode()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 46:
            case 47:
            case 48:
            case 49:
                return handleDrawTouch(newEvent);
            case 7:
            case 34:
            case 35:
            case 36:
            case 37:
            case 45:
            case 53:
                viewCore.dispatchDocumentTouch(newEvent);
                break;
            case 12:
                viewCore.handleTouch(newEvent);
                break;
            case 25:
            case 27:
            case 33:
            case 39:
            case 41:
            case 43:
                return handleSidingTouch(newEvent);
            case 55:
            case 56:
            case 57:
                return handleModeTouch(newEvent);
        }
        return true;
    }

    /**
     * 新建印章性注释
     *
     * @param type 图像批注类型
     */
    public void addImageStamp(int type, List<Integer> pages, float x, float y, int stampOpacity, RectF boundary, Bitmap bitmap, String stampType, int stampIndex, String stampName) {
        OFDRectF rect = new OFDRectF(boundary);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A null or empty page list means every page. Only the first page's size is used for
        // placement.
        if (pages == null || (pages != null && pages.size() == 0)) {
            pages = new ArrayList<>();
            for (int i = 0; i < viewCore.getPageCount(); i++) {
                pages.add(i);
            }
        }
        int index = pages.get(0);

        float[] wh = viewCore.getMapPagesWH().get(index);
        if (wh == null) {
            return;
        }
        float pageWidth = wh[0];
        float pageHeight = wh[1];
        OFDRectF contentBox = viewCore.getPageBoundary(index);

        float contentLeftBoundary = 0;
        float contentTopBoundary = 0;

        float allowedWidth = pageWidth;
        float allowedHeight = pageHeight;

        if (contentBox != null) {
            contentLeftBoundary = contentBox.left > 0 ? contentBox.left : 0;
            if (pageWidth > contentBox.right) {
                pageWidth = contentBox.right;
            }

            contentTopBoundary = contentBox.top > 0 ? contentBox.top : 0;
            if (pageHeight > contentBox.bottom) {
                pageHeight = contentBox.bottom;
            }

            allowedWidth = pageWidth - contentLeftBoundary;// 页面契合边界允许的宽度
            allowedHeight = pageHeight - contentTopBoundary;// 页面契合边界允许的高度
        }

        // A box wider than the allowed span is stretched to exactly that span. Otherwise it keeps
        // its size and is shifted inside.
        if (rect.width() > allowedWidth) {// 契合边界放置不下
            rect.left = contentLeftBoundary;
            rect.right = pageWidth;
        } else {
            if (rect.left < contentLeftBoundary) {// 左边超出了
                rect.offset(contentLeftBoundary - rect.left, 0);
            }

            if (rect.right > pageWidth) {// 右边超出了
                rect.offset(pageWidth - rect.right, 0);
            }
        }

        if (rect.height() > allowedHeight) {
            rect.top = contentTopBoundary;
            rect.bottom = pageHeight;
        } else {
            if (rect.top < contentTopBoundary) {// 顶部超出了
                rect.offset(0, contentTopBoundary - rect.top);
            }

            if (rect.bottom > pageHeight) {// 底部超出了
                rect.offset(0, pageHeight - rect.bottom);
            }
        }

        // The bitmap is fitted inside the clamped box, keeping its aspect ratio. For a 200x100
        // bitmap in a 100x100 box, the ratios are 2 against 1, giving 100x50.
        float sealRate = (float) bitmap.getWidth() / bitmap.getHeight();//印章图宽高比
        float rectRate = rect.width() / rect.height();//注释框宽高比
        float newLeft;
        float newTop;
        float newWidth = 0.0F;
        float newHeight = 0.0F;

        if (sealRate > rectRate) {// 印章比框更扁宽，印章宽等于框宽
            newWidth = rect.width();
            newHeight = newWidth / sealRate;
            newLeft = rect.left;

            // Along the free axis the tap point becomes the stamp centre where it fits. Otherwise
            // the stamp is pinned to the nearer edge. With a box top of 0 and a height of 50, y =
            // 20 is at or below 25, so top = 0.
            if (y <= rect.top + newHeight / 2) {// 点在框上方
                newTop = rect.top;
            } else if (y > rect.top + newHeight / 2 && y < rect.bottom - newHeight / 2) {// 点在框中间
                newTop = y - newHeight / 2;
            } else {// 点在框下方
                newTop = rect.bottom - newHeight;
            }
        } else if (sealRate == rectRate) {// 宽高比相同，直接使用框
            newWidth = rect.width();
            newHeight = rect.height();
            newLeft = rect.left;
            newTop = rect.top;
        } else if (sealRate < rectRate) {// 印章比框更瘦高，印章高等于框高
            newHeight = rect.height();
            newWidth = newHeight * sealRate;
            newTop = rect.top;

            if (x <= rect.left + newWidth / 2) {
                newLeft = rect.left;
            } else if (x > rect.left + newWidth / 2 && x < rect.right - newWidth / 2) {
                newLeft = x - newWidth / 2;
            } else {
                newLeft = rect.right - newWidth;
            }
        } else {
            // Reached only when a ratio is NaN, for example a zero-height box with zero width. The
            // result is a zero-size rectangle at the origin.
            newLeft = 0.0F;
            newTop = 0.0F;
        }

        rect = new OFDRectF(newLeft, newTop, newLeft + newWidth, newTop + newHeight);

        // 构造印章图对象
        float scale = viewCore.getPageScale2(index);
        int annotColor = viewCore.getAnnotationColor(type);
        AnnotationModel stampModel = new AnnotationModel(index, type, annotColor, 0, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        stampModel.setDocIndex(viewCore.getVirtualDocIndex2(index));
        stampModel.setBitmap(bitmap);
        // Types not listed here leave the model type unset.
        if (type == 26
                || type == 28
                || type == 29
                || type == 54) {
            stampModel.setType("Stamp");
        } else if (type == 31) {
            stampModel.setType("Watermark");
        }
        stampModel.setPointX(x);
        stampModel.setNameID(stampName);
        stampModel.setPointY(y);
        stampModel.setPages(pages);
        stampModel.setBoundary(rect);
        RectF newBoundary = OfdUtils.toRectF(rect);
        // With handwriting enabled, the boundary is shifted by the page content-box origin before
        // its centre is converted to page coordinates for the rotation centre.
        if (viewCore.isHandWriteEnabled()) {// 可手写
            PageWH pageWH = viewCore.getPageInfoMap().get(index);
            if (pageWH != null) {
                newBoundary.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
            }
        }
        float[] centerPoint = viewCore.getPageCoordinates(index, newBoundary.centerX(), newBoundary.centerY());
        stampModel.setRotateCenterX(centerPoint[0]);
        stampModel.setRotateCenterY(centerPoint[1]);
        stampModel.setOpacity(stampOpacity);
        stampModel.setDrawBox(true);
        stampModel.setStampType(stampType);
        stampModel.setStampIndex(stampIndex);

        viewCore.applySignStyle(stampModel);

        View view = createAnnotationView(stampModel, index);
        stampModel.setView(view);
        viewCore.setAnnotationModel(stampModel);
        viewCore.setOperateView(view);
    }

    /**
     * 新建印章性注释
     *
     * @param type        印章批注
     * @param pages       关联页面
     * @param oesName     印章库名称
     * @param sealID      印章ID
     * @param oesCallback 印章库回调
     */
    public void addSealStamp(int type, List<Integer> pages, float x, float y, String oesName, String sealID, IndexedResultListener oesCallback) {
        // Both the library name and the seal ID are required. Without them nothing is fetched.
        if (TextUtils.isEmpty(oesName) || TextUtils.isEmpty(sealID)) {
            return;
        }
        if (pages == null || (pages != null && pages.size() == 0)) {
            pages = new ArrayList<>();
            for (int i = 0; i < viewCore.getPageCount(); i++) {
                pages.add(i);
            }
        }
        SealImage sealImage = viewCore.getDocument().getSealImage(oesName, sealID, oesCallback);
        if (sealImage == null) {
            return;
        }
        Bitmap sealBmp = null;
        // An exception while reading the image is treated the same as a null image: nothing is
        // added.
        try {
            sealBmp = sealImage.getImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sealBmp == null) {
            return;
        }
        float sealWidthMM = sealImage.getImageWidth();
        float sealHeightMM = sealImage.getImageHeight();

        // Only type 30 builds a model. Other types fetch the seal image and then add nothing.
        if (type == 30) {
            // The seal is centred on (x, y) at the image's own size and is not clamped to the
            // page. For example, a 40x40 seal at (100, 100) gives (80, 80, 120, 120).
            float sealLeft = x - sealWidthMM / 2;//印章左上角x
            float sealTop = y - sealHeightMM / 2;//印章左上角y
            OFDRectF rect = new OFDRectF(sealLeft, sealTop, sealLeft + sealWidthMM, sealTop + sealHeightMM);
            int index = pages.get(0);//取页码集合中的第一页
            // 构造印章图对象
            float scale = viewCore.getPageScale2(index);
            AnnotationModel stampModel = new AnnotationModel(index, type, viewCore.getAnnotationColor(type), viewCore.getPageScale(type), scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
            stampModel.setDocIndex(viewCore.getVirtualDocIndex2(index));
            stampModel.setBitmap(sealBmp);

            stampModel.setType("Stamp");
            stampModel.setPointX(x);
            stampModel.setPointY(y);
            stampModel.setPages(pages);
            stampModel.setOesName(oesName);
            stampModel.setSealId(sealID);
            stampModel.setOesCallback(oesCallback);

            stampModel.setBoundary(rect);
            RectF newBoundary = OfdUtils.toRectF(rect);
            if (viewCore.isHandWriteEnabled()) {// 可手写
                PageWH pageWH = viewCore.getPageInfoMap().get(index);
                if (pageWH != null) {
                    newBoundary.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                }
            }
            float[] centerPoint = viewCore.getPageCoordinates(index, newBoundary.centerX(), newBoundary.centerY());
            stampModel.setRotateCenterX(centerPoint[0]);
            stampModel.setRotateCenterY(centerPoint[1]);
            stampModel.setDrawBox(true);

            View view = createAnnotationView(stampModel, index);
            stampModel.setView(view);

            viewCore.setAnnotationModel(stampModel);
            viewCore.setOperateView(view);
        }
    }


    /**
     * 给已有注释设置注释图片
     *
     * @param name 注释名称
     * @param bmp  注释图片
     */
    public void setAnnotPicture(String name, Bitmap bmp) {
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        OFDAnnotation ofdAnnot = viewCore.findAnnotationByName(name);
        if (ofdAnnot == null) {
            return;
        }
        // A fresh model is built from the stored annotation. The picture is applied through that
        // model.
        AnnotationModel annotModel = AnnotationModelFactory.createModel(viewCore, ofdAnnot);
        if (annotModel == null) {
            return;
        }

        viewCore.setAnnotPic(annotModel, bmp);
    }

    /**
     * 页面手写内容修改后调用此方法保存
     *
     * @param pageIndex 保存页码
     */
    public long savePageAnnotation(int pageIndex, List<OneStroke> strokes) {
        // Null strokes save nothing and return 0.
        if (strokes != null) {
            // Strokes are connected before conversion. The bound is filled in by the path
            // conversion.
            OfdUtils.connectPenStrokes(strokes);
            OFDRectF bound = new OFDRectF();
            ArrayList<GraphicUnit> geometry = PathUtils.strokesToPaths(strokes, bound);
            if (geometry == null) {
                return 0;
            }
            OFDAnnotation styleAnnotation = new OFDAnnotation();

            styleAnnotation.setType("Path");
            styleAnnotation.setSubtype("Pencil");
            styleAnnotation.setBoundary(bound);
            styleAnnotation.setPage(pageIndex);

            // The timestamp uses the device's default time zone and locale.
            styleAnnotation.setLastModDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
            styleAnnotation.setAppearance(geometry);

            long annotationID = viewCore.addAnnotation5(pageIndex, styleAnnotation, true, null);
            // The returned ID is stored even when it is not positive. Only a positive ID notifies
            // the pen listener.
            styleAnnotation.setId(annotationID);
            DebugLogger.info("AnnotationManager", "savePageAnnotation: " + annotationID);

            if (annotationID > 0 && viewCore.getOnPenAnnotationChangeListener() != null) {
                viewCore.getOnPenAnnotationChangeListener().onPenAnnotationAdded(strokes, styleAnnotation);
            }
            return annotationID;
        }
        return 0;
    }

    /**
     * 给已有注释设置本地图片
     *
     * @param name                注释
     * @param picturePathInDevice 本地图片路径
     */
    public void setAnnotPicturePath(String name, String picturePathInDevice) {
        if (picturePathInDevice == null) {
            return;
        }
        OFDAnnotation ofdAnnot = viewCore.findAnnotationByName(name);
        if (ofdAnnot == null) {
            return;
        }
        AnnotationModel annotModel = AnnotationModelFactory.createModel(viewCore, ofdAnnot);

        if (annotModel != null) {
            int type = annotModel.getMode();
            // Only models of mode 42 take a picture path. Any other mode is ignored without
            // notice.
            if (type == 42) {
                viewCore.setAnnotPic(annotModel, picturePathInDevice);
            }
        }
    }

    /**
     * 新建文本注释
     *
     * @param pageIndex    页码
     * @param textType     文本注释类型
     * @param x            点击的点
     * @param y            点击的点
     * @param baseRegionID 文本框的位置，为null取操作点作为文本框位置
     * @param text         文本
     * @param fontName     字体名称
     * @param fontSize     字号
     * @param fontColor    字体颜色
     * @param textStroke   文本描边
     * @param nameID       注释名称ID
     * @param center       居中排版
     * @return 当前可见页数
     */
    public int addTextAnnotation(int pageIndex, int textType, float x, float y, RectF baseRegionID, String text, String fontName, float fontSize, int fontColor, int underline, boolean textStroke, boolean bold, boolean italics, boolean test_strike, String nameID, boolean center) {
        List<TextFragment> froms = TextFragment.createTextFragment(text, fontName, fontSize, fontColor, underline, bold, italics, test_strike);
        // A null alignType means no anchor alignment. Placement then follows the center flag.
        return addTextAnnotationAt(pageIndex, textType, x, y, baseRegionID, froms, textStroke, nameID, center, null);
    }

    /**
     * 文本框定位点、居中对齐或置顶的规则
     *
     * @param pageIndex    页码
     * @param textType     文本注释类型
     * @param x            点击的点
     * @param y            点击的点
     * @param baseRegionID 文本框的位置，为null取操作点作为文本框位置
     * @param froms        文本片段
     * @param textStroke   文本描边
     * @param nameID       注释名称ID
     * @param center       居中排版
     * @param alignType    “Left_Top” 元素左上与基准点对齐；
     *                     “Center” 元素中心与基准点对齐；
     *                     “Right_Bottom” 元素右下与基准点对齐。
     * @return 当前可见页数
     */
    public int addTextAnnotationAt(int pageIndex, int textType, float x, float y, RectF baseRegionID, List<TextFragment> froms, boolean textStroke, String nameID, boolean center, String alignType) {
        // -1 and any index at or past the page count return 0 before any model is made.
        if (pageIndex == -1 || pageIndex >= viewCore.getPageCount()) {// 页码传入为空或者不合法
            return 0;
        }
        if (froms == null) {
            DebugLogger.error("AnnotationManager", "文字不存在！");
            return 0;
        }
        // textType 2 maps to type 33. Every other value maps to type 27.
        int type = 27;
        if (textType == 2) {
            type = 33;
        }
        float[] wh = viewCore.getMapPagesWH().get(pageIndex);
        float[] owh = viewCore.getMapOptimalPagesWH().get(pageIndex);// 页面最优宽高
        if (wh == null || owh == null) {
            return 0;
        }
        float gap = viewCore.getOperationAnnotMargin();// 页面4边最小间隙
        if (gap < 0) {
            gap = 0;
        }
        // The gap is kept on both sides. For a 600-wide page with gap 10: pageWidth (the right
        // edge) is 590, allowedWidth is 580 and contentLeft is 10.
        float pageWidth = wh[0] - gap;
        float pageHeight = wh[1];
        float allowedWidth = wh[0] - gap * 2;// 允许的最大宽度
        float allowedHeight = pageHeight;// 允许的最大高度
        OFDRectF contentBox = viewCore.getPageBoundary(pageIndex);
        float contentLeft = gap;
        float contentTop = 0;
        if (contentBox != null) {
            // With a content box, the left edge is the larger of the box's left and the gap. The
            // right edge is the smaller of pageWidth and the box's right.
            contentLeft = contentBox.left > gap ? contentBox.left : gap;
            if (pageWidth > contentBox.right) {
                pageWidth = contentBox.right;
            }
            contentTop = contentBox.top > 0 ? contentBox.top : 0;
            if (pageHeight > contentBox.bottom) {
                pageHeight = contentBox.bottom;
            }
            allowedWidth = pageWidth - contentLeft;
            allowedHeight = pageHeight - contentTop;
        }
        float scale = viewCore.getPageScale2(pageIndex);
        OFDRectF rect;
        if (baseRegionID == null) { // 传入的空矩形, 即为点击获取的浮动矩形
            // Without a tap point the 1x1 seed box goes to the content top-left.
            if (Float.isNaN(x) || Float.isNaN(y)) {
                rect = new OFDRectF(contentLeft, contentTop, contentLeft + 1, contentTop + 1);
            } else {
                if (x < contentLeft) {
                    x = contentLeft;
                }

                // The point is pulled to pageWidth - 1, so the 1-unit seed box ends exactly at the
                // right edge. The same applies vertically below.
                if (x > pageWidth) {
                    x = pageWidth - 1;
                }

                if (y < contentTop) {
                    y = contentTop;
                }

                if (y > pageHeight) {
                    y = pageHeight - 1;
                }

                rect = new OFDRectF(x, y, x + 1, y + 1);
            }
        } else { // 传入的尺寸矩形,即为设备比例尺寸的矩形区域
            rect = new OFDRectF(baseRegionID);
            // Same rule as the image stamp: an oversize box is stretched to the allowed span.
            // Otherwise it is shifted inside.
            if (rect.width() > allowedWidth) {
                rect.left = contentLeft;
                rect.right = pageWidth;
            } else {
                if (rect.left < contentLeft) {// 左边超出了
                    rect.offset(contentLeft - rect.left, 0);
                }

                if (rect.right > pageWidth) {// 右边超出了
                    rect.offset(pageWidth - rect.right, 0);
                }
            }

            if (rect.height() > allowedHeight) {
                rect.top = contentTop;
                rect.bottom = pageHeight;
            } else {
                if (rect.top < contentTop) {// 顶部超出了
                    rect.offset(0, contentTop - rect.top);
                }

                if (rect.bottom > pageHeight) {// 底部超出了
                    rect.offset(0, pageHeight - rect.bottom);
                }
            }
        }
        AnnotationModel fntModel = new AnnotationModel(pageIndex, type, 0, 0, scale, viewCore.getUserName(), viewCore.getUserID(), viewCore.getDataTag());
        fntModel.setDocIndex(viewCore.getVirtualDocIndex2(pageIndex));
        if (type == 33) {//多行文本具有固定性质
            fntModel.setMultisign(1);
            fntModel.setFixPosition(1);
            fntModel.setFixSize(1);
        }
        fntModel.setNoSave(false);
        fntModel.setDrawBox(true);
        fntModel.setBoundary(rect);
        fntModel.setCenter(center);
        fntModel.setFragments(froms);
        fntModel.setNameID(nameID);
        fntModel.setTextMode(textType);
        fntModel.setTextStroke(textStroke);
        viewCore.applySignStyle(fntModel);

        fntModel.setLinespacing(viewCore.getTextLinespacing());

        View view = createAnnotationView(fntModel, pageIndex);
        fntModel.setView(view);
        if (!TextUtils.isEmpty(alignType)) {
            // The boundary is read after the view is created and aligned to (x, y). Each axis is
            // clamped to the usable area.
            OFDRectF boundary = fntModel.getBoundary();
            float boundaryWidth = boundary.width();
            float boundaryHeight = boundary.height();
            if (boundaryWidth < allowedWidth){
                if ("Center".equals(alignType)) {// 文本框中心对齐目标点
                    // Centre alignment with width 100, contentLeft 10 and pageWidth 590: x = 40 is
                    // below 60, so left becomes 10.
                    if (x < contentLeft + boundaryWidth / 2){
                        boundary.left = contentLeft;
                    } else if (x > pageWidth - boundaryWidth / 2){
                        boundary.left = pageWidth - boundaryWidth;
                    } else {
                        boundary.left = x - boundaryWidth / 2;
                    }
                }else if ("Left_Top".equals(alignType)) {// 文本框左上对齐目标点
                    if (x > pageWidth - boundaryWidth){
                        boundary.left = pageWidth- boundaryWidth;
                    } else boundary.left = x;
                } else if ("Right_Bottom".equals(alignType)) {// 文本框右下对齐目标点
                    // For Right_Bottom the anchor is first clamped to the right edge. The box then
                    // ends at the anchor unless that would start it left of contentLeft.
                    if (x > pageWidth){
                        x = pageWidth;
                    }
                    if (x < contentLeft + boundaryWidth){
                        boundary.left = contentLeft;
                    } else boundary.left = x - boundaryWidth;
                }
                boundary.right = boundary.left + boundaryWidth;
            } else {
                // A box at least as wide as the allowed span is right-aligned to pageWidth. Its
                // left edge may then pass contentLeft.
                float targetLeft = pageWidth - boundary.width();
                boundary.offset(-(boundary.left - targetLeft), 0);// 右边与可放置区域右边对齐
            }

            if (boundary.height() < allowedHeight) {
                if ("Center".equals(alignType)) {// 文本框中心对齐目标点
                    if (y < contentTop + boundaryHeight / 2){
                        boundary.top = contentTop;
                    } else if (y > pageHeight - boundaryHeight / 2){
                        boundary.top = pageHeight - boundaryHeight;
                    } else {
                        boundary.top = y - boundaryHeight / 2;
                    }
                }else if ("Left_Top".equals(alignType)) {// 文本框左上对齐目标点
                    if (y > pageHeight - boundaryHeight){
                        boundary.top = pageHeight - boundaryHeight;
                    } else boundary.top = y;
                } else if ("Right_Bottom".equals(alignType)) {// 文本框右下对齐目标点
                    if (y > pageHeight){
                        y = pageHeight;
                    }
                    if (y < contentTop + boundaryHeight){
                        boundary.top = contentTop;
                    } else boundary.top = y - boundaryHeight;
                }
                boundary.bottom = boundary.top + boundaryHeight;
            }else {
                boundary.offset(0, -(boundary.top - (pageHeight - boundaryHeight)));
            }

        } else if (center) {// 居中排版
            ArrayList<TextSurface> textSurfaces = new ArrayList<>();
            // Layout runs first, so the boundary has its laid-out size before it is centred.
            PathUtils.layoutSign(viewCore, fntModel, textSurfaces, null, false);
            if (!Float.isNaN(x) && !Float.isNaN(y)) {
                OFDRectF boundary = fntModel.getBoundary();
                float centerX = boundary.centerX();
                float centerY = boundary.centerY();
                // Moves the box centre onto (x, y), limited so the box stays inside. For example,
                // (0, 0, 100, 50) with x = 300 and y = 200 moves by (250, 175).
                float offsetX = x - centerX;
                float offsetY = y - centerY;
                if (boundary.left + offsetX < contentLeft) {
                    offsetX = contentLeft - boundary.left;
                } else {
                    if (boundary.right + offsetX > pageWidth) {
                        offsetX = pageWidth - boundary.right;
                    }
                }
                if (boundary.top + offsetY < contentTop) {
                    offsetY = contentTop - boundary.top;
                } else {
                    if (boundary.bottom + offsetY > pageHeight) {
                        offsetY = pageHeight - boundary.bottom;
                    }
                }
                boundary.offset(offsetX, offsetY);
            }
        }

        fntModel.setDrawOperate(false);

        viewCore.setAnnotationModel(fntModel);
        viewCore.setOperateView(view);
        int visiblePage = viewCore.getVisiblePageCount();
        // When more than one page is visible, the new model is closed right after being set
        // active. The caller receives the visible page count, not an ID.
        if (visiblePage != 1) {//不是单页模式，需要先取消激活状态
            viewCore.closeAnnotationModel();
        }
        return visiblePage;
    }

}
