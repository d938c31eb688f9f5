package com.dorvador.ofdview.content;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.PathUtils;
import com.dorvador.ofdview.tools.OfdUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Annotation drawer bound to one OFD view.
 */
public class AnnotationDrawer {
    /**
     * Supplies page rectangles, matrices, scales, appearance building and the custom-parameter and
     * sign settings used on every build.
     */
    private OFDViewCore viewCore;
    private Paint boxPaint;

    /**
     * Builds the OFD annotation for a model; returns null for unsupported modes,
     * a missing boundary when an appearance is needed, or a cancelled text layout.
     */
    private OFDAnnotation buildAnnotation(AnnotationModel annotationModel,
                                          boolean needAppearence, int[] isCancel) {
        // The mode number picks the OFD type and subtype. isCancel may be null; only its first
        // entry is read, after the text appearance for modes 27 and 39.
        int type = annotationModel.getMode();
        int page = 0;
        // A pending change takes page, boundary and theta from the temporary fields; otherwise
        // they come from the stored ones. Both checks must agree so page and boundary describe the
        // same state.
        if (annotationModel.isTempChange()) {
            page = annotationModel.getTempPage();
        } else {
            page = annotationModel.getPage();
        }
        OFDRectF boundary = null;
        String typeStr = "";
        String subtype = "";
        List<GraphicUnit> appearance = null;
        HashMap<String, String> parameters = new HashMap<>();
        double theta = 0;
        if (annotationModel.isTempChange()) {
            boundary = annotationModel.getTemBoundary();
            theta = annotationModel.getTempTheta();
        } else {
            boundary = annotationModel.getBoundary();
            theta = annotationModel.getTheta();
        }
        viewCore.prepareAnnotationModel(annotationModel);
        // Computed from the boundary read above, before any case replaces it, so every Vertices
        // string built from it describes the unzoomed stored or temporary rectangle, not the final
        // boundary. prepareAnnotationModel runs first so this conversion sees the prepared model.
        OFDRectF noZoomPageRect = PathUtils.toPageRect(boundary, viewCore, page, type, false);
        switch (type) {
            case 1: {
                boundary = computeBoundary(annotationModel);
                typeStr = "Highlight";
                subtype = typeStr;
            }
            break;
            case 2: { // 下划线
                boundary = computeBoundary(annotationModel);
                typeStr = "Underline";
                subtype = "Underline";
            }
            break;
            case 3: {
                boundary = computeBoundary(annotationModel);
                typeStr = "Strikeout";
                subtype = typeStr;
            }
            break;
            case 4: {
                boundary = computeBoundary(annotationModel);
                typeStr = "Squiggly";
                subtype = "Squiggly";
            }
            break;
            case 7:
            case 41: {
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                parameters.put("signFontSize", String.valueOf(annotationModel.getSignFontSize()));
                parameters.put("signType", OfdUtils.toParamValue(annotationModel.getSignType()));
                parameters.put("signTime", OfdUtils.toParamValue(annotationModel.getSignTime()));
                int signFontColor = annotationModel.getSignFontColor();
                // Packs the colour as "#AARRGGBB" in lowercase hex, alpha first; for example
                // 0xFF3366CC gives "#ff3366cc".
                parameters.put("signFontColor", String.format("#%02x%02x%02x%02x", Color.alpha(signFontColor), Color.red(signFontColor), Color.green(signFontColor), Color.blue(signFontColor)));
                typeStr = "Stamp";
                subtype = "Pencil";
            }
            break;
            case 8: { // 矩形绘制
                parameters.put("theta", String.valueOf(theta));
                parameters.put("shape", "0"); // 0：矩形
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                typeStr = "Path";
                subtype = "Rectangle";
            }
            break;
            case 9: { // 椭圆绘制
                parameters.put("theta", String.valueOf(theta));
                parameters.put("shape", "1");
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                typeStr = "Path";
                subtype = "Oval";
            }
            break;
            case 10: {
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                // Line and arrow always take the temporary boundary, even when no change is
                // pending; the appearance is built from the model first.
                boundary = annotationModel.getTemBoundary();
                typeStr = "Path";
                subtype = "Line";
            }
            break;
            case 11: {
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                parameters.put("arrowType", String.valueOf(annotationModel.getArrowType()));
                appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                boundary = annotationModel.getTemBoundary();
                typeStr = "Path";
                subtype = "Arrow";
            }
            break;
            case 15: // 便笺注释
            case 52: {
                // Only mode 15 marks the popup as external; mode 52 shares the type and subtype.
                if (type == 15) {
                    parameters.put("ExternalPopup", "true");
                }
                typeStr = "Stamp";
                subtype = "StickyNote";
            }
            break;
            case 16: {
                // The key point lies half a unit beyond the boundary's bottom-right corner; right
                // 100 and bottom 50 give "100.5 50.5".
                parameters.put("keyPoint", new StringBuffer().append(boundary.right + 0.5f).append(" ").append(boundary.bottom + 0.5f).toString());
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Highlight";
                subtype = "RectHighlight";
            }
            break;
            case 17: {
                boundary = computeBoundary(annotationModel);
                // Only the last text run sets the key point. With no texts, keyPoint is left out
                // and only hide is written.
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    OFDRectF lastTextBoundary = allText.get(allText.size() - 1).getBoundary();
                    parameters.put("keyPoint", new StringBuffer().append(lastTextBoundary.right + 0.5f).append(" ").append(lastTextBoundary.bottom + 0.5f).toString());
                }
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Highlight";
                subtype = "AddRevisions";
            }
            break;
            case 18: {
                boundary = computeBoundary(annotationModel);
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    OFDRectF lastTextBoundary = allText.get(allText.size() - 1).getBoundary();
                    parameters.put("keyPoint", new StringBuffer().append(lastTextBoundary.right + 0.5f).append(" ").append(lastTextBoundary.bottom + 0.5f).toString());
                }
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Strikeout";
                subtype = "DelRevisions";
            }
            break;
            case 19: { // 插入
                boundary = annotationModel.getBoundary();
                // Here the key point sits a quarter unit inside the corner. The arithmetic is done
                // in double, so right 100 and bottom 50 give "99.75 49.75".
                parameters.put("keyPoint", new StringBuffer().append(boundary.right - 0.25).append(" ").append(boundary.bottom - 0.25).toString());
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Path";
                subtype = "InsertLine";
            }
            break;
            case 20: { // 替换
                boundary = computeBoundary(annotationModel);
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    OFDRectF lastTextBoundary = allText.get(allText.size() - 1).getBoundary();
                    // Replace puts the key point at the last text's right edge and 1.5 below its
                    // bottom; right 80 and bottom 20 give 80 and 21.5.
                    parameters.put("keyPoint", new StringBuffer().append(lastTextBoundary.right).append(" ").append(lastTextBoundary.bottom + 1.5f).toString());
                }
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                typeStr = "Strikeout";
                subtype = "Replace";
            }
            break;
            case 21: { // 移动处
                boundary = computeBoundary(annotationModel);
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    OFDRectF lastTextBoundary = allText.get(allText.size() - 1).getBoundary();
                    parameters.put("keyPoint", new StringBuffer().append(lastTextBoundary.right + 0.5f).append(" ").append(lastTextBoundary.bottom + 0.5f).toString());
                }
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                parameters.put("index", String.valueOf(annotationModel.getIndex()));
                typeStr = "Path";
                subtype = "Movedout";
            }
            break;
            case 22: { // 移动了的
                boundary = annotationModel.getBoundary();
                parameters.put("keyPoint", new StringBuffer().append(boundary.right - 0.25).append(" ").append(boundary.bottom - 0.25).toString());
                parameters.put("hide", String.valueOf(annotationModel.isHide()));
                parameters.put("index", String.valueOf(annotationModel.getIndex()));
                parameters.put("ConnectID", String.valueOf(annotationModel.getConnectID()));
                typeStr = "Path";
                subtype = "MovedIn";
            }
            break;
            case 25:
            case 29: {
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                typeStr = "Stamp";
                subtype = "SignName";
            }
            break;
            case 26: { // 图片
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                parameters.put("flipHorizontal", String.valueOf(annotationModel.isHorizontalRotate()));
                parameters.put("flipVertical", String.valueOf(annotationModel.isVerticalRotate()));
                typeStr = "Stamp";
                subtype = "Picture";
            }
            break;
            case 27:
            case 39: {
                int bgColor = annotationModel.getBgColor(null);
                parameters.put("text", annotationModel.getTextContent());
                parameters.put("transparent", "0");
                parameters.put("stroke", String.valueOf(annotationModel.isStroke(null)));
                if (type == 39) {
                    parameters.put("textmode", "scaleText");
                    parameters.put("scaleratio", String.valueOf(annotationModel.getScaleRatio()));
                } else if (annotationModel.getTextMode() == 0) {
                    parameters.put("textmode", "freedom");
                } else {
                    parameters.put("textmode", "");
                }
                // For both modes handled in this case, the sign parameters are written.
                if (type == 27 || type == 39 || annotationModel.getParentAnnot() != null) {
                    parameters.put("signFontSize", String.valueOf(annotationModel.getSignFontSize()));
                    parameters.put("signType", OfdUtils.toParamValue(annotationModel.getSignType()));
                    parameters.put("signName", OfdUtils.toParamValue(annotationModel.getSignName()));
                    parameters.put("signTime", OfdUtils.toParamValue(annotationModel.getSignTime()));
                    parameters.put("signResourceId", String.valueOf(annotationModel.getSignResId()));
                    parameters.put("textPaddingVertical", String.valueOf(annotationModel.getTextPaddingVertical()));
                    parameters.put("signIndent", String.valueOf(annotationModel.getSignIndent()));
                    parameters.put("signAfterIndent", String.valueOf(annotationModel.getSignAfterIndent()));
                    int signFontColor = annotationModel.getSignFontColor();
                    parameters.put("signFontColor", String.format("#%02x%02x%02x%02x", Color.alpha(signFontColor), Color.red(signFontColor), Color.green(signFontColor), Color.blue(signFontColor)));
                    RectF signRectF = annotationModel.getSignRectF();
                    if (signRectF != null) {
                        // The sign image boundary has the form "left,top,width,height", unlike
                        // itemrect's right/bottom form.
                        parameters.put("signImageBoundary", signRectF.left + "," + signRectF.top + "," + signRectF.width() + "," + signRectF.height());
                    }
                }
                parameters.put("fixsize", String.valueOf(annotationModel.getFixSize()));
                parameters.put("showuserinfo", String.valueOf(annotationModel.getShowuserinfo()));
                parameters.put("fixposition", String.valueOf(annotationModel.getFixPosition()));
                parameters.put("linespacing", annotationModel.getLinespacing() + "");
                parameters.put("signpicSingleline", String.valueOf(annotationModel.isSignSingleLine()));
                parameters.put("horizontalalignment", annotationModel.getHorizontAlalignment());
                parameters.put("verticalalignment", annotationModel.getVerticalAlignment());
                // The frame colour is taken from the background colour, with frame width 0.
                parameters.put("framestyle", "0");
                parameters.put("framewidth", "0");
                parameters.put("framecolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(bgColor),
                        Color.red(bgColor),
                        Color.green(bgColor),
                        Color.blue(bgColor)));
                if (needAppearence) {
                    appearance = PathUtils.buildTextAppearance(viewCore, annotationModel, isCancel);
                    // a first flag of -1 means the text layout was cancelled
                    if (isCancel != null && isCancel.length > 0 && isCancel[0] == -1) {
                        return null;
                    }
                } else {
                    appearance = null;
                }
                // Free text also always ends with the temporary boundary, whatever the pending
                // state.
                boundary = annotationModel.getTemBoundary();
                // Resets the text mode after "textmode" was written, so a mode-27 model with text
                // mode 0 yields "freedom" only on its first build; later builds write an empty
                // textmode.
                annotationModel.setTextMode(1);
                typeStr = "Stamp";
                subtype = "FreeText";
            }
            break;
            case 28: {
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                parameters.put("stampType", annotationModel.getStampType());
                parameters.put("stampIndex", annotationModel.getStampIndex() + "");
                typeStr = "Stamp";
                subtype = "Chapter";
            }
            break;
            case 30: {
                typeStr = "Stamp";
                // Mode 30 has no subtype and leaves the appearance to the fallback below.
                appearance = null;
                subtype = "";
            }
            break;
            case 33: { // 文本  自由文字
                boolean stroke = annotationModel.isStroke(null);
                int bgColor = annotationModel.getBgColor(null);
                parameters.put("showuserinfo", String.valueOf(annotationModel.getShowuserinfo()));
                parameters.put("linespacing", annotationModel.getLinespacing() + "");
                parameters.put("signpicSingleline", String.valueOf(annotationModel.isSignSingleLine()));
                parameters.put("text", annotationModel.getTextContent());
                parameters.put("transparent", "0");
                parameters.put("stroke", String.valueOf(stroke));
                parameters.put("horizontalalignment", annotationModel.getHorizontAlalignment());
                parameters.put("verticalalignment", annotationModel.getVerticalAlignment());
                parameters.put("framestyle", "0");
                parameters.put("fixsize", String.valueOf(annotationModel.getFixSize()));
                parameters.put("fixposition", String.valueOf(annotationModel.getFixPosition()));
                parameters.put("multisign", String.valueOf(annotationModel.getMultisign()));
                parameters.put("framewidth", "0");
                parameters.put("framecolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(bgColor),
                        Color.red(bgColor),
                        Color.green(bgColor),
                        Color.blue(bgColor)));
                if (needAppearence) {
                    appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                }
                typeStr = "Stamp";
                subtype = "FreeText";
            }
            break;
            case 34: { // 铅笔、画笔
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                typeStr = "Path";
                subtype = "Pencil";
            }
            break;
            case 38: {
                int frameColor = annotationModel.getFrameColor();
                parameters.put("text", annotationModel.getTextContent());
                parameters.put("linespacing", annotationModel.getLinespacing() + "");
                parameters.put("signpicSingleline", String.valueOf(annotationModel.isSignSingleLine()));
                parameters.put("transparent", "0");
                parameters.put("stroke", String.valueOf(annotationModel.isStroke(null)));
                if (annotationModel.getTextMode() == 0) {
                    parameters.put("textmode", "freedom");
                } else {
                    parameters.put("textmode", "");
                }
                parameters.put("showuserinfo", String.valueOf(annotationModel.getShowuserinfo()));
                parameters.put("horizontalalignment", annotationModel.getHorizontAlalignment());
                parameters.put("verticalalignment", annotationModel.getVerticalAlignment());
                parameters.put("framestyle", "0");
                parameters.put("framewidth", String.valueOf(annotationModel.getFramewidth()));
                parameters.put("framecolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(frameColor),
                        Color.red(frameColor),
                        Color.green(frameColor),
                        Color.blue(frameColor)));
                if (needAppearence) {
                    appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                } else {
                    appearance = null;
                }
                // Note box vertices come from the model, not from the unzoomed page rectangle.
                parameters.put("Vertices", OfdUtils.buildNoteBoxVertices(annotationModel));
                boundary = annotationModel.getTemBoundary();
                typeStr = "Stamp";
                subtype = "NoteBox";
            }
            break;
            case 40: { // 超链接
                boundary = computeBoundary(annotationModel);
                typeStr = "Link";
                subtype = "";
            }
            break;
            case 42: {
                parameters.put("theta", String.valueOf(theta));
                parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
                typeStr = "Stamp";
                subtype = "Stamp";
            }
            break;
            case 46: {
                parameters.put("exsubtype", "exchange");
                if (annotationModel.getOperatePoints() != null) {
                    // Vertices lists the operate points as "x y " pairs with a trailing space;
                    // (1,2),(3,4) gives "1.0 2.0 3.0 4.0 ". With no point list, the parameter is
                    // left out.
                    StringBuffer sb = new StringBuffer();
                    for (PointF p : annotationModel.getOperatePoints()) {
                        sb.append(p.x).append(" ").append(p.y).append(" ");
                    }
                    parameters.put("Vertices", sb.toString());
                }
                typeStr = "Path";
                subtype = "Exchange";
            }
            break;
            case 47: {
                parameters.put("exsubtype", "nolinkexchange");
                if (annotationModel.getOperatePoints() != null) {
                    StringBuffer sb = new StringBuffer();
                    for (PointF p : annotationModel.getOperatePoints()) {
                        sb.append(p.x).append(" ").append(p.y).append(" ");
                    }
                    parameters.put("Vertices", sb.toString());
                }
                typeStr = "Path";
                subtype = "Exchange";
            }
            break;
            case 48: {
                // The layout uses the stored page, not the temporary one. It is refreshed only
                // when page bounds are available, and it runs before the key point and points are
                // read below.
                Matrix CurrPageMatrix = viewCore.getPageMatrix(annotationModel.getPage());
                float CurrScale = viewCore.getPageScale2(annotationModel.getPage());
                float[] dPointArray = viewCore.getPageBounds(annotationModel.getPage());
                if (dPointArray != null)
                    NoteAnnotationRenderer.updateNoteLayout(annotationModel, null, CurrPageMatrix, CurrScale, dPointArray);

                parameters.put("remarkfontsize", String.valueOf(annotationModel.getRemarkFontsize()));
                parameters.put("remarkfontname", annotationModel.getRemarkFontname());
                parameters.put("remarkfontbold", String.valueOf(annotationModel.isRemarkFontbold()));
                parameters.put("remarkfontitaly", String.valueOf(annotationModel.isRemarkFontitaly()));
                int color = annotationModel.getRemarkFontcolor();
                parameters.put("remarkfontcolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)));
                // keyPoint, Vertices and itemrect are written only when both operate points and a
                // key point exist. itemrect has the form "left,top,right,bottom".
                if (annotationModel.getOperatePoints() != null && annotationModel.getKeyPoint() != null) {
                    parameters.put("keyPoint", annotationModel.getKeyPoint().x + " " + annotationModel.getKeyPoint().y);
                    StringBuffer sb = new StringBuffer();
                    for (PointF p : annotationModel.getOperatePoints()) {
                        sb.append(p.x).append(" ").append(p.y).append(" ");
                    }
                    parameters.put("Vertices", sb.toString());
                    OFDRectF noteBoundary = annotationModel.getNoteBoundary();
                    if (noteBoundary != null) {
                        parameters.put("itemrect", new StringBuffer().append(noteBoundary.left)
                                .append(",").append(noteBoundary.top).append(",").append(noteBoundary.right)
                                .append(",").append(noteBoundary.bottom).toString());
                    }
                }
                // 划线的文字信息
                List<OFDText> allText = annotationModel.getOfdTexts();
                if (allText != null && allText.size() > 0) {
                    // pretext takes only the first text run.
                    parameters.put("pretext", allText.get(0).getText());
                }
                typeStr = "Path";
                subtype = "Replace";
            }
            break;
            case 49: {
                Matrix CurrPageMatrix = viewCore.getPageMatrix(annotationModel.getPage());
                float CurrScale = viewCore.getPageScale2(annotationModel.getPage());
                float[] dPointArray = viewCore.getPageBounds(annotationModel.getPage());
                if (dPointArray != null)
                    NoteAnnotationRenderer.updateNoteLayout(annotationModel, null, CurrPageMatrix, CurrScale, dPointArray);

                parameters.put("remarkfontsize", String.valueOf(annotationModel.getRemarkFontsize()));
                parameters.put("remarkfontname", annotationModel.getRemarkFontname());
                parameters.put("remarkfontbold", String.valueOf(annotationModel.isRemarkFontbold()));
                parameters.put("remarkfontitaly", String.valueOf(annotationModel.isRemarkFontitaly()));
                int color = annotationModel.getRemarkFontcolor();
                parameters.put("remarkfontcolor", String.format("#%02x%02x%02x%02x",
                        Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color)));
                if (annotationModel.getOperatePoints() != null && annotationModel.getKeyPoint() != null) {
                    parameters.put("keyPoint", annotationModel.getKeyPoint().x + " " + annotationModel.getKeyPoint().y);
                    StringBuffer sb = new StringBuffer();
                    for (PointF p : annotationModel.getOperatePoints()) {
                        sb.append(p.x).append(" ").append(p.y).append(" ");
                    }
                    parameters.put("Vertices", sb.toString());
                    OFDRectF noteBoundary = annotationModel.getNoteBoundary();
                    if (noteBoundary != null) {
                        parameters.put("itemrect", new StringBuffer().append(noteBoundary.left)
                                .append(",").append(noteBoundary.top).append(",").append(noteBoundary.right)
                                .append(",").append(noteBoundary.bottom).toString());
                    }
                }
                typeStr = "Path";
                subtype = "InsertLine";
            }
            break;
            case 50:
                parameters.put("NoteType", "HandWritten");
                parameters.put("ParentID", annotationModel.getConnectID() + "");
                typeStr = "Stamp";
                subtype = "Popup";
                break;
            case 51:
                parameters.put("NoteType", "TextInput");
                parameters.put("ParentID", annotationModel.getConnectID() + "");
                if (needAppearence) {
                    appearance = PathUtils.buildAppearance(viewCore, annotationModel);
                }
                typeStr = "Stamp";
                subtype = "Popup";
                break;
            // Modes not listed here produce no annotation.
            default:
                return null;
        }

        // Checked only when an appearance is wanted; a build without appearance passes a null
        // boundary on to the annotation.
        if (needAppearence && boundary == null) {
            return null;
        }
        // Fallback for modes whose case built no appearance. Mode 26 also caches the result on the
        // model. A cancelled layout for modes 27 and 39 has already returned before this point.
        if (appearance == null && needAppearence) {
            appearance = PathUtils.buildAppearance(viewCore, annotationModel);
            if (annotationModel.getMode() == 26) annotationModel.setAppearance(appearance);
        }

        if (needAppearence) {
            // Rotation by theta happens only when an appearance is built, so a build without
            // appearance stores the unrotated boundary.
            boundary = OfdUtils.rotateBoundary(boundary, theta);
            if (annotationModel.getNewFragments() != null) {
                String formatText = OfdUtils.buildFormatText(annotationModel);
                // Mode 51 keeps the formatted text on the model; every other mode carries it as
                // the FormatText parameter.
                if (type == 51)
                    annotationModel.setFormatText(formatText);
                else
                    parameters.put("FormatText", formatText);
            }
        }
        // Mode 50 records the final boundary as the model's minimum size. That boundary is rotated
        // when an appearance was built.
        if (type == 50) {
            annotationModel.setMinWidth(boundary.width());
            annotationModel.setMinHeight(boundary.height());
        }
        // name is written only for a non-empty name ID.
        if (!TextUtils.isEmpty(annotationModel.getNameID())) {
            parameters.put("name", annotationModel.getNameID());
        }
        OFDAnnotation annotation = new OFDAnnotation();
        annotation.setId(annotationModel.getId());
        annotation.setType(typeStr);
        annotation.setRemark(annotationModel.getRemark());
        annotation.setSubtype(subtype);
        annotation.setBoundary(boundary);
        annotation.setVisible(annotationModel.isVisible());
        annotation.setPage(page);
        annotation.setParameters(parameters);
        // The cast needs the list from the builders to be an ArrayList at run time. Without an
        // appearance, nothing is set.
        if (needAppearence)
            annotation.setAppearance((ArrayList) appearance);
        OfdUtils.applyModelParams(annotationModel, annotation);
        OfdUtils.applyCustomParam(viewCore.getAnnotCustomParamKey(), viewCore.getAnnotCustomParamValue(), annotation);
        // Copy-sign applies only to modes 7 and 34, and no-save only to pictures (mode 26) whose
        // model is marked no-save. Each also needs its view flag.
        boolean copySign = viewCore.isSignCopy() && (type == 7 || type == 34);
        boolean noSaveSign = viewCore.isPictureNoSave() && type == 26 && annotationModel.isNoSave();
        if (copySign || noSaveSign) {
            // After the adjustment, the boundary and parameters are set again. Vertices is rebuilt
            // from the unzoomed page rectangle, replacing the value the case wrote.
            PathUtils.adjustSignAnnotation(viewCore, page, type, boundary, (ArrayList) appearance, parameters, copySign, annotationModel);
            annotation.setBoundary(boundary);
            parameters.put("Vertices", OfdUtils.buildVertices(type, noZoomPageRect));
            annotation.setParameters(parameters);
        }
        return annotation;
    }

}
