/*
 * Renders one annotation card per drawAnnotation call into the revise panel. Each card has a
 * creator bar with a connector line, a mode header row that shares its row with the first remark
 * line, an optional second remark line, and a border. Every section draws at y = 0, then
 * translates the canvas down by its own height and adds the same amount to currentY. The
 * translation is never restored, so cards stack down the canvas and currentY must be set with
 * setCurrentY before the first card. Each drawn card records hit rectangles in a new ReviseBean,
 * shifted by ReviseManager.offsetY, and appends it to reviseManager's bean list.
 */
package com.dorvador.ofdview.revise;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.ReviseBean;
import com.dorvador.ofdview.tools.OfdUtils;

public class ReviseRenderer {
    private static final int MEDIUM_SPACING = 8;
    private static final int SMALL_SPACING = 5;
    private static final int LARGE_SPACING = 16;
    private OFDView ofdView;
    private ReviseView reviseView;
    private ReviseManager reviseManager;
    private Bitmap moreIcon;
    private Rect moreIconSrc;
    /**
     * This is the height of the "more" icon when it is scaled to iconSize width with its aspect
     * ratio kept.
     */
    private float iconHeight;
    private Bitmap rectHighlightIcon;
    private Bitmap highlightIcon;
    private Bitmap deleteIcon;
    private Bitmap insertIcon;
    private Bitmap replaceIcon;
    private Bitmap moveOutIcon;
    private Bitmap moveInIcon;
    private Rect iconSrc;
    private Paint smallTextPaint; // 批注内自定义Paint封装，小号字体画笔
    private Paint.FontMetrics smallFontMetrics; // 小号字体度量
    private Paint textPaint; // 批注内自定义Paint封装，文字画笔
    private Paint.FontMetrics textFontMetrics; // 文字度量
    private Paint backgroundPaint; // 背景画笔，用于绘制修订窗口背景
    private Paint borderPaint;  // 边框画笔，用于绘制边框
    private Paint highlightBorderPaint; // 高亮边框画笔，用于高亮显示选中的批注
    private Paint dashedBorderPaint; // 虚线边框画笔，用于绘制虚线边框
    private Paint selectedBorderPaint; // 选中边框画笔，用于绘制选中批注的边框
    private Paint titlePaint; // 标题画笔，用于绘制批注标题
    private Paint.FontMetrics titleFontMetrics; // 标题字体度量
    private Paint fillPaint; // 填充画笔，用于填充批注内容
    private Paint selectedFillPaint; // 选中填充画笔，用于填充选中批注的内容
    private int horizontalPaddingDp = 10; // 水平Padding，dp单位
    private int iconSizeDp = 20; // 默认图标大小，dp单位
    private int gapDp = 10; // 默认间距，dp单位
    private int gap; // 间距大小，px单位
    private float horizontalPadding; //水平
    private float iconSize; //默认图标大小
    private float verticalPadding; //竖直
    // 已绘制内容的总高度
    private float totalHeight;
    /**
     * Running y in panel coordinates. It grows by exactly the canvas translations made while
     * drawing.
     */
    private float currentY;
    private AnnotationModel selectedAnnotation; //默认为null
    public ReviseRenderer(OFDView ofdView, ReviseView reviseView, ReviseManager manager) {
        this.ofdView = ofdView;
        this.reviseView = reviseView;
        this.reviseManager = manager;

        //Padding
        this.horizontalPadding = OfdUtils.dpToPx(reviseView.getContext(), horizontalPaddingDp); //水平padding
        iconSize = OfdUtils.dpToPx(reviseView.getContext(), iconSizeDp);
        verticalPadding = OfdUtils.dpToPx(reviseView.getContext(), SMALL_SPACING); //竖直padding默认5
        gap = OfdUtils.dpToPx(reviseView.getContext(), gapDp); //分割线多大

        //图标
        moreIcon = OfdUtils.loadDrawableAsBitmap(reviseView.getContext(), ResIds.DrawableIds.dorvador_revise_more);
        rectHighlightIcon = OfdUtils.loadDrawableAsBitmap(reviseView.getContext(), ResIds.DrawableIds.dorvador_revise_rect_highlight);
        highlightIcon = OfdUtils.loadDrawableAsBitmap(reviseView.getContext(), ResIds.DrawableIds.dorvador_revise_highlight);
        deleteIcon = OfdUtils.loadDrawableAsBitmap(reviseView.getContext(), ResIds.DrawableIds.dorvador_revise_delete);
        insertIcon = OfdUtils.loadDrawableAsBitmap(reviseView.getContext(), ResIds.DrawableIds.dorvador_revise_insert);
        replaceIcon = OfdUtils.loadDrawableAsBitmap(reviseView.getContext(), ResIds.DrawableIds.dorvador_revise_replace);
        moveOutIcon = OfdUtils.loadDrawableAsBitmap(reviseView.getContext(), ResIds.DrawableIds.dorvador_revise_move_out);
        moveInIcon = OfdUtils.loadDrawableAsBitmap(reviseView.getContext(), ResIds.DrawableIds.dorvador_revise_move_in);

        // 计算图标尺寸
        moreIconSrc = new Rect(0, 0, moreIcon.getWidth(), moreIcon.getHeight());
        // For example, a 48x16 "more" bitmap has a ratio of 3, so iconHeight is iconSize / 3.
        iconHeight = iconSize / ((float) moreIcon.getWidth() / moreIcon.getHeight());

        // This single source rectangle, taken from highlightIcon's size, is used for every mode
        // icon in drawModeHeader.
        iconSrc = new Rect(0, 0, highlightIcon.getWidth(), highlightIcon.getHeight());
        //批注内自定义Paint封装


        //小号灰色字，抗锯齿，fill模式
        smallTextPaint = new Paint();
        smallTextPaint.setAntiAlias(true);
        smallTextPaint.setColor(0xFF888888);
        smallTextPaint.setTextSize(OfdUtils.spToPx(reviseView.getContext(), 8));
        smallTextPaint.setStyle(Paint.Style.FILL);
        smallFontMetrics = smallTextPaint.getFontMetrics();

        //16号灰色字抗锯齿，fill模式
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF888888);
        textPaint.setTextSize(OfdUtils.spToPx(reviseView.getContext(), 16));
        textPaint.setStyle(Paint.Style.FILL);
        textFontMetrics = textPaint.getFontMetrics();

