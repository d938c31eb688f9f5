package com.dorvador.ofdview.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.GuideLine;
import com.dorvador.ofdview.models.MagnifierModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.richtextview.XEditText;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import richtext.Line2;
import animation.NoteStroke;

/** 批注 绘制 */
public class AnnotationDrawer
{

  private OFDViewCore viewCore;

  private Bitmap moveBitmap, copyBitmap, deleteBitmap, bottomIcon, confirmIcon, annotationRotateIcon;

  private Bitmap bottomLeftPointBitmap, bottomRightPointBitmap, centerIcon;

  private float circleRadius;

  private Paint boxPaint, magnifierRingPaint;

  private Path magnifierPath;

  private float handleStrokeWidth;

  private Paint annotPaint;
  private Paint arcPaint;
  private float arrowWidth;

  private Path circlePath;

  private float hairlinePx;

  private float handleRadius;

  public RectF drawAnnotationBox(Canvas canvas, AnnotationModel model)
  {

    if (model == null)
    {
      return null;
    }
    int page = model.getPage();
    // os[0] is the boundary in page coordinates and os[1] is the mode passed to the handle checks.
    // A null result means there is no box to draw.
    Object[] os = OfdUtils.getOperateBoundary(viewCore, model, false);
    if (os == null)
    {
      return null;
    }
    OFDRectF boundary = (OFDRectF) os[0];
    int mode = (Integer) os[1];
    Path path = new Path();
    OFDRectF pageRect = boundary;
    path.addRect(pageRect.left, pageRect.top, pageRect.right, pageRect.bottom, Path.Direction.CW);
    path.transform(viewCore.getPageMatrix(page));
    // 绘画调整状态矩形框
    float lineStrokeWidth = getBoxStrokeWidth();
    boxPaint.reset();
    boxPaint.setStrokeWidth(lineStrokeWidth);
    if (viewCore.getOperationPoint() != -1)
    {
      // 点到边框,较深颜色显示
      boxPaint.setColor(viewCore.getBoxClickColor());
    }
    else
    {
      boxPaint.setColor(viewCore.getBoxColor());
    }
    boxPaint.setPathEffect(viewCore.getBoxPathEffect());
    boxPaint.setAntiAlias(true);
    boxPaint.setDither(true);
    RectF r = new RectF();
    path.computeBounds(r, true);
    // Moves each edge inward by half the stroke and then outward by 8 px. With a 4 px stroke, each
    // side ends up 6 px outside the path bounds.
    r.set(r.left + lineStrokeWidth / 2 - 8, r.top + lineStrokeWidth / 2 - 8,
        r.right - lineStrokeWidth / 2 + 8, r.bottom - lineStrokeWidth / 2 + 8);
    boxPaint.setStyle(Paint.Style.STROKE);
    canvas.save();
    // The box and handles are drawn in the model's rotated frame, pivoting on its rotate centre.
    // The restore below must stay paired with this save.
    canvas.rotate((float) Math.toDegrees(model.getTheta()), model.getRotateCenterX(),
        model.getRotateCenterY());
    RectF r2 = new RectF(r);
    float arrowWidth = this.arrowWidth;
    // The minimum height doubles when the right-middle handle is shown. The width check below
    // still uses the field value, not this local one.
    if (OfdUtils.showRightMiddleHandle(viewCore, model, mode))
    {
      arrowWidth *= 2;
    }
    if (r2.height() < arrowWidth)
    {
      // 高度长度不足时，略微拉伸
      r2.bottom = r2.top + arrowWidth;
      // Stretching grows only the bottom or right edge, so the rectangle is re-centred on r.
      r2.offset(r.centerX() - r2.centerX(), r.centerY() - r2.centerY());
    }
    if (r2.width() < this.arrowWidth)
    {
      // 宽度长度不足时，略微拉伸
      r2.right = r2.left + this.arrowWidth;
      r2.offset(r.centerX() - r2.centerX(), r.centerY() - r2.centerY());
    }
    canvas.drawRect(r2, boxPaint);
    // 绘画位图句柄
    List<RectF> rectFList = model.getListOperationPoints();
    // The list is rebuilt on every draw with a fixed slot per handle position. The null entries
    // keep those positions stable when a handle is hidden. When the bottom-left handle is hidden,
    // nothing is appended for it, so the list ends after the bottom-right slot.
    rectFList.clear();
    // These hold the full width and height, not centres. The factors pick a position: *0/2 is the
    // left or top edge, /2 is the middle, and *2/2 is the right or bottom edge.
    float centerX = r2.width();
    float centerY = r2.height();

    if (OfdUtils.showTopLeftHandle(viewCore, model, mode))
    {
      // 左上
      drawBitmapHandle(canvas, r2.left + centerX * 0 / 2, r2.top + centerY * 0 / 2, model,
          rectFList, confirmIcon);
    }
    else
    {
      rectFList.add(null);
    }
    rectFList.add(null);
    // The top-right handle is also hidden while the model is siding.
    if (OfdUtils.showTopRightHandle(viewCore, model) && !model.isSiding())
    {
      // 右上
      drawBitmapHandle(canvas, r2.left + centerX * 2 / 2, r2.top + centerY * 0 / 2, model,
          rectFList, bottomIcon);
    }
    else
    {
      rectFList.add(null);
    }
    rectFList.add(null);
    if (OfdUtils.showRightMiddleHandle(viewCore, model, mode))
    {
      // 右中
      drawBitmapHandle(canvas, r2.left + centerX * 2 / 2, r2.top + centerY / 2, model, rectFList,
          deleteBitmap);
    }
    else
    {
      rectFList.add(null);
    }
    rectFList.add(null);
    rectFList.add(null);
    if (OfdUtils.showBottomRightHandle(viewCore, model, mode))
    {
      // 右下
      drawBitmapHandle(canvas, r2.left + centerX * 2 / 2, r2.top + centerY * 2 / 2, model, rectFList,
          bottomRightPointBitmap);
    }
    else
    {
      rectFList.add(null);
    }
    if (OfdUtils.showBottomLeftHandle(viewCore, model, mode))
    {
      rectFList.add(null);
      rectFList.add(null);
      // 左下
      drawBitmapHandle(canvas, r2.left + centerX * 0 / 2, r2.top + centerY * 2 / 2, model, rectFList,
          bottomLeftPointBitmap);
    }
    canvas.restore();
    // Built from r, so it ignores the minimum-size stretch and the rotation, then grows by
    // handleRadius on every side.
    return new RectF(r.left - handleRadius, r.top - handleRadius, r.right + handleRadius,
        r.bottom + handleRadius);
  }

