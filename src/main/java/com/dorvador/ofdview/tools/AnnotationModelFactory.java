/*
 * Turns a stored OFD annotation into an AnnotationModel that the view can draw and edit.
 * classifyAnnotation maps the annotation's type, subtype and a few parameters to an integer code.
 * buildModel uses that code to decide which text, note and sign data apply, reads the parameter
 * map into model fields, and transforms the boundary for the page. When a view is given, it also
 * adds view-dependent data and builds child models for linked sign annotations by calling back
 * into itself. groupTextByColumn is a separate static helper that splits a list of text runs into
 * groups by their horizontal extents.
 */
package com.dorvador.ofdview.tools;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state, so every method can be called from any place that has an annotation, with or
 * without a live view.
 */
public class AnnotationModelFactory {

    /**
     * 根据标注构建标注模型
     */
    public static AnnotationModel buildModel(OFDView ofdView, Document doc, OFDAnnotation annot) {
        // A null annotation gives a null model, so callers must handle null.
        if (annot == null) {
            return null;
        }
        String type = annot.getType();
        boolean visible = annot.isVisible();
        String remark = annot.getRemark();
        int page = annot.getPage();
        int annotation = classifyAnnotation(annot);
        List<OFDText> ofdTextList = null;

        int textMode = 1;

        // Only these codes carry the annotation's own text runs, which are collected from the
        // document. Code 33 switches to text mode 2 instead. Code 40 gets no model at all, so
        // buildModel returns null for it just as it does for a null annotation.
        if (annotation == 17 || annotation == 16 || annotation == 18
                || annotation == 1 || annotation == 2
                || annotation == 3 || annotation == 4
                || annotation == 20 || annotation == 21
                || annotation == 48
                || annotation == 46 || annotation == 47) {
            ofdTextList = PathUtils.getAnnotationTexts(doc, annot);
            textMode = 1;
        } else if (annotation == 33) {
            textMode = 2;
        } else if (annotation == 40) {
            return null;
        }

        // These locals keep their defaults when the parameter map is null or a read fails. The
        // setters further down still run with these defaults.
        int signRef = 0;
        int index = -1;
        int fixSize = 0;
        double theta = 0.0;
        float scaleRatio = 1.0f;
        boolean lock = false;
        String author = null, authorId = null;
        String stampType = null;
        int stampIndex = 0;
        int frameColor = 0;
        float frameWidth = 0;
        int fixPosition = 0;
        int multisign = 0;
        PointF keyPoint = null;
        boolean flipVertical = false, flipHorizontal = false;
        String horizontAlalignment = "", verticalAlignment = "";
        int arrowType = 0;
        boolean stroke = false;
        float lineSpacing = 0.0f;
        String signsid = null;
        int showuserinfo = 0;
        boolean signSingleLine = false;
        float signFontSize = 0f;
        String signType = null, signName = null, signTime = null;

        RectF signRectF = null;
        String vertices = null;
        String itemrect = null;

        float signIndent = 0f, signAfterIndent = 0f, textPaddingVertical =-1;
        long signID = 0, parentID = 0;
        int signFontColor = 0;
        boolean hide = false;
        String nameID = null;
        // All parameter reads share one try block. If any read throws, for example
        // Color.parseColor on an unparsable signFontColor, every read after it is skipped and
        // keeps its default, while earlier values stay assigned.
        try {
            Map<String, String> parameters = annot.getParameters();
            if (parameters != null) {
                nameID = OfdUtils.getParam(parameters, "name");
                String dataStr = OfdUtils.getParam(parameters, "hide");
                // Hide is true only for the exact string "true". Any other value, including
                // "TRUE", gives false.
                hide = !TextUtils.isEmpty(dataStr) ? dataStr.equals("true") : false;
                index = OfdUtils.getInt( parameters, "index");
                fixSize = OfdUtils.getInt( parameters, "fixsize");
                fixPosition = OfdUtils.getInt( parameters, "fixposition");
                multisign = OfdUtils.getInt( parameters, "multisign");
                theta = OfdUtils.getDouble( parameters, "theta");
                flipHorizontal = OfdUtils.getBoolean(parameters, "flipHorizontal");
                flipVertical = OfdUtils.getBoolean(parameters, "flipVertical");
                horizontAlalignment = OfdUtils.getParam(parameters, "horizontalalignment");
                verticalAlignment = OfdUtils.getParam(parameters, "verticalalignment");
                arrowType = OfdUtils.getInt( parameters, "arrowType");
                stroke = OfdUtils.getBoolean(parameters, "stroke");
                // The results of framestyle and fillcolor are read and then discarded; neither
                // reaches the model.
                OfdUtils.getInt( parameters, "framestyle");
                frameColor = OfdUtils.getColor( parameters, "framecolor");
                frameWidth = OfdUtils.getFloat( parameters, "framewidth");
                lineSpacing = OfdUtils.getFloat( parameters, "linespacing");
                OfdUtils.getColor(parameters, "fillcolor");
                signsid = OfdUtils.getParam(parameters, "signsid");
                showuserinfo = OfdUtils.getInt( parameters, "showuserinfo");
                signSingleLine = OfdUtils.getBoolean(parameters, "signpicSingleline");
                scaleRatio = OfdUtils.getFloat( parameters, "scaleratio");

                signFontSize = OfdUtils.getFloat( parameters, "signFontSize");
                signType = OfdUtils.getParam(parameters, "signType");
                signName = OfdUtils.getParam(parameters, "signName");
                signTime = OfdUtils.getParam(parameters, "signTime");
                parentID = OfdUtils.getLong( parameters, "ParentID");
                vertices =  OfdUtils.getParam(parameters, "Vertices");
                itemrect = OfdUtils.getParam(parameters, "itemrect");
                signIndent = OfdUtils.getFloat( parameters, "signIndent");
                signAfterIndent = OfdUtils.getFloat( parameters, "signAfterIndent");
                signID = OfdUtils.getLong( parameters, "signResourceId");

                String dataa = OfdUtils.getParam(parameters, "signFontColor");
                // An empty or missing signFontColor falls back to black rather than 0.
                signFontColor = !TextUtils.isEmpty(dataa) ? Color.parseColor(dataa) : Color.BLACK;

                // textPaddingVertical keeps the sentinel -1 unless the parameter is present, and
                // the sentinel stops it being applied to the model later.
                if (!TextUtils.isEmpty(OfdUtils.getParam(parameters, "textPaddingVertical"))) {
                    textPaddingVertical = OfdUtils.getFloat( parameters, "textPaddingVertical");
                }
                String signImageBoundary = OfdUtils.getParam(parameters, "signImageBoundary");
                if (!TextUtils.isEmpty(signImageBoundary)){
                    // signImageBoundary is "left,top,width,height". For example, "10,20,30,40"
                    // gives the rect left 10, top 20, right 40, bottom 60. A piece that does not
                    // parse becomes 0 through parseFloatSafe instead of aborting. Any other count
                    // of pieces leaves signRectF null.
                    String[] signBoundary = signImageBoundary.split(",");
                    if (signBoundary.length == 4) {
                        float left = parseFloatSafe(signBoundary[0]);
                        float top = parseFloatSafe(signBoundary[1]);
                        float width = parseFloatSafe(signBoundary[2]);
                        float height = parseFloatSafe(signBoundary[3]);
                        signRectF = new RectF(left, top, left + width, height + top);
                    }

                }

                author = OfdUtils.getUserId(parameters);
                authorId = OfdUtils.getDataTag(parameters);
                // Lock reads the raw map rather than going through OfdUtils.getParam, and only the
                // exact string "true" locks the model.
                lock = "true".equals(parameters.get("locked"));
                stampType = OfdUtils.getParam(parameters, "stampType");
                stampIndex = OfdUtils.getInt( parameters, "stampIndex");

                String dataP = parameters.get("keyPoint");
                if (!TextUtils.isEmpty(dataP)) {
                    // keyPoint must be exactly two space-separated numbers. For example, "3.5 7"
                    // gives (3.5, 7). A value that does not parse throws into the shared catch and
                    // skips the SignRef read after it.
                    String[] points = dataP.split(" ");
                    if (points.length == 2) {
                        keyPoint = new PointF(Float.parseFloat(points[0]), Float.parseFloat(points[1]));
                    }
                }
                signRef = OfdUtils.getInt(parameters, "SignRef");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Scale stays 0 when no view is given, and so do the parts below that only the view knows
        // (doc index, linked children, rotate center, note sizes and colours), as for the
        // catalogue's annotation list.
        float currentScale = 0.0f;
        OFDViewCore viewCore = null;
        if (ofdView != null) {
            currentScale = ofdView.getPageZoom(page);
            viewCore = ofdView.getOfdViewCore();
        }

        // The boundary comes from the annotation's vertices and is then mapped for its page. The
        // classification code is passed so the mapping can treat types differently.
        OFDRectF annotBoundary = OfdUtils.getVerticesBoundary(annot);
        annotBoundary = PathUtils.transformForPage(annotBoundary, viewCore, annot.getPage(), annotation, true);

        // The model starts with the zoom of its page, which stays 0 without a view.
        AnnotationModel item = new AnnotationModel(page, annotation, 0, 0.0f, currentScale, annot.getCreator(), author, authorId);

        if (viewCore != null) {
            item.setDocIndex(viewCore.getVirtualDocIndex(page));
        }

        // Note codes 50 and 51 link to their owner through ParentID.
        if (annotation == 51 || annotation == 50) {
            item.setConnectID(parentID);
        }

        // Codes 46 to 49 carry editable operate points and, when itemrect parses, a separate note
        // boundary.
        if (annotation == 46 || annotation == 47 || annotation == 48 || annotation == 49) {
            //设置标注操作点
            if (!TextUtils.isEmpty(vertices)) {
                // 使用 " " 分割字符串
                String[] pointStrings = vertices.split(" ");
                if (pointStrings != null && pointStrings.length > 0) {
                    List<PointF> boxPoints = item.getOperatePoints();
                    for (int i = 0; i < pointStrings.length; i += 2) {
                        // 解析字符串为 PointF 并添加到 boxPoints
                        PointF point = new PointF(Float.parseFloat(pointStrings[i]), Float.parseFloat(pointStrings[i + 1]));
                        boxPoints.add(point);
                    }
                }
            }

            if (!TextUtils.isEmpty(itemrect)) {
                OFDRectF noteBoundary = OfdUtils.parseRect(itemrect);
                if (noteBoundary != null) {
                    item.setNoteBoundary(noteBoundary);
                }
            }
        }

        item.setSignsid(signsid);
        // Appearance and parameters are applied before the sign children are read, because
        // getSignsid is taken from the model after setSignsid and those calls.
        PathUtils.applyAppearance(annot, item);
        PathUtils.applyAnnotationParams(doc, annot, item);

        List<Long> words = item.getSignsid();
        // Each listed sign annotation id is looked up on the same page. An id that matches this
        // annotation is skipped so the model does not become its own child. Each found annotation
        // is built into a full model through buildModelFromView, which can itself collect
        // children, and then gets this model as its parent.
        if (viewCore != null && words != null && words.size() >0) {
            List<AnnotationModel> subAnnots = item.getSignChilds();
            // The child list is cleared before filling, so the result depends only on the current
            // signsid list.
            subAnnots.clear();
            for (int i = 0; i < words.size(); i++) {
                long signAnnotID = words.get(i);
                OFDAnnotation saItem = ofdView.getOfdViewCore().getAnnotationById(page, signAnnotID);
                if (saItem != null && saItem.getId() != annot.getId()) {
                    AnnotationModel annotModelFromView = AnnotationModelFactory.buildModelFromView(ofdView, saItem);
                    annotModelFromView.setParentAnnot(item);
                    subAnnots.add(annotModelFromView);
                }
            }
            item.setSignChilds(subAnnots);
        }

        // Having any sign child forces multisign to 1, whatever the parameter said.
        if (item.getSignChilds().size() >0) {
            multisign = 1;
        }

        item.setId(annot.getId());

        // A zero scale ratio is not applied, which leaves the model's own ratio in place.
        if (scaleRatio != 0.0f) {
            item.setScaleRatio(scaleRatio);
        }

        item.setOfdTexts(ofdTextList);
        item.setType(type);
        item.setFixPosition(fixPosition);
        item.setFixSize(fixSize);
        if (textPaddingVertical !=-1) {
            item.setTextPaddingVertical(textPaddingVertical);
        }
        item.setCreator(annot.getCreator());
        item.setLock(lock);
        item.setParameters(annot.getParameters());
        item.setTextContent(null, OfdUtils.getParam(annot.getParameters(), "text"));
        item.setIndex(index);
        item.setShowuserinfo(null, showuserinfo);
        item.setMultisign(multisign);
        item.setVisible(visible);
        // The sign fields are copied only when signType is present. Without it the model keeps its
        // own defaults for them, even if the other sign parameters were read.
        if (!TextUtils.isEmpty(signType)) {
            item.setSignSingleLine(null, signSingleLine);
            item.setSignFontSize(signFontSize);
            item.setSignType(signType);
            item.setSignName(signName);
            item.setSignTime(signTime);
            item.setSignResId(signID);
            item.setSignIndent(signIndent);
            item.setSignAfterIndent(signAfterIndent);
            item.setSignFontColor(signFontColor);
            item.setSignRectF(signRectF);
        }
        item.setHide(hide);
        item.setLinespacing(lineSpacing);
        item.setRemark(remark);
        item.setTheta(theta);
        item.setKeyPoint(keyPoint);
        item.setFrameColor(frameColor);
        item.setFramewidth(frameWidth);
        item.setNameID(nameID);

        item.setLastModDate(annot.getLastModDate());
        item.setArrowType(arrowType);
        item.setVerticalRotate(flipVertical);
        item.setHorizontalRotate(flipHorizontal);
        item.setTextStroke(stroke);
        item.setTextMode(textMode);
        item.setStampType(stampType);
        item.setStampIndex(stampIndex);
        item.setSignatureId(signRef);
        item.setHorizontAlalignment(horizontAlalignment);
        item.setVerticalAlignment(verticalAlignment);

        // Works on a copy so the content-box offset below changes only the rotate center and not
        // the boundary stored in the model.
        OFDRectF rotateBoundary = new OFDRectF(annotBoundary);
        if (viewCore != null) {
            // With handwriting enabled, the boundary is shifted by the page content box's top-left
            // before its center is converted to page coordinates. With no page info for the page,
            // the unshifted center is used.
            if (viewCore.isHandWriteEnabled()) {
                PageWH pageWH = ofdView.getPageInfoMap().get(page);
                if (pageWH != null) {
                    rotateBoundary.offset(-pageWH.getContentBox().left, -pageWH.getContentBox().top);
                }
            }
            float[] rotateCenter = viewCore.getPageCoordinates(page,rotateBoundary.centerX(), rotateBoundary.centerY());
            item.setRotateCenterX(rotateCenter[0]);
            item.setRotateCenterY(rotateCenter[1]);
        }

        // A model built here starts as unmodified, saved-with-document and drawn with its box.
        item.setPage(page);
        item.setModify(false);
        item.setBoundary(annotBoundary);

        // For code 50 the current boundary becomes the minimum size. For code 51 the minimums come
        // from the view core. Both codes take their note colours from the core, keyed by code.
        if (viewCore != null && (annotation == 50 || annotation == 51)) {
            if (annotation == 50) {
                item.setMinWidth(annotBoundary.width());
                item.setMinHeight(annotBoundary.height());
            } else {
                item.setMinWidth(ofdView.getOfdViewCore().getMinTextNoteAnnotWidth());
                item.setMinHeight(ofdView.getOfdViewCore().getMinTextNoteAnnotHeight());
            }
            item.setNoteBgColor(ofdView.getOfdViewCore().getNoteBgColor(annotation));
            item.setNoteTitleBgColor(ofdView.getOfdViewCore().getNoteTitleBgColor(annotation));
            item.setNoteStrokeColor(ofdView.getOfdViewCore().getNoteStrokeColor(annotation));
            item.setNoteStrokeSelectColor(ofdView.getOfdViewCore().getNoteStrokeSelectColor(annotation));
        }
        item.setNoSave(false);
        item.setDrawBox(true);
        return item;
    }

    public static AnnotationModel buildModelFromView(OFDView ofdView, OFDAnnotation annot) {
       // The annotation is built against the view's own document. Because ofdView is dereferenced
       // here, it must not be null on this path.
       return buildModel(ofdView, ofdView.getDocument(), annot);
    }

    public static AnnotationModel buildModelFromCore(OFDViewCore ofdViewCore, OFDAnnotation annot) {
        // Only a core hosted in an OFDView can supply the view and document. Any other parent, or
        // no parent, gives null. The null check is redundant because instanceof is already false
        // for null.
        if (ofdViewCore.getParent() != null && ofdViewCore.getParent() instanceof OFDView) {
            OFDView ofdView = (OFDView) ofdViewCore.getParent();
            return buildModel(ofdView, ofdView.getDocument(), annot);
        }
        return null;
    }

    /**
     * Any parse failure, such as "abc" or null, gives 0 so that one bad piece does not discard a
     * whole boundary.
     */
    private static float parseFloatSafe(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * Works in two stages. The switch picks a code from type and subtype, starting from the
     * default 100. Parameter checks then override it in order, and the last matching check wins.
     */
    public static int classifyAnnotation(OFDAnnotation annot) {
        String type = annot.getType();
        String subtype = annot.getSubtype();

        int DEFAULT = 100;
        int annotation = DEFAULT;

        // The type must not be null, because a string switch on null throws NullPointerException
        // outside the try block. Any unknown type, or any known type with an unmatched subtype,
        // keeps 100.
        switch (type) {
            case "Highlight" -> {
                if ("Highlight".equals(subtype)) {
                    annotation = 1;
                } else if ("AddRevisions".equals(subtype)) {
                    annotation = 17;
                } else if ("RectHighlight".equals(subtype)) {
                    annotation = 16;
                }
            }
            case "Underline" -> {
                if ("Underline".equals(subtype)) {
                    annotation = 2;
                }
            }
            case "Squiggly" -> {
                if ("Squiggly".equals(subtype)) {
                    annotation = 4;
                }
            }
            case "Strikeout" -> {
                if ("Strikeout".equals(subtype)) {
                    annotation = 3;
                } else if ("DelRevisions".equals(subtype)) {
                    annotation = 18;
                } else if ("Replace".equals(subtype)) {
                    // For the same subtype, the presence of itemrect decides between the plain
                    // code and the boxed code: 20 or 48 here, and 19 or 49 for InsertLine below.
                    if (TextUtils.isEmpty(OfdUtils.getParam(annot.getParameters(), "itemrect"))) {
                        annotation = 20;
                    } else {
                        annotation = 48;
                    }
                } else if ("RectHighlight".equals(subtype)) {
                    annotation = 16;
                }
            }
            case "Path" -> {
                if ("Rectangle".equals(subtype)) {
                    annotation = 8;
                } else if ("Oval".equals(subtype)) {
                    annotation = 9;
                } else if ("Line".equals(subtype)) {
                    annotation = 10;
                } else if ("Exchange".equals(subtype)) {
                    if ("exchange".equals(OfdUtils.getParam(annot.getParameters(), "exsubtype"))) {
                        annotation = 46;
                    } else {
                        annotation = 47;
                    }
                } else if ("Replace".equals(subtype)) {
                    annotation = 48;
                } else if ("Arrow".equals(subtype)) {
                    annotation = 11;
                } else if ("Pencil".equals(subtype) || "Tablet".equals(subtype)) {
                    annotation = 34;
                } else if ("InsertLine".equals(subtype)) {
                    if (TextUtils.isEmpty(OfdUtils.getParam(annot.getParameters(), "itemrect"))) {
                        annotation = 19;
                    } else {
                        annotation = 49;
                    }
                } else if ("Movedout".equals(subtype)) {
                    annotation = 21;
                } else if ("MovedIn".equals(subtype)) {
                    annotation = 22;
                }
            }
            case "Watermark" -> {
                annotation = 31;
                if ("Purpose".equals(subtype)) {
                    annotation = 32;
                }
            }
            case "Link", "Stamp" -> {
                // Link annotations also go through the stamp subtype checks
                if ("Link".equals(type)) {
                    annotation = 40;
                }
                if ("FreeText".equals(subtype)) {
                    annotation = 27;
                } else if ("NoteBox".equals(subtype)) {
                    annotation = 38;
                } else if ("SignName".equals(subtype)) {
                    annotation = 29;
                } else if ("Chapter".equals(subtype)) {
                    annotation = 28;
                } else if ("Picture".equals(subtype)) {
                    annotation = 26;
                } else if ("Pencil".equals(subtype) || "Tablet".equals(subtype)) {
                    annotation = 7;
                } else if ("Stamp".equals(subtype)) {
                    annotation = 42;
                } else if ("Popup".equals(subtype)) {
                    annotation = 50;
                } else if ("StickyNote".equals(subtype)) {
                    Map<String, String> stickyParams = annot.getParameters();
                    // A StickyNote gets 15 only when ExternalPopup is "true" in any letter case.
                    // Otherwise the code stays 100, or 40 for a link.
                    if (stickyParams != null && "true".equalsIgnoreCase(stickyParams.get("ExternalPopup"))) {
                        annotation = 15;
                    }
                }
            }
            case "SignaturePen" -> annotation = 7;
            default -> annotation = DEFAULT;
        }

        // The overrides run from weakest to strongest: scaleText gives 39, then fixposition,
        // fixsize or multisign equal to 1 gives 33, then NoteType gives 50 or 51. For example, a
        // Highlight with fixsize "1" and NoteType "TextInput" ends as 51.
        try {
            Map<String, String> parameters = annot.getParameters();
            if (parameters != null) {
                String fixSizeText = OfdUtils.getParam(parameters, "fixsize");
                String fixPositionText = OfdUtils.getParam(parameters, "fixposition");
                if (!TextUtils.isEmpty(parameters.get("textmode"))) {
                    if ("scaleText".equals(parameters.get("textmode"))) {
                        annotation = 39;
                    }
                }

                if (!TextUtils.isEmpty(fixPositionText)) {
                    // A non-integer such as "1.0" makes Integer.parseInt throw, which skips the
                    // checks after it and keeps the code reached so far.
                    if (Integer.parseInt(fixPositionText) == 1) {
                        annotation = 33;
                    }
                }

                if (!TextUtils.isEmpty(fixSizeText)) {
                    if (Integer.parseInt(fixSizeText) == 1) {
                        annotation = 33;
                    }
                }

                if (OfdUtils.getInt( parameters, "multisign") == 1) {
                    annotation = 33;
                }

                if (!TextUtils.isEmpty(parameters.get("NoteType"))) {
                    String value = parameters.get("NoteType");
                    if ("HandWritten".equalsIgnoreCase(value)) {
                        annotation = 50;
                    } else if ("TextInput".equalsIgnoreCase(value)) {
                        annotation = 51;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return annotation;
    }

    public static List<List<OFDText>> groupTextByColumn(List<OFDText> ofdTextList) {
        // An empty input gives an empty list. Every group is a new list, while the text objects
        // are the input's own.
        List<List<OFDText>> ofdLines = new ArrayList<>();
        // First pass: finds the leftmost left edge and the rightmost right edge over all texts. -1
        // marks that no value has been seen yet.
        float minx = -1, maxx = -1;
        for (int i = 0; i < ofdTextList.size(); i++) {
            OFDText ofdText = ofdTextList.get(i);
            OFDRectF temp = ofdText.getBoundary();
            if (minx == -1) {
                minx = temp.left;
            } else {
                if (minx > temp.left) {
                    minx = temp.left;
                }
            }
            if (maxx == -1) {
                maxx = temp.right;
            } else {
                if (maxx < temp.right) {
                    maxx = temp.right;
                }
            }
        }

        // Second pass, in input order. A text that starts more than 5 past the left edge starts
        // its own group. A text near the left edge joins the last group. After either, a text that
        // ends more than 5 short of the right edge opens an empty group, so the next text starts
        // fresh. For example, with edges 100 and 300, A(100-300), B(100-200) and C(150-300) give
        // [[A,B],[C]]. The result can end with an empty group.
        for (int i = 0; i < ofdTextList.size(); i++) {
            OFDText ofdText = ofdTextList.get(i);
            OFDRectF temp = ofdText.getBoundary();
            // 5pt的空间以内比较可信吧，差太远的话，就不是在一块上了。
            if ((temp.left - minx) > 5) {
                // 与最左侧间隔过大
                if (ofdLines.size() > 0) {
                    // The trailing empty group is dropped before adding the new one, so two
                    // indented texts in a row do not leave an empty group between them.
                    if (ofdLines.get(ofdLines.size() - 1).size() == 0) {
                        ofdLines.remove(ofdLines.size() - 1);
                    }
                }
                List<OFDText> newList1 = new ArrayList<>();
                newList1.add(ofdTextList.get(i));
                ofdLines.add(newList1);
                if ((maxx - temp.right) > 5) {
                    List<OFDText> newList2 = new ArrayList<>();
                    ofdLines.add(newList2);
                }
            } else {
                // 与最左侧间隔没那么大
                if (ofdLines.size() == 0) {
                    List<OFDText> newList1 = new ArrayList<>();
                    newList1.add(ofdTextList.get(i));
                    ofdLines.add(newList1);
                } else {
                    List<OFDText> lastLine = ofdLines.get(ofdLines.size() - 1);
                    // The last group may be the empty group opened after a short text, so this
                    // text fills it instead of joining the earlier group.
                    lastLine.add(ofdTextList.get(i));
                }

                if ((maxx - temp.right) > 5) {
                    List<OFDText> newList2 = new ArrayList<>();
                    ofdLines.add(newList2);
                }
            }
        }
        return ofdLines;
    }
}