        //背景色，灰白色，抗锯齿，fill
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.parseColor("#F4F4F4"));

        //灰色描边，抗锯齿，stroke模式
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(0xFF888888);
        borderPaint.setStyle(Paint.Style.STROKE);

        //红色描边，抗锯齿，stroke模式
        highlightBorderPaint = new Paint();
        highlightBorderPaint.setAntiAlias(true);
        highlightBorderPaint.setColor(Color.RED);
        highlightBorderPaint.setStrokeWidth(2);
        highlightBorderPaint.setStyle(Paint.Style.STROKE);

        //红色细虚线画笔
        dashedBorderPaint = new Paint();
        dashedBorderPaint.setStyle(Paint.Style.STROKE);
        dashedBorderPaint.setAntiAlias(true);
        dashedBorderPaint.setStrokeWidth(2);
        dashedBorderPaint.setColor(Color.RED);
        // The dash pattern is 3px drawn, then 4px skipped, and is used for connector lines of
        // unselected cards.
        dashedBorderPaint.setPathEffect(new DashPathEffect(new float[]{3, 4}, 0));

        //红色实线
        selectedBorderPaint = new Paint();
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setAntiAlias(true);
        selectedBorderPaint.setStrokeWidth(2);
        selectedBorderPaint.setColor(Color.RED);


        //黑色粗字，抗锯齿，fill模式
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(OfdUtils.spToPx(reviseView.getContext(), 16));
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setStyle(Paint.Style.FILL);
        titleFontMetrics = titlePaint.getFontMetrics();


        //淡红色实心
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(2);
        fillPaint.setColor(Color.parseColor("#90ed1c24"));//淡红色

        //红色实心
        selectedFillPaint = new Paint();
        selectedFillPaint.setStyle(Paint.Style.FILL);
        selectedFillPaint.setAntiAlias(true);
        selectedFillPaint.setStrokeWidth(2);
        selectedFillPaint.setColor(Color.RED);

    }

    //灰色框，返回高度
    //只能显示两行，再多用...表示
    //canvas平移后不还原
    private float drawRemark(Canvas canvas, AnnotationModel annotationModel, float maxIconWidth) {
        // The first remark line uses the same baseline and height as the mode header. Because
        // drawModeHeader does not translate the canvas, this line is drawn on the header's row, to
        // the right of the icon and label.
        float currentY = verticalPadding - titleFontMetrics.top;
        float lineHeight = titleFontMetrics.bottom - titleFontMetrics.top + verticalPadding;
        String remarkText = annotationModel.getRemark();

        // The first line's available width excludes the header's icon-plus-label width
        // (maxIconWidth) and the padding on both sides.
        float maxTextWidth = reviseView.getReviseMaxWidth() - horizontalPadding * 2 - verticalPadding * 3 - maxIconWidth;
        // The remark starts at horizontalPadding + 2 * verticalPadding + iconSize + labelWidth,
        // which is exactly where the header label ends.
        float textStartX = horizontalPadding + verticalPadding * 2 + maxIconWidth;
        // 如果Remark文本在最大宽度范围内，直接绘制
        if (textPaint.measureText(remarkText) <= maxTextWidth) {
            canvas.drawText(remarkText, textStartX, currentY, textPaint);
            canvas.translate(0, lineHeight);
            this.currentY += lineHeight;
            return lineHeight;
        } else {
            // 查找第一个换行点
            int index = textPaint.breakText(remarkText, 0, remarkText.length(), true, maxTextWidth, null);
            canvas.drawText(remarkText.substring(0, index), textStartX, currentY, textPaint);

            canvas.translate(0, lineHeight);
            this.currentY += lineHeight;

            // 查找第二个换行点,并绘制，这里是没有图标，是要额外绘制矩形背景的
            float secondBaseline = 0 - textFontMetrics.top;
            float secondLineHeight = textFontMetrics.bottom - textFontMetrics.top;
            String secondRemarkLine = remarkText.substring(index);
            float textMaxWidth = reviseView.getReviseMaxWidth() - horizontalPadding * 2 - verticalPadding * 2;
            // Text beyond the second line is cut to leave room for the "..." width, so the
            // truncated text plus the dots still fits textMaxWidth.
            if (textPaint.measureText(secondRemarkLine) > textMaxWidth) {
                float ellipsisWidth = textPaint.measureText("...");
                int index2 = textPaint.breakText(secondRemarkLine, 0, secondRemarkLine.length(), true, textMaxWidth - ellipsisWidth, null);
                secondRemarkLine = secondRemarkLine.substring(0, index2) + "...";
            }

            canvas.drawRect(horizontalPadding, 0, reviseView.getReviseMaxWidth() - horizontalPadding, secondLineHeight, backgroundPaint);
            canvas.drawText(secondRemarkLine, horizontalPadding + verticalPadding, secondBaseline, textPaint);

            canvas.translate(0, secondLineHeight);
            this.currentY += secondLineHeight;
            // The return value is the total height added: the header row plus the second line.
            return lineHeight + secondLineHeight;
        }
    }

    // 绘制模式标题区域
    private float drawModeHeader(Canvas canvas, AnnotationModel annotationModel) {
        // 计算文本基线位置
        float baseline = verticalPadding - titleFontMetrics.top;

        // 计算模式标题的总高度
        float headerHeight = titleFontMetrics.bottom - titleFontMetrics.top + verticalPadding;

        // 绘制模式标题区域的背景
        canvas.drawRect(horizontalPadding, 0, reviseView.getReviseMaxWidth() - horizontalPadding, headerHeight, backgroundPaint);
        // This local iconSize shadows the field. The mode icon is square and as tall as the title
        // text, placed below a verticalPadding top margin.
        float iconSize = headerHeight - verticalPadding; // 图标大小

        // 计算图标位置
        RectF iconDst = new RectF(horizontalPadding + verticalPadding,
                verticalPadding,
                horizontalPadding + verticalPadding + iconSize,
                headerHeight);
        String str = "";

        // 根据模式绘制不同的图标和文本
        int type = annotationModel.getMode();
        // Each known mode value selects an icon and a label. Any other mode draws only the
        // background with an empty label.
        if (type == 16) { // 矩形高亮批注
            canvas.drawBitmap(rectHighlightIcon, iconSrc, iconDst, null);
            str = reviseView.getContext().getString(ResIds.StringIds.dorvador_revise_rect_highlight_str);
        } else if (type == 17) { // 高亮批注
            canvas.drawBitmap(highlightIcon, iconSrc, iconDst, null);
            str = reviseView.getContext().getString(ResIds.StringIds.dorvador_revise_highlight_str);
        } else if (type == 19) { // 插入批注
            canvas.drawBitmap(insertIcon, iconSrc, iconDst, null);
            str = reviseView.getContext().getString(ResIds.StringIds.dorvador_revise_insert_str);
        } else if (type == 20) { // 替换批注
            canvas.drawBitmap(replaceIcon, iconSrc, iconDst, null);
            str = reviseView.getContext().getString(ResIds.StringIds.dorvador_revise_replase_str);
        } else if (type == 21) { // 移动出去批注
            canvas.drawBitmap(moveOutIcon, iconSrc, iconDst, null);
            int index = annotationModel.getIndex();
            // An index of -1 shows a placeholder page number. Otherwise the stored index is shown
            // as a 1-based page number.
            if (index == -1) {
                str = "移出到第？页";
            } else {
                str = "移出到第" + String.valueOf(index + 1) + "页";
            }
        } else if (type == 22) { // 移动进来批注
            canvas.drawBitmap(moveInIcon, iconSrc, iconDst, null);
            int index = annotationModel.getIndex();
            str = "从第" + String.valueOf(index + 1) + "页移入";
        } else if (type == 18) { // 删除批注
            canvas.drawBitmap(deleteIcon, iconSrc, iconDst, null);
            str = "删除";
        }

        // The return value is a width, not a height: the icon size plus the label width.
        // drawAnnotation passes it to drawRemark as maxIconWidth.
        float textWidth = titlePaint.measureText(str); // 文本宽度
        canvas.drawText(str, horizontalPadding + verticalPadding + iconSize + verticalPadding, baseline, titlePaint);

        // 返回图标与文本的总宽度
        return iconSize + textWidth;
    }

    //绘制创建者栏，返回其高度
    private float drawCreatorBar(Canvas canvas, PointF lineStartPoint, ReviseBean reviseBean, AnnotationModel annotationModel, boolean connect) {
        // This converts the key point on its page into a view position. A null result returns 0,
        // which tells drawAnnotation to skip the whole card.
        float[] ofdPosition = ofdView.getOfdViewCore().getPageCoordinates(annotationModel.getPage(), lineStartPoint.x, lineStartPoint.y);

        if (ofdPosition == null) {
            return 0F;
        }

        // A card is pushed down to line up with its anchor, unless earlier cards already reach
        // below the anchor. For example, with currentY 300 and anchor y 450 the canvas moves 150
        // down. With anchor y 250 the card stays at 300, directly under the previous card.
        if (ofdPosition[1] >= this.currentY) { // 批注应该展示在当前Y坐标以下

            canvas.translate(0, ofdPosition[1] - this.currentY);
            this.currentY += ofdPosition[1] - this.currentY;
        }
        // The card top is stored in panel coordinates shifted by ReviseManager.offsetY, the same
        // shift used for every rectangle in the bean.
        reviseBean.setTop(this.currentY + ReviseManager.offsetY);
        float baseline = verticalPadding - smallFontMetrics.top;
        float creatorBarHeight = smallFontMetrics.bottom - smallFontMetrics.top + verticalPadding;
        // This is the anchor's y relative to the card top, minus the manager's scroll offset.
        // After the alignment above it is 0 or negative before the scroll offset is taken off.
        float renderHeight = ofdPosition[1] - this.currentY - reviseManager.getScrollOffset(); //剩余高度
        //连接线：从批注位置连到批注框
        Path path = new Path();
        // The connector runs from the panel's left edge at the anchor height to the card's
        // top-left corner.
        path.moveTo(0, renderHeight);
        path.lineTo(horizontalPadding, 0);


        // creatorBarHeight already includes one verticalPadding, so the bar is the small text
        // height plus two paddings. That same value is returned.
        RectF reviseBarRect = new RectF(horizontalPadding, 0, reviseView.getReviseMaxWidth() - horizontalPadding, verticalPadding + creatorBarHeight);

        // 绘制创建者bar的背景

        canvas.drawRect(reviseBarRect, backgroundPaint);

        // 绘制创建者信息
        if (!TextUtils.isEmpty(annotationModel.getCreator())) {
            canvas.drawText(annotationModel.getCreator(), horizontalPadding + verticalPadding, baseline, smallTextPaint);
        }

        // 绘制"更多"按钮

        float moreIconLeft = reviseView.getReviseMaxWidth() - horizontalPadding - iconSize;
        // The "more" icon is right-aligned inside the card and centred vertically in the bar.
        RectF moreIconRect = new RectF(
                moreIconLeft,
                (reviseBarRect.height() - iconHeight) / 2 ,
                moreIconLeft + iconSize,
                (reviseBarRect.height() + iconHeight) / 2
        );
        canvas.drawBitmap(moreIcon, moreIconSrc, moreIconRect, smallTextPaint);

        // 绘制日期

        if (!TextUtils.isEmpty(annotationModel.getLastModDate())) {
            float dateWidth = smallTextPaint.measureText(annotationModel.getLastModDate());
            // The date is right-aligned to end one verticalPadding left of the "more" icon.
            float dateLeft = moreIconLeft - verticalPadding - dateWidth;
            canvas.drawText(annotationModel.getLastModDate(), dateLeft, baseline, smallTextPaint);
        }

        // 绘制连接线

        if (connect) {
            // The selected card (connect) gets a solid red connector, and every other card gets a
            // dashed one.
            canvas.drawPath(path, selectedBorderPaint);
        } else {
            canvas.drawPath(path, dashedBorderPaint);
        }

        // 移动画布到下一个区域开始位置
        canvas.translate(0, reviseBarRect.height());
        this.currentY += reviseBarRect.height();

        // 保存标题和"更多"按钮的矩形坐标
        reviseBean.setTitleRectf(new RectF(horizontalPadding, this.currentY - reviseBarRect.height() + ReviseManager.offsetY, reviseView.getReviseMaxWidth() - horizontalPadding, 
                this.currentY + ReviseManager.offsetY));
        reviseBean.setMoreRectf(new RectF(moreIconRect.left, this.currentY - reviseBarRect.height() + ReviseManager.offsetY,
                reviseView.getReviseMaxWidth() - horizontalPadding, 
                this.currentY + ReviseManager.offsetY));

        // After the translation, y = 0 is the bar's bottom edge. This draws a gray separator
        // between the creator bar and the mode header.
        canvas.drawLine(horizontalPadding, 0, reviseView.getReviseMaxWidth() - horizontalPadding, 0, smallTextPaint);
        return creatorBarHeight + verticalPadding;
    }

    //绘制单条批注
    public void drawAnnotation(Canvas canvas, AnnotationModel annotationModel) {

        // Selection is decided with AnnotationModel.equals against the stored selected annotation.
        // With no selection (null), no card is selected.
        boolean isSelected = annotationModel.equals(selectedAnnotation);//选中的标注

        ReviseBean reviseBean = new ReviseBean();
        reviseBean.setAnnotationModel(annotationModel);
        PointF point = new PointF();
        // An annotation without a key point draws nothing and adds no bean.
        if (annotationModel.getKeyPoint() == null) {
            return;
        }
        point.x = annotationModel.getKeyPoint().x;
        point.y = annotationModel.getKeyPoint().y;

        // With hand-write enabled, the key point is shifted by the page content box's left and top
        // before it is converted to view coordinates.
        if (ofdView.getOfdViewCore().isHandWriteEnabled()) {
            final PageWH pageWH = ofdView.getPageInfoMap().get(annotationModel.getPage());
            if (pageWH != null) {
                point.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
            }
        }

        // 绘制创建者Bar
        float creatorBarHeight = drawCreatorBar(canvas, point, reviseBean, annotationModel, isSelected);
        // A zero height only comes from a failed coordinate lookup, because a drawn bar always has
        // a positive height.
        if (creatorBarHeight == 0F) {
            return;
        }
        // 绘制图文模式标题区域

        float headerHeight = drawModeHeader(canvas, annotationModel);

        // 绘制批注内容
        float contentHeight = drawRemark(canvas, annotationModel, headerHeight);

        //底部填充矩形区域
        canvas.drawRect(horizontalPadding, 0, reviseView.getReviseMaxWidth() - horizontalPadding, verticalPadding, backgroundPaint);
        canvas.translate(0, verticalPadding);
        this.currentY += verticalPadding;


        // 绘制注释区域的边框
        RectF annotationRect = new RectF(horizontalPadding,  -verticalPadding - contentHeight - creatorBarHeight, reviseView.getReviseMaxWidth() - horizontalPadding, 0);
        if (isSelected) {
            canvas.drawRect(annotationRect, highlightBorderPaint);
        } else {
            canvas.drawRect(annotationRect, borderPaint);
        }

        // 记录整个区域坐标
        RectF allRect = new RectF(annotationRect);
        // Adding currentY + offsetY turns the local border rectangle into the same coordinates as
        // the bar rectangles.
        allRect.offset(0, this.currentY + ReviseManager.offsetY);
        reviseBean.setAllRectf(allRect);

        // 移动画布以绘制下一个注释区域
        canvas.translate(0, gap);
        this.currentY += gap;
        this.totalHeight = this.currentY;
        // Beans are appended in drawing order. Only cards that were actually drawn get one.
        reviseManager.getReviseBeans().add(reviseBean);
    }

    public AnnotationModel getSelectedAnnotation() {
        return selectedAnnotation;
    }
    /**
     * Selected annotations get the solid red stroke, and others get the dashed red stroke.
     */
    public Paint getBorderPaint(boolean selected) {
        return  selected ? selectedBorderPaint : dashedBorderPaint;
    }
    public Paint getFillPaint(boolean selected){
        return  selected ? selectedFillPaint : fillPaint;
    }


    public float getTotalHeight() {
        return totalHeight;
    }
    public void setSelectedAnnotation(AnnotationModel selectedAnno) {
        this.selectedAnnotation = selectedAnno;
    }

    /**
     * drawAnnotation only ever adds to currentY, so this sets the starting y for a new pass of
     * cards.
     */
    public void setCurrentY(float offset) {
        this.currentY = offset;
    }
}