  /**
   * 获取边框线宽度
   *
   * @return 线宽
   */
  public float getBoxStrokeWidth()
  {
    // UI mode 2 draws a hairline; every other mode uses handleStrokeWidth.
    if (viewCore.getOperateUIMode() != 0 && viewCore.getOperateUIMode() != 3)
    {
      if (viewCore.getOperateUIMode() == 2)
      {
        // 细线
        return hairlinePx;
      }
      return handleStrokeWidth;
    }
    return handleStrokeWidth;
  }

  /**
   * 绘制文本水平分隔线
   *
   * @param canvas
   * @param pageIndex
   * @param yBet      起点x坐标
   * @param position2 终点，其y同时为线的纵坐标
   * @param isRevise  是否修订批注绘画
   */
  protected void drawHorizontalLine(Canvas canvas, int pageIndex, float yBet, PointF position2,
      boolean isRevise)
  {
    Path horizontalLinePath = new Path();
    // yBet is the start x, not a y value. Both ends sit at position2.y in page coordinates before
    // the page matrix maps them to the view.
    horizontalLinePath.moveTo(yBet, position2.y);
    horizontalLinePath.lineTo(position2.x, position2.y);
    horizontalLinePath.transform(viewCore.getPageMatrix(pageIndex));
    canvas.drawPath(horizontalLinePath, viewCore.getReviseStrokePaint(isRevise));
  }

  public void recycleBitmaps()
  {
    OfdUtils.recycleBitmap(moveBitmap);
    OfdUtils.recycleBitmap(copyBitmap);
    OfdUtils.recycleBitmap(annotationRotateIcon);
    OfdUtils.recycleBitmap(bottomIcon);
    OfdUtils.recycleBitmap(confirmIcon);
    OfdUtils.recycleBitmap(bottomRightPointBitmap);
    OfdUtils.recycleBitmap(bottomLeftPointBitmap);
    OfdUtils.recycleBitmap(deleteBitmap);
    OfdUtils.recycleBitmap(centerIcon);
  }

  /**
   * 绘制 辅助线
   *
   * @param guideLine 辅助线模型
   */
  public void drawGuideLine(Canvas canvas, GuideLine guideLine)
  {
    if (guideLine == null)
    {
      return;
    }
    Map<Integer, OFDRectF> pageRectFs = guideLine.pageRectFs;
    if (pageRectFs == null)
    {
      return;
    }
    float divider = guideLine.divider;
    // A divider of zero or less would never advance the loops below.
    if (divider <= 0)
    {
      return;
    }
    int start;
    int end;
    if (viewCore.isFitWidth()){
      // 纵向布局
      start = viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()));
      end =
          viewCore.getScaledDp(Math.abs(viewCore.getCurrentYOffset()-viewCore.getContentRect().height()));
    }else{
      // 横向布局
      start = viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset()));
      end =
          viewCore.convertDpToPx(Math.abs(viewCore.getCurrentXOffset() - viewCore.getContentRect().width()));
    }

    // Both ends of the page range are inclusive. Pages with no entry in pageRectFs are skipped.
    for (int i = start; i <= end; i++)
    {
      Matrix matrix = viewCore.getPageMatrix(i);
      OFDRectF rect = pageRectFs.get(i); // 页PageRectF
      if (rect != null){

        if(guideLine.isStroke){
          Path path = new Path();
          path.addRect(OfdUtils.toRectF(rect), Path.Direction.CCW);
          // annotPaint is shared, so it is reconfigured before each draw: the border uses the
          // stroke style and the grid lines use the line style.
          OfdUtils.setupStrokePaint(annotPaint, true, false, guideLine.strokeDashPattern, guideLine.strokeColor, guideLine.strokeWidth);
          path.transform(matrix);
          canvas.drawPath(path, annotPaint);
        }

        if (guideLine.showVertical){ //绘制垂直线
          Path path = new Path();
          // Lines start one divider in from the edge and stop before the far edge, so the border
          // itself is not drawn here. Example: left 0, right 100, divider 30 gives lines at 30, 60
          // and 90.
          for (float offset = rect.left + divider; offset < rect.right;
              offset += divider)
          {
            if (offset < rect.right)
            {
              path.moveTo(offset, rect.top);
              path.lineTo(offset, rect.bottom);
            }
          }
          path.transform(matrix);
          OfdUtils.setupStrokePaint(annotPaint, true, false, guideLine.lineDashPattern, guideLine.lineColor, guideLine.lineWidth);
          canvas.drawPath(path, annotPaint);
        }
        if (guideLine.showHorizontal){
          Path path = new Path();
          for (float offset = rect.top + divider; offset < rect.bottom;
              offset += divider)
          {
            if (offset < rect.bottom)
            {
              path.moveTo(rect.left, offset);
              path.lineTo(rect.right, offset);
            }
          }
          path.transform(matrix);
          OfdUtils.setupStrokePaint(annotPaint, true, false, guideLine.lineDashPattern, guideLine.lineColor, guideLine.lineWidth);
          canvas.drawPath(path, annotPaint);
        }
      }
    }

  }

  /**
   * 保存当前编辑中的标注
   *
   * @param model      模型数据
   * @param recordUndo
   * @return 是否处理成功
   */
  protected int saveAnnotation(AnnotationModel model, boolean recordUndo, boolean notify)
  {
    if (model == null){
      return 0;
    }
    if (viewCore.isInitialized())
    {
      if (viewCore.isEditableMode(model.getMode()))
      {
        XEditText edit = model.getEditText();
        if (edit != null){
          List<Line2> lines = edit.getTextParagraph();
          // Content counts as empty when there is no paragraph list or when there is one paragraph
          // with empty text. Deleting it does not end the method; saving continues below.
          if ((lines == null || (lines.size() == 1 && TextUtils.isEmpty(lines.get(0).getText())))
              && !model.isNoSave())
          {
            // 空内容，删除
            viewCore.deleteAnnotationWithUndo(model.getPage(), model.getId(), recordUndo);
            viewCore.removePendingId(model.getPage(), model.getId(), recordUndo);
          }
        }

      }
    }
    int uiMode = viewCore.getOperateUIMode();
    // In UI modes 2 and 3, the pending real boundary is committed once, to the temp boundary or
    // the real one, and then cleared.
    if ((uiMode == 2 || uiMode == 3) &&
        model.getRealBoundary() != null)
    {
      if (model.isTempChange()){
        model.setTemBoundary(new OFDRectF(model.getRealBoundary()));
      }else {
        model.setBoundary(new OFDRectF(model.getRealBoundary()));
      }
      model.setRealBoundary(null);
    }
    int mode = model.getMode();
    if (mode == 30)
    {
      OFDRectF position = model.getBoundary();
      model.setModify(false);
      // The signature is placed at the top-left of the boundary on each of the model's pages.
      viewCore.signPages(position.left, position.top, model.getPages(), model.getOesName(),
          model.getSealId(), model.getOesCallback());
    }
    else if (mode == 31)
    {
      Bitmap bmp = model.getBitmap();
      String imagePath = null;
      if (bmp != null && !bmp.isRecycled())
      {
        Context context = viewCore.getContext().getApplicationContext();
        File externalFilesDir = context.getExternalCacheDir();
        // Each save writes a PNG with a unique UUID name. A missing or recycled bitmap, or a
        // failed write, returns 0.
        String path = externalFilesDir.getAbsolutePath() + "/watermarkTmp/";
        UUID uuid = UUID.randomUUID();
        imagePath = OfdUtils.writeImageFile(path + uuid.toString() + ".png", bmp);
      }
      if (imagePath == null){
        return 0;
      }
      File file = new File(imagePath);
      if (!file.exists()){
        return 0;
      }

      OFDRectF boundary = model.getBoundary();
      //遮罩旋转角度
      int theta = (int) Math.toDegrees(model.getTheta());
      model.setModify(false);
      //透明度
      int alpha = (int) (Color.alpha(model.getColor()) / 255f * 100);
      viewCore.addWaterMark2("Left", "Top", boundary.left, boundary.top, alpha, theta,
          boundary.width(), boundary.height(), imagePath, model.getPages());
      // The temporary image is deleted only after addWaterMark2 returns.
      file.delete();
    }
    else
    {
      if (mode == 26 || mode == 28 || mode == 29 || mode == 7 || mode == 25 ||
          mode == 42 || mode == 41 || mode == 50 || mode == 52 || mode == 15)
      {
        // For mode 50 with neither a resource nor a live bitmap, a bitmap is rendered from the
        // view. A blank render is not kept.
        if (mode == 50 && model.getResourceId() == 0 &&
            (model.getBitmap() == null ||
                model.getBitmap().isRecycled()))
        {
          Bitmap multipleBitmap = viewCore.getAnnotationBitmap(model);
          if (multipleBitmap != null && !OfdUtils.isBitmapBlank(multipleBitmap))
          {
            model.setBitmap(multipleBitmap);
          }
        }
        // 插入图片，先插入到资源中
        Bitmap b = model.getBitmap();
        if (b != null && !b.isRecycled())
        {
          Context context = viewCore.getContext().getApplicationContext();
          File externalFilesDir = context.getExternalCacheDir();
          String path = externalFilesDir.getAbsolutePath() + "/pictureTmp/";
          UUID uuid = UUID.randomUUID();
          String fileName = path + uuid.toString() + ".png";
          String newPath = OfdUtils.writeImageFile(fileName, b);
          if (newPath == null){
            return 0;
          }
          File f = new File(newPath);
          if (!f.exists()){
            return 0;
          }
          // A resource id of 0 means the image was not added, and the save fails.
          long id = viewCore.addResource2(model.getDocIndex(), newPath);
          if (id == 0){
            return 0;
          }
          if (model.getId() != 0)
          {
            // The old annotation is recorded as deleted before the model takes the new resource
            // id.
            viewCore.recordAnnotDelete(model.getPage(), model.getId());
          }
          model.setResourceId(id);
          model.setImageMask(0);
        }
        // Image modes other than 50 cannot be saved without a resource.
        if (model.getResourceId() == 0 && mode != 50)
        {
          return 0;
        }
      }
      if (mode == 51)
      {
        List<TextFragment> newFragments = viewCore.getTextFragments(model);
        List<TextFragment> fragments = viewCore.getTextFragmentsFromTop(model);
        // Both fragment lists are replaced only when the top-down list exists, even if
        // newFragments is null.
        if (fragments != null)
        {
          model.setNewFragments(newFragments);
          model.setFragments(fragments);
        }
      }
      if (model.isAutoSign())
      {
        // Auto-sign stays on only while notes are visible.
        model.setAutoSign(viewCore.isNoteVisible());
      }
      if (model.isAutoSign() && model.getShowuserinfo() == 1 && mode != 39)
      {
        viewCore.applySignStyle(model);
      }
      prepareSignPicture(model);
      if (mode == 33 && model.getMultisign() == 1)
      {
        List<AnnotationModel> childs = model.getSignChilds();
        if (childs != null)
        {
          // 子节点中属于当前用户的也一并处理
          for (int count = 0; count < childs.size(); count++)
          {
            if (OfdUtils.isStrictlyEqual(childs.get(count).getUserId(), viewCore.getUserID()))
            {
              prepareSignPicture(childs.get(count));
            }
          }
        }
      }

      // A one-element array used as an out-parameter from createAnnotation.
      int[] autoFitSign = new int[1];
      // 创建annot对象
      OFDAnnotation annotation = createAnnotation(model, autoFitSign);
      if (autoFitSign[0] == -1)
      {
        return autoFitSign[0];
      }
      if (annotation == null){
        return 0;
      }

      int oesDocIndex = model.getPage();
      // An id of 0 means the annotation has not been added to the document yet.
      if (model.getId() == 0)
      { // 新增方式
        if (mode == 21 || mode == 52 || mode == 50 || mode == 51)
        {
          OfdUtils.applyCoreUserInfo(viewCore, annotation);
          OfdUtils.putAnnotationParam(viewCore.getAnnotCustomParamKey(),
              viewCore.getAnnotCustomParamValue(), annotation);
          long newId;
          if (mode == 21 || mode == 52)
          {
            newId = viewCore.getDocument().addAnnotation(oesDocIndex, annotation);
            // Mode 21 always draws the new rectangle; mode 52 draws it only when undo is recorded.
            if (mode == 21 || recordUndo)
            {
              NoteStroke callback = OfdUtils.createDrawCallback(viewCore, model);
              viewCore.drawRect(annotation.getBoundary(), oesDocIndex, true,
                  Arrays.asList(callback));
            }
          }
          else
          {
            NoteStroke callback = null;
            if (recordUndo)
            {
              callback = OfdUtils.createDrawCallback(viewCore, model);
            }
            if (mode == 50 || mode == 51)
            {
              annotation.setTextContent(model.getTextContent());
              annotation.setFormatText(model.getFormatText());
            }
            newId = viewCore.insertAnnotation(oesDocIndex, annotation, recordUndo,
                callback);
          }
          model.setId(newId);
          model.setModify(false);
          model.setNoSave(false);
          if (mode == 21)
          {
            model.setRemark(OfdUtils.joinOfdTexts(model));
            viewCore.setReviseMoveAnnot(model);
          }
        }
        else
        {
          if (mode == 33)
          {
            saveSignAnnotation(model, annotation, recordUndo, notify);
          }
          else
          {
            if (mode == 22)
            {
              viewCore.getReviseMoveAnnot().setConnecting(true);
            }
            // When there is no async task, the annotation is not added here, but the method still
            // returns 1.
            if (viewCore.getAnnotAsyncTask() != null)
            {
              NoteStroke callback = recordUndo ? OfdUtils.createDrawCallback(viewCore, model) : null;
              viewCore.getAnnotAsyncTask().submit(1, oesDocIndex, null, null, annotation, model,
                  callback, recordUndo);
            }
          }
        }
      }
      else
      {
        if (mode == 33)
        {
          saveSignAnnotation(model, annotation, recordUndo, notify);
        }
        else
        {
          boolean finished = false;
          // Moving to another page deletes the annotation from the old page and inserts it on the
          // annotation's page, both without undo. The model's page and id are updated only after
          // the delete, which needs the old values.
          if ((mode == 27 || mode == 39 || mode == 26) && model.isTempChange() && model.getPage() != model.getTempPage())
          {
            viewCore.deleteAnnotationWithUndo(model.getPage(), model.getId(), false);
            int tempPage = annotation.getPage();
            long id = viewCore.insertAnnotation(tempPage, annotation, false, null);
            viewCore.refreshPages(Arrays.asList(model.getPage(), tempPage));
            model.setPage(model.getTempPage());
            model.setId(id);

            finished = true;
          }
          if (!finished){
            NoteStroke callback = null;
            if (recordUndo)
            {
              if (mode == 50 || mode == 51)
              {
                callback = OfdUtils.createDrawCallback(viewCore, model);
              }
              // For editable modes this callback replaces the one above, and the pending id is
              // dropped.
              if (viewCore.isInitialized() && viewCore.isEditableMode(model.getMode()))
              {
                callback = OfdUtils.createDrawCallback(viewCore, model);
                viewCore.removePendingId(model.getPage(), model.getId(), false);
              }
            }
            if (mode == 50 || mode == 51)
            {
              annotation.setTextContent(model.getTextContent());
              annotation.setFormatText(model.getFormatText());
            }
            viewCore.modifyAnnotation2(oesDocIndex, annotation, recordUndo, callback);
            if (viewCore.getOperateUIMode() == 2)
            {
              // 按修改后的批注重建当前模型
              AnnotationModel m = AnnotationModelFactory.createFromAnnotation(viewCore,
                  annotation);
              viewCore.setAnnotationModel(m);
            }

          }
        }
        // Cleared on every path for existing annotations, including signatures.
        model.setModify(false);
      }

      DebugLogger.d("ContentDrawTools", "saveOprateAnnotation" + mode);
    }
    return 1; // 处理成功
  }

  /**
   * Returns null when nothing was saved or the annotation was deleted. Otherwise it returns the
   * rebuilt annotation, even if modifyAnnotation2 reported failure.
   */
  protected OFDAnnotation applyEraserAnnotation(AnnotationModel model)
  {
    OFDAnnotation annotation;
    if (model.getMode() == 7)
    {
      // 擦除标注，需要绘制像素
      Bitmap b = viewCore.getDocument().getImageResource(model.getPage(), model.getId());
      if (b == null || b.isRecycled()){
        return null;
      }
      // Erasing works on a mutable ARGB_8888 copy so that the stored image is not changed.
      b = b.copy(Bitmap.Config.ARGB_8888, true);
      if (b != null && !b.isRecycled())
      {
        int page = model.getPage();
        List<OneStroke> eStrokes = viewCore.getPenPathsOfPage(page);
        if (eStrokes != null)
        {
          float[] pageSize = viewCore.getMapOptimalPagesWH().get(page);
          if (pageSize == null){
            return null;
          }
          OFDRectF boundary = model.getBoundary();
          RectF r = null; // 擦除范围
          // Scales page units to bitmap pixels. A bitmap 200 px wide over a boundary 50 units wide
          // gives mx = 4.
          float mx = b.getWidth() / boundary.width();
          float my = b.getHeight() / boundary.height();
          Matrix matrix = new Matrix();
          matrix.setScale(mx, my);
          Canvas eCanvas = new Canvas(b);
          // Together with the scale matrix, a page point (x, y) lands at ((x - left) * mx, (y -
          // top) * my) in the bitmap.
          eCanvas.translate(-boundary.left * mx, -boundary.top * my);
          for (OneStroke stroke : eStrokes)
          {
            if (stroke == null){continue;}
            List<Circle> circles = stroke.getOldCircles();
            float penWidth = 0;
            if (circles != null)
            {
              Path eraserPath = null;
              for (Circle c : circles)
              {
                if (eraserPath == null)
                {
                  eraserPath = new Path();
                  eraserPath.moveTo(c.x, c.y);
                  // The pen width comes from the first circle only. The stroke width is scaled by
                  // my only.
                  penWidth = c.r * 2;
                }
                else
                {
                  eraserPath.lineTo(c.x, c.y);
                }
              }
              if (eraserPath != null)
              {
                RectF pr = new RectF();
                eraserPath.computeBounds(pr, false);
                if (r == null)
                {
                  r = new RectF(pr);
                }
                else
                {

                  // r collects the page-space bounds of all eraser paths.
                  r.union(pr); // 合并多次擦除矩形区域
                }
                eraserPath.transform(matrix);
                Paint eraser = viewCore.getEraserPaint();
                eraser.setStrokeWidth(penWidth * my);
                eCanvas.drawPath(eraserPath, eraser);
              }
            }
          }
          if (r != null && !r.intersect(boundary.left, boundary.top, boundary.right,
              boundary.bottom))
          {
            return null; // 擦除区与矩形区无交集
          }
        }
        // An image erased to blank, while no animation runs, clears the resource so the annotation
        // is deleted below.
        if ((!viewCore.isAnimating() && OfdUtils.isBitmapBlank(b)))
        {
          model.setResourceId(0);
          model.setImageMask(0);
        }
        else
        {
          //保存修改后的位图为图片类型的批注，图片资源会保存在temp目录，
          Context context = viewCore.getContext().getApplicationContext();
          File externalFilesDir = context.getExternalCacheDir();
          String path = externalFilesDir.getAbsolutePath()+"/pictureTmp/";
          UUID uuid = UUID.randomUUID();
          String fileName = path + uuid.toString() + ".png";
          String newPath = OfdUtils.writeImageFile(fileName,b);
          if (newPath == null){
            return null;
          }
          File f = new File(newPath);
          if (!f.exists()){
            return null;
          }
          long id = viewCore.addResource2(model.getDocIndex(), newPath);
          if (id == 0){
            return null;
          }
          // 记录删除的旧批注对象
          if (model.getId() != 0){
            viewCore.recordAnnotDelete(model.getPage(), model.getId());
          }
          model.setResourceId(id);
          model.setImageMask(0);
        }
      }
      OfdUtils.recycleBitmap(b); // 回收位图
      // With no resource left, the annotation is deleted and reported with change type 2.
      if (model.getResourceId() == 0)
      {
        // 删除批注对象
        if (viewCore.getDocument().deleteAnnotation(model.getPage(), model.getId()))
        {
          viewCore.notifyAnnotChanged(model.getPage(), 2, model.getId());
        }
        return null;
      }
    }
    // 其它批注类型和图片模式，直接修改路径
    annotation = createAnnotation(model, null);
    if (annotation == null){
      return null;
    }
    int page = model.getPage();
    int mode = model.getMode();
    // User info is applied only when isPageRendered returns false for this mode.
    if (!viewCore.isPageRendered(mode))
    {
      OfdUtils.applyCoreUserInfo(viewCore, annotation);
    }
    OfdUtils.putAnnotationParam(viewCore.getAnnotCustomParamKey(),
        viewCore.getAnnotCustomParamValue(), annotation);
    if (viewCore.modifyAnnotation2(page, annotation, false, null))
    {
      model.setModify(false);
      // Change type 3 is reported only when the modification succeeded.
      viewCore.notifyAnnotChanged(annotation.getPage(), 3,
          annotation.getId());
    }
    return annotation;
  }

  protected void drawMagnifier(Canvas canvas, MagnifierModel magnifierModel)
  {

    magnifierPath.reset();
    float x = magnifierModel.getX() - viewCore.getCurrentXOffset();
    float y = magnifierModel.getY() - viewCore.getCurrentYOffset();
    // 画放大之前的位图
    magnifierPath.addCircle(x, y - 2 * circleRadius, circleRadius, Path.Direction.CW);
    canvas.drawPath(magnifierPath, magnifierRingPaint);
    // The clip path is in coordinates relative to the lens square's top-left, so the canvas is
    // moved there before clipping.
    canvas.translate(x - circleRadius, y - 2 * circleRadius - circleRadius);
    // 裁剪画布，只画放大区域
    canvas.clipPath(circlePath);
    // The two translations cancel out, but the clip is not undone here and stays on the canvas
    // after return.
    canvas.translate(-x + circleRadius, -y + 2 * circleRadius + circleRadius);
    // 画放大之后的位图
    Bitmap bitmap = magnifierModel.getMagnifierBitmap();
    canvas.drawBitmap(bitmap, x - circleRadius, y - 2 * circleRadius - circleRadius, null);
  }

  public void onPageChanged(int currentPage)
  {
  }
}
