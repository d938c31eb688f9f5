/*
 * Declares, without method bodies, a package-private contract for a view class in
 * com.dorvador.ofdview. Its signatures cover loading and exporting through OFDStream, files and
 * byte arrays, page navigation and zoom, annotation and text-fragment editing, search, pen
 * strokes, seal and certificate calls that take a pin plus an IndexedResultListener, watermarks,
 * and many display settings. No method is default or static, so any concrete implementing class
 * must supply all of them, and adding a method here breaks each such class until it does. The
 * shared model types carry data in and out: int pages, long annotation ids, List<TextFragment>,
 * OFDRectF or RectF. The types express no required call order.
 */
package com.dorvador.ofdview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.dorvador.api.OFDStream;
import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDDest;
import com.dorvador.ofdview.document.cmd.Signature;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.FileResource;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDBookMark;
import com.dorvador.ofdview.document.models.OFDFont;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.OesCert;
import com.dorvador.ofdview.document.models.OutLine;
import com.dorvador.ofdview.document.models.Seal;
import com.dorvador.ofdview.document.models.SealImage;
import com.dorvador.ofdview.document.models.SealInfo;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.VirtualDocInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.OperationAnnotation;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.models.Underline;
import com.dorvador.ofdview.pen.OneStroke;
import com.tqltech.tqlpencomm.bean.Dot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import animation.AnimationCallback;
import animation.IndexedResultListener;
import animation.NoteStroke;
import animation.WaterMarkCallback;

/**
 * Operations offered by the OFD view for documents, annotations, pens and signatures.
 */
interface OFDViewController {
    /**
     * The interface has no access modifier, so only types in this package can name or implement
     * it. Each member is implicitly public and abstract, which means implementing methods must be
     * declared public or the class will not compile.
     */
    byte[] getResourceBytes(String path);

    /**
     * The parameters fontName through strikeThrough form a style block that many text methods
     * below repeat in this exact order, such as addTextBox, insertTextWithId, addTextAt,
     * updateTextAnnotation and setTextStyle. fontColor and backgroundColor are both int, and the
     * four flags are consecutive booleans. Swapping any two of them still compiles and shows up
     * only in the rendered result.
     */
    int insertText(String text, String fontName, float fontSize, int fontColor, int backgroundColor, boolean bold,
            boolean italic, boolean underline, boolean strikeThrough);

    boolean isTextFieldEditing();

    /**
     * findTextFragments, selectTextAt and selectWordAt each take a caller-created
     * List<TextFragment> and also return an int. The signature alone does not show whether the
     * list is read or filled.
     */
    int findTextFragments(int pageIndex, List<TextFragment> fragments, boolean ignoreCase);

    void refreshAnnotations();

    /**
     * fromPage and toPage are both int, so a reversed call compiles. copyPage and getPageDistance
     * take their page pair in the same order.
     */
    boolean movePage(int fromPage, int toPage);

    boolean setPageCustomData(int page, Map<String, String> data);

    VirtualDocInfo getVirtualDocInfo(int pageIndex);

    /**
     * zoomToRect, scrollToRect and isRectOnPage take the library's OFDRectF, while addTextBox,
     * insertTextBox and the stamp methods take android.graphics.RectF. The compiler keeps the two
     * rectangle types apart, so any conversion between them is up to the caller.
     */
    void zoomToRect(int page, OFDRectF rect);

    /**
     * This method addresses an annotation by page plus an int position. Most other annotation
     * methods, such as getAnnotationContent, deleteAnnotation and lockAnnotation, take a long
     * annotationId instead. An int widens to long without a cast, so passing a position where an
     * id is expected compiles unnoticed.
     */
    OFDAnnotation getAnnotationAt(int page, int index);

    void setPageVisible(int page, boolean visible);

    void resetZoom();

    /**
     * The result is a long, the same type as the annotationId parameters of deleteAnnotation,
     * selectAnnotation and setAnnotationText. addStampAnnotation, addInkAnnotation and
     * insertAnnotation also return long, while the addText* methods return int.
     */
    long addTextNote(int page, float x, float y, String text);

    int addTextBox(int page, RectF rect, String text, String fontName, float fontSize, int fontColor,
            int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough,
            float rotation);

    /**
     * addPenStrokes, removePenStrokes, addInkAnnotation and getPenPaths all use List<OneStroke>,
     * so stroke data enters and leaves the view through one model type.
     */
    void addPenStrokes(List<OneStroke> strokes);

    boolean isPenWriting();

    void setEraserMode(boolean enabled);

    void undo();

    String getAnnotationContent(int page, long annotationId);

    boolean canUndo();

    /**
     * setPageListener, setOnSaveListener, exitMode, zoomToPoint, gotoDestWithCallback,
     * finishSignature, saveAsync, closeAsync and exitSignMode each take an AnimationCallback.
     * Which events reach it is decided by the implementing class.
     */
    void setPageListener(int pageIndex, AnimationCallback listener);

    void scrollToRect(int page, OFDRectF rect);

    void setPenEnabled(boolean enabled);

    int selectTextAt(int page, float x, float y, List<TextFragment> fragments, boolean notify);

    void setOnSaveListener(boolean enabled, AnimationCallback listener);

    void setTextSelectMode(boolean enabled);

    boolean hasAttachment(String name);

    boolean canRedo();

    boolean isClosed();

    boolean isDocumentOpen();

    boolean updateAnnotation(int page, OFDAnnotation annotation, boolean refresh);

    void updateCustomMetadata(Map<String, String> metadata);

    /**
     * saveToFile and savePagesToFile share path, password, flatten, compress and overwrite in this
     * order, and savePagesToFile adds a trailing int[] pages. flatten, compress and overwrite are
     * adjacent booleans whose order the compiler cannot check.
     */
    boolean saveToFile(String path, String password, boolean flatten, boolean compress, boolean overwrite);

    void setZoom(float zoom);

    void setAnnotationEditable(boolean editable);

    boolean isLocked();

    List<OFDAnnotation> getAnnotationsOfPages(List<Integer> pages);

    void selectAnnotation(int page, long annotationId, boolean select);

    void setAnnotationsVisible(boolean visible);

    void setSearchHighlight(boolean enabled);

    Map<String, Object> getPageMetadata(int page);

    /**
     * getSealInfo and getSealImage return a value and also take an IndexedResultListener. The same
     * pin-plus-callback pair recurs in getSeals, getCertificates, addSealAt, addSealOnPage,
     * addSealToPages, placeSealOnPages, signAnnotation, signDocumentWithSeal and signWatermark.
     */
    SealInfo getSealInfo(String sealId, String pin, IndexedResultListener callback);

    /**
     * user and password are adjacent Strings, as they are in checkPassword, so their order is not
     * type-checked. Unlike loadDocument, this method takes a String path rather than an OFDStream.
     */
    boolean openWithCredentials(String path, String user, String password, boolean readOnly);

    boolean isReadOnly();

    void setFitWidth(boolean fitWidth);

    int getFirstVisiblePage();

    boolean isFullScreen();

    void setFullScreen(boolean fullScreen);

    int getPageRotation(int page);

    void setNightMode(boolean enabled);

    void setPageFlag(int pageIndex, boolean flag);

    void setScrollEnabled(boolean enabled);

    /**
     * zoomTo gives its point as an android.graphics.PointF. zoomAt and zoomToPoint give the same
     * kind of location as two floats after the page, followed by the zoom value.
     */
    void zoomTo(float zoom, PointF center, int page);

    List<OFDAction> getActions(long objectId);

    /**
     * addWatermark's thirteen parameters reappear unchanged as the first thirteen of
     * signWatermark, which appends sealId, pin, reason and a callback. colorValue is a String and
     * color an int, and both are passed on every call. pages is a List<Integer>, not the int[]
     * used by the save and export methods.
     */
    void addWatermark(String text, String fontName, float fontSize, float rotation, String colorValue, int color,
            int alpha, String position, boolean tiled, int spacing, boolean overlay, int layer, List<Integer> pages);

    void clearSelection();

    boolean renameAttachment(String oldName, String newName);

    int getAnnotCountOnPage(int pageIndex);

    void onPause();

    byte[] getDocumentBytes();

    boolean setPageLabel(int page, String label);

    /**
     * getPhysicalPage, getPageIndexAt and getVisualPageIndex take and return plain int page
     * numbers whose parameter names (page, physicalPage) mark different numbering spaces. The
     * types do not separate those spaces, so track which space a value came from before passing it
     * on.
     */
    int getPhysicalPage(int page);

    void setLayerLocked(int page, String layerName, boolean locked);

    long addAnnotation(int page, OFDAnnotation annotation);

    void setPageSelected(int page, boolean selected);

    void redo();

    void setAnnotationVisible(int page, long annotationId, boolean visible);

    boolean isSearching();

    /**
     * type is an int code here, while exportAnnotations and importAnnotations take List<AType>.
     * Nothing in the signatures ties one form to the other.
     */
    boolean hitTestAnnotation(int page, float x, float y, int type);

    boolean deleteAnnotation(int page, long annotationId);

    void setAnnotationAttribute(String key, String value, boolean persist);

    void reload();

    boolean isRectOnPage(int page, OFDRectF rect);

    int selectWordAt(int page, float x, float y, List<TextFragment> fragments, boolean notify);

    int getPageIndexAt(int physicalPage);

    float[] getPageSize(int page);

    /**
     * insertTextWithId and insertTextWithIdRotated differ only by the trailing float rotation.
     * addTextAnnotationAt and addTextAnnotationAtRotated follow the same pattern.
     */
    int insertTextWithId(String id, String text, String fontName, float fontSize, int fontColor, int backgroundColor,
            boolean bold, boolean italic, boolean underline, boolean strikeThrough);

    /**
     * addTextAt and addTextAtPoint have identical parameters up to strikeThrough, and addTextAt
     * appends a float rotation. Their x and y are floats, whereas insertSealField takes int
     * coordinates.
     */
    int addTextAt(int page, String id, float x, float y, String text, String fontName, float fontSize, int fontColor,
            int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough,
            float rotation);

    boolean hasSignatures();

    void cancelOperation();

    boolean lockAnnotation(int page, long annotationId, boolean locked);

    SealImage getSealImage(String sealId, String pin, IndexedResultListener callback);

    /**
     * width and height are int, while x, y, opacity and rotation are float. pages is a
     * List<Integer>, as in addWatermark.
     */
    void addPictureWatermark(String imagePath, String name, float x, float y, int width, int height, float opacity,
            float rotation, String position, List<Integer> pages);

    boolean save();

    boolean saveChanges(boolean includeAnnotations, boolean async);

    boolean signWatermark(String text, String fontName, float fontSize, float rotation, String colorValue, int color,
            int alpha, String position, boolean tiled, int spacing, boolean overlay, int layer, List<Integer> pages,
            String sealId, String pin, String reason, IndexedResultListener callback);

    List<OFDAnnotation> getAllAnnotations();

    /**
     * All the text-fragment writers take a List<TextFragment> with a boolean notify and return
     * int. They are applyTextFragments, addTextFragments, addTextFragmentsById,
     * addTextFragmentsAt, addTextFragmentsAtRotated, addTextFragmentsInRect, placeTextFragments,
     * placeTextFragmentsAt, replaceTextFragments, addTextFieldFragments and
     * addTextFieldFragmentsWithTag. They differ in how the target is given: an AnnotationModel, a
     * String id, a page with x and y, a page with a RectF, or nothing beyond the list.
     */
    int applyTextFragments(AnnotationModel model, List<TextFragment> fragments, boolean notify);

    boolean isEmpty();

    void placeVirtualSign(int virtualPage, float delta, float dst);

    void addAttachment(String name, String path);

    boolean hasNextSearchResult();

    void searchNext();

    boolean hasPreviousSearchResult();

    boolean removeAttachment(String name);

    boolean isDirty();

    long insertAnnotation(int page, OFDAnnotation annotation);

    void exitMode(boolean save, AnimationCallback callback);

    void searchPrevious();

    void scrollBy(float dx, float dy, boolean animate);

    int addTextFragments(String id, List<TextFragment> fragments, boolean notify, float rotation);

    void setLayerVisible(String layerName, boolean visible);

    void clearSearch();

    boolean removeAnnotation(OFDAnnotation annotation);

    int replaceTextFragments(List<TextFragment> fragments, boolean notify);

    /**
     * exportDocument, exportPages, exportPagesBytes, exportPagesWithPassword and getDocumentBytes
     * return byte[]. exportToStream, exportPagesToStream, exportPagesTo and saveToStream instead
     * take a caller-supplied OFDStream and return boolean.
     */
    byte[] exportDocument(String path, boolean flatten, boolean compress);

    List<Attachment> getPageAttachments(int page);

    void refreshView();

    boolean isRetained();

    OFDAnnotation findAnnotation(String annotationId);

    List<OFDText> getTextInRect(int page, OFDRectF rect, int mode);

    void jumpToAnnotation(int page, long annotationId);

    boolean hasOpenDocument();

    void setAnnotationSelected(int page, long annotationId, boolean selected);

    void saveAnnotation();

    boolean isFontLoaded(String fontName);

    int getSearchResultCount();

    boolean isTextSelected();

    /**
     * convertToPagePoint and getPageSize return float[] rather than PointF or a size object. The
     * element count and order are therefore fixed only by the implementing class.
     */
    float[] convertToPagePoint(float x, float y);

    boolean isPageVisible(int pageIndex);

    void showPage(int physicalPage, boolean scrollToPage);

    boolean isDocumentReady();

    boolean deletePageLayer(int page, String layerName);

    void setSignatureBitmap(Bitmap bitmap);

    /**
     * x, y and size are int here, unlike the float coordinates of addSealAt and addSealOnPage.
     * This method also takes no IndexedResultListener, although it has a pin.
     */
    boolean insertSealField(String sealId, String pin, String reason, String location, boolean visible, int page,
            int x, int y, int size);

    String getMetadataValue(String key);

    boolean isPageLoaded(int page);

    int updateTextAnnotation(int page, String text, String fontName, float fontSize, int fontColor,
            int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough);

    void setAnnotationText(int page, long annotationId, String text);

    int addTextAtPoint(int page, String id, float x, float y, String text, String fontName, float fontSize,
            int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline,
            boolean strikeThrough);

    void setWatermarkVisible(boolean visible);

    List<OFDAnnotation> getAnnotations(boolean includeHidden);

    boolean isAnnotationModified(AnnotationModel model);

    boolean isAnnotationBoxVisible();

    void setHighlightMode(boolean enabled);

    /**
     * addImageStamp, addImageStampWithTag, addTextStamp, addTextStampWithColor,
     * addTextStampWithTag and addPictureStamp share the leading mode, pages, x, y, alignment and
     * rect parameters. They differ in what follows: a Bitmap, a text with fontName, an extra int
     * color, a String tag, or an imagePath.
     */
    void addImageStamp(int mode, List<Integer> pages, float x, float y, int alignment, RectF rect, Bitmap image);

    /**
     * loadDocument and loadDocumentWithPassword both take an OFDStream, while openWithCredentials
     * takes a String path.
     */
    boolean loadDocument(OFDStream ofdStream);

    long addStampAnnotation(int page, String imagePath);

    boolean isAnnotationSelected();

    Map<String, Object> getPageInfo(int page);

    void rotateView(float angle, boolean animate);

    void deleteAnnotationModel(AnnotationModel model);

    /**
     * saveToPath and saveCopy both take path, password and int[] pages, and saveToPath adds
     * overwrite before pages.
     */
    boolean saveToPath(String path, String password, boolean overwrite, int[] pages);

    void addTextStamp(int mode, List<Integer> pages, float x, float y, int alignment, RectF rect, String text,
            String fontName);

    /**
     * search takes keyword and range, then five consecutive booleans (caseSensitive, wholeWord,
     * regex, backward, highlight), then an OnSearchCallback, and it also returns a
     * List<SearchText>. searchText takes only keyword and callback. findText takes keyword and
     * range and returns an int.
     */
    List<SearchText> search(String keyword, String range, boolean caseSensitive, boolean wholeWord, boolean regex,
            boolean backward, boolean highlight, OnSearchCallback callback);

    List<OFDSignature> getPageSignatures(int page);

    boolean saveToStream(OFDStream stream, String password, int[] pages);

    void scrollToPosition(int page, float x, float y);

    boolean exportToStream(OFDStream stream, String password, boolean flatten, boolean compress);

    int getNextPage(int page);

    boolean exportPagesToStream(OFDStream stream, String password, boolean flatten, boolean compress, int[] pages);

    boolean isZoomed();

    int addTextFieldWithTag(int page, int type, float x, float y, RectF rect, String text, String fontName,
            float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline,
            boolean strikeThrough, String tag);

    int addTextFieldFragments(int page, int type, float x, float y, RectF rect, List<TextFragment> fragments,
            boolean notify);

    void setAnnotationInteractive(boolean interactive);

    boolean isEditing();

    void setEditMode(boolean enabled);

    boolean addSealToPages(String sealId, float x, float y, List<Integer> pages, String pin, String reason,
            IndexedResultListener callback);

    boolean savePagesToFile(String path, String password, boolean flatten, boolean compress, boolean overwrite,
            int[] pages);

    void zoomToPoint(int page, float x, float y, float zoom, boolean animate, AnimationCallback callback);

    void placeBitmap(Bitmap bitmap, float x, float y);

    int addTextAnnotationAt(int page, float x, float y, String text, String fontName, float fontSize, int fontColor,
            int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough);

    boolean isMagnifierVisible();

    boolean isPageRendered(int page);

    /**
     * verifySignatures and getVerifyInfoForPage both return List<VerifyInfo>. The first takes
     * page, start and count, and the second takes pageIndex and annotationIndex.
     */
    List<VerifyInfo> verifySignatures(int page, int start, int count);

    boolean isLoading();

    void setInkMode(boolean enabled);

    List<OFDFont> getPageFonts(int page);

    /**
     * Both forms start with the same dest and animate. gotoDestWithCallback then adds highlight
     * and an AnimationCallback.
     */
    void gotoDestWithCallback(OFDDest dest, boolean animate, boolean highlight, AnimationCallback callback);

    void gotoDest(OFDDest dest, boolean animate);

    long getAttachmentSize(String name);

    boolean isScrolling();

    List<OFDAnnotation> getSelectedAnnotations();

    List<OFDAnnotation> getAnnotationsByTypes(List<Integer> types);

    void setSnapToPage(boolean snap);

    void exportAttachment(String name, String targetPath);

    List<OFDSemantics> getPageSemantics(int page);

    int addTextFragmentsById(String id, List<TextFragment> fragments, boolean notify);

    /**
     * crossPage, verify, lock and timestamp are four consecutive booleans whose order is not
     * type-checked. showDate is kept apart from them by the String dateFormat.
     */
    boolean signDocumentWithSeal(String sealId, boolean showDate, String dateFormat, boolean crossPage,
            boolean verify, boolean lock, boolean timestamp, int page, String pin, String reason,
            IndexedResultListener callback);

    float getPageScale(int page);

    void setSearchKeyword(String keyword);

    void finishSignature(boolean confirm, AnimationCallback callback);

    void addImageStampWithTag(int mode, List<Integer> pages, float x, float y, int alignment, RectF rect,
            Bitmap image, String tag);

    /**
     * Annotations are addressed in four ways in this interface: an AnnotationModel (as here), a
     * page plus long annotationId, an OFDAnnotation object (updateAnnotation, removeAnnotation,
     * showAnnotation), or a String annotationId (findAnnotation, setAnnotationImage).
     */
    int setAnnotationContent(AnnotationModel model, String content);

    void clear();

    void close();

    boolean isAnimating();

    void setShowPageNumber(boolean show);

    long addInkAnnotation(int page, List<OneStroke> strokes);

    byte[] exportPages(int[] pages);

    void addTextStampWithColor(int mode, List<Integer> pages, float x, float y, int alignment, RectF rect,
            String text, String fontName, int color);

    boolean hasPageLayer(int page, String layerName);

    /**
     * updateTextField has exactly the parameter list of addTextFieldWithTag but returns void
     * instead of int. addTextField is the same list without the tag.
     */
    void updateTextField(int page, int type, float x, float y, RectF rect, String text, String fontName,
            float fontSize, int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline,
            boolean strikeThrough, String tag);

    /**
     * Parameters run in left, top, right, bottom order as int. setContentRect and
     * setEqualContentBoxMinValue use the same order with floats.
     */
    void setViewMargins(int left, int top, int right, int bottom);

    void onDestroy();

    void selectAnnotationModel(AnnotationModel model);

    void clearAnnotationSelection();

    void setSignMode(boolean enabled);

    /**
     * oldText and newText are both Strings, so a swapped call compiles.
     */
    boolean replaceText(int page, String oldText, String newText, String fontName, boolean all);

    void setTextEditMode(boolean enabled);

    boolean isSignMode();

    boolean isInkMode();

    /**
     * deletePages takes a List<Integer>, keepPages takes an int[], and deletePage takes a single
     * int. Moving between these forms needs explicit conversion.
     */
    boolean deletePages(List<Integer> pages);

    void addLinkAnnotation(int page, OFDRectF rect, String url);

    void fitPage();

    boolean isNightMode();

    void saveAsync(AnimationCallback callback);

    float getPageZoom(int page);

    int addTextFragmentsInRect(int page, RectF rect, List<TextFragment> fragments, boolean notify, float rotation);

    void setAutoSave(boolean autoSave);

    String getAttachmentPath(String name);

    boolean saveCopy(String path, String password, int[] pages);

    int getAnnotationPage(AnnotationModel model);

    int insertTextWithIdRotated(String id, String text, String fontName, float fontSize, int fontColor,
            int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough,
            float rotation);

    Map<String, Object> getAllMetadata();

    String getAnnotCustomParamKey();

    String getAnnotCustomParamValue();

    int getArrowType();

    int getAttachmentCount();

    List<Attachment> getAttachmentInfo();

    List<OFDBookMark> getBookMarks();

    float getBottomCoverHeight();

    int getBoxColor();

    PathEffect getBoxPathEffect();

    String getCachePenUUID();

    float getContentBoxPadding();

    RectF getContentRect();

    int getCurrentPage();

    Map<String, Object> getCustomMetadata();

    float[] getDashPattern();

    String getDataTag();

    int getDefaultPen();

    float getDivider();

    float getDoubleZoom();

    List<OFDFont> getFontList();

    long getLongPressTimeout();

    float getMaxZoom();

    float getMinPenExp();

    float getMinZoom();

    int getMode();

    List<OperationAnnotation> getModifyQueue();

    List<String> getOESPlugins();

    int getOperateUIMode();

    float getOperationAnnotMargin();

    String getOriginalInfo();

    List<OutLine> getOutLine();

    int getPageCount();

    List<OneStroke> getPenPaths();

    String getProject();

    List<String> getPurposeAnnots();

    int getSearchNormalColor();

    int getSearchSelectColor();

    List<OFDSemantics> getSemantics();

    int getSignFontColor();

    float getSignFontSize();

    String getSignType();

    int getSignaturesCount();

    List<OFDSignature> getSignaturesInfo();

    Map<String, Object> getStandardMetadata();

    int getTempBoxColor();

    TextFragment getTextFieldCurrentTextChild();

    List<TextFragment> getTextFieldSelectText();

    float getTextLinespacing();

    float getTopCoverHeight();

    Underline getUnderline();

    String getUserID();

    String getUserName();

    RectF getVisibleRectfOfdView();

    int getWriteTouchMode();

    float getZoom();

    void setZoomEnabled(boolean enabled);

    void fitWidth();

    boolean isZoomEnabled();

    boolean modifyAnnotation(int page, OFDAnnotation annotation, NoteStroke listener);

    void addPictureStamp(int mode, List<Integer> pages, float x, float y, int alignment, RectF rect,
            String imagePath);

    int placeTextFragments(int page, RectF rect, List<TextFragment> fragments, boolean notify);

    boolean isFitWidth();

    int getVisualPageIndex(int page);

    void setScrollBarVisible(boolean visible);

    void updateAnnotationModel(AnnotationModel model);

    void setAnnotationImage(String annotationId, Bitmap bitmap);

    void highlightRects(int page, List<OFDRectF> rects, boolean clearOld, String color, boolean scroll);

    boolean copyPage(int fromPage, int toPage);

    boolean addSealAt(float x, float y, List<Integer> pages, String sealId, String pin, IndexedResultListener callback);

    boolean isScrollEnabled();

    boolean checkPassword(String user, String password);

    void resetView();

    boolean isSinglePage();

    boolean loadDocumentWithPassword(OFDStream stream, String password);

    void setMetadataValue(String key, String value);

    Map<String, Object> getPageProperties(int page);

    boolean isSelectMode();

    boolean isEraserMode();

    boolean isTextSelectMode();

    boolean isSearchHighlight();

    void stopSearch();

    void setSinglePage(boolean singlePage);

    int findText(String keyword, String range);

    boolean isAutoSave();

    int insertTextBox(int page, RectF rect, String text, String fontName, float fontSize, int fontColor,
            int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough);

    void addTextStampWithTag(int mode, List<Integer> pages, float x, float y, int alignment, RectF rect,
            String text, String fontName, int color, String tag);

    void clearHighlights();

    void setShowSignatures(boolean show);

    boolean isShowSignatures();

    OFDAnnotation getAnnotationById(int pageIndex, long currentNoteId);

    void setAnimationEnabled(boolean enabled);

    int getPageOffset(int page);

    void bringAnnotationToFront(AnnotationModel model);

    void setLoadingVisible(boolean visible);

    boolean isLoadingVisible();

    void addAnnotationText(int pageIndex, float offsetX, float offsetY, String annotationText);

    boolean addSealOnPage(float x, float y, int page, String sealId, String pin, IndexedResultListener callback);

    boolean isAnimationEnabled();

    List<SearchText> searchText(String keyword, OnSearchCallback callback);

    int addTextField(int page, int type, float x, float y, RectF rect, String text, String fontName, float fontSize,
            int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline,
            boolean strikeThrough);

    boolean addFileResource(FileResource resource, int page);

    boolean hasSelectedText();

    List<OFDAnnotation> getPageAnnotations(int page);

    int addTextFieldFragmentsWithTag(int page, int type, float x, float y, RectF rect,
            List<TextFragment> fragments, boolean notify, String tag);

    void cancelSelection();

    boolean hasAnnotations();

    int addTextAnnotationAtRotated(int page, float x, float y, String text, String fontName, float fontSize,
            int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline,
            boolean strikeThrough, float rotation);

    void nextPage();

    void previousPage();

    int getPageDistance(int fromPage, int toPage);

    void showAnnotation(OFDAnnotation annotation);

    void onResume();

    void closeAsync(AnimationCallback callback);

    boolean isModified();

    List<VerifyInfo> getVerifyInfoForPage(int pageIndex, int annotationIndex);

    long insertAnnotationAsync(int page, OFDAnnotation annotation, NoteStroke listener);

    void setDoublePage(boolean doublePage);

    List<Seal> getSeals(String pin, IndexedResultListener callback);

    boolean isDoublePage();

    boolean isVerticalScroll();

    List<OutLine> getChildOutlines(int index);

    boolean isPenEnabled();

    boolean setPageAttribute(int page, String key, String value);

    int updateTextAnnotationById(int page, String id, String text, String fontName, float fontSize, int fontColor,
            int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough);

    boolean hasLayer(String layerName);

    boolean isHighlightMode();

    boolean exportAnnotations(String path, List<AType> types, boolean overwrite);

    boolean isTextEditMode();

    int getPageLayerCount(int page);

    boolean exportPagesTo(OFDStream stream, int[] pages);

    float convertToPageUnit(float value);

    int getPageSignatureCount(int page);

    boolean isSignatureSelected();

    byte[] exportPagesBytes(String password, boolean flatten, boolean compress, int[] pages);

    long addAnnotationToPage(int page, OFDAnnotation annotation, boolean select);

    List<OFDAction> getAnnotationActions(int page, long annotationId);

    void moveSignature(int page, float x, float y);

    void showRect(OFDRectF rect, int page, boolean animate);

    boolean isSelectionVisible();

    /**
     * One form of setAdminMode takes only a boolean, and the other prefixes an int mode. A call
     * with a single boolean resolves to the one-argument form. setAutoCleanModeOperateDone is
     * overloaded the same way.
     */
    void setAdminMode(int mode, boolean enabled);

    void setAdminMode(boolean enabled);

    void setAnnotArrowType(AnnotationModel model, int arrowType);

    void setAnnotBgColor(int type, int color);

    void setAnnotColor(int page, long annotationId, int color);

    void setAnnotCustomParameter(String key, String value);

    void setAnnotFill(int page, long annotationId, boolean fill);

    void setAnnotLimitRectF(Map<Integer, OFDRectF> limits);

    void setAnnotLineDashPath(AnnotationModel model, float[] dashPath);

    void setAnnotLineWidth(AnnotationModel model, float width);

    void setAnnotNoteStrokeColor(int type, int color);

    void setAnnotNoteStrokeSelectColor(int type, int color);

    /**
     * setAnnotPic is overloaded on Bitmap versus String. A literal null second argument matches
     * both overloads, neither is more specific, and the call does not compile without a cast.
     */
    void setAnnotPic(AnnotationModel model, Bitmap bitmap);

    void setAnnotPic(AnnotationModel model, String path);

    void setAnnotTitleBgColor(int type, int color);

    void setAnnotViewVisible(int type, boolean visible);

    void setArrowType(int arrowType);

    void setAutoCleanModeOperateDone(int mode, boolean autoClean);

    void setAutoCleanModeOperateDone(boolean autoClean);

    void setAutoSign(boolean autoSign);

    void setAutoValid(boolean autoValid);

    void setAutoVoiceLocation(boolean autoVoiceLocation);

    void setBottomCoverHeight(float height);

    void setBoxColor(int color);

    void setBoxPathEffect(PathEffect pathEffect);

    void setCachePen(boolean cachePen);

    void setCachePenUUID(String uuid);

    void setChangeOperate(int mode, boolean changeOperate);

    void setClickEmptySave(boolean clickEmptySave);

    void setConfigurationChanged(boolean changed);

    /**
     * The setContentBox overloads take (boolean, float), (boolean, float, boolean) and (boolean,
     * boolean, float, boolean). In the four-argument form the float moves to third place, so
     * argument positions are not stable across overloads.
     */
    void setContentBox(boolean enabled, float padding);

    void setContentBox(boolean enabled, float padding, boolean equalSize);

    void setContentBox(boolean enabled, boolean autoFit, float padding, boolean equalSize);

    void setContentRect(float left, float top, float right, float bottom);

    void setCurrentAnnotRotate(float rotate);

    /**
     * The parameter is the concrete HashMap<Integer, ArrayList<GraphicUnit>>, so a Map or List of
     * another class must be copied into those types before the call. getPageGraphics, by contrast,
     * returns the interface type List<GraphicUnit>.
     */
    void setCurrentSemantics(HashMap<Integer, ArrayList<GraphicUnit>> semantics);

    void setDashPattern(float[] pattern);

    void setDataTag(String dataTag);

    void setDefaultPage(int page);

    void setDefaultPen(int pen);

    void setDefaultRealXYPage(float x, float y, int page);

    void setDoubleTabScale(boolean enabled);

    void setDoubleZoom(float zoom);

    void setEnableEraser(boolean enable);

    void setEnableEraserSavedPen(boolean enable);

    void setEnabledMagnifier(boolean enabled);

    void setEqualContentBoxMinValue(float left, float top, float right, float bottom);

    void setEqualTextSignSizeFollow(boolean follow);

    void setFill(boolean fill);

    void setGestureDistance(int horizontal, int vertical);

    void setHanWangRotation(int rotation);

    void setHideAnnotation(boolean hide);

    void setHistoryPenEvent(boolean enabled);

    void setHorizontalPageCenter(boolean center);

    void setInputTextMode(boolean enabled);

    void setLayerDisplay(int page, String layerName, boolean display);

    void setLongPressOperateAnno(boolean enabled);

    void setLongPressTimeout(long timeout);

    void setMaxZoom(float zoom);

    void setMinPenExp(float exp);

    void setMinPenNoteAnnotHeight(float height);

    void setMinPenNoteAnnotWidth(float width);

    void setMinTextNoteAnnotHeight(float height);

    void setMinTextNoteAnnotWidth(float width);

    void setMinZoom(float zoom);

    void setMode(int mode);

    void setNormalQuality(float quality);

    void setNoteAnnotFold(AnnotationModel model, boolean fold);

    void setNoteAnnotFold(boolean fold);

    void setOfdViewBackgroundColor(int color);

    void setOperateUIMode(int mode);

    void setOperateViewHorizontalMagrin(float margin);

    void setOperateViewVerticalMargin(float margin);

    void setOperationAnnotMargin(float margin);

    void setOperationMaxRatio(float ratio);

    void setPageFlipVelocity(int minVelocity, int maxVelocity);

    /**
     * setPaintColor, setPaintDensity, setPaintWidth, setPenPreTaper, setPenTaper and
     * setSpeedConstant each take an int pen first. This is the same int type used by setDefaultPen
     * and getDefaultPen.
     */
    void setPaintColor(int pen, int color);

    void setPaintDensity(int pen, float density);

    void setPaintWidth(int pen, float width);

    void setPenModeEnableMove(boolean enable);

    void setPenOvalRatio(float ratio);

    void setPenPreTaper(int pen, float taper);

    void setPenTaper(int pen, float taper);

    void setPenToFinger(boolean penToFinger);

    void setPenWidthFollowZoom(boolean follow);

    void setPreLoadText(String text);

    void setPreLoadTextColor(int color);

    void setPreLoadTextSize(float size);

    void setPreLoadTextTypeface(Typeface typeface);

    void setProject(String project);

    void setProtectEye(boolean enabled, int color);

    void setReadOnlyMode(boolean readOnly);

    void setRenderAnnotByUserIds(List<String> userIds);

    /**
     * Each longer setScrollBar overload extends the shorter one with a single trailing parameter:
     * first an int margin, then a float ratio.
     */
    void setScrollBar(View scrollBar, boolean enabled);

    void setScrollBar(View scrollBar, boolean enabled, int margin);

    void setScrollBar(View scrollBar, boolean enabled, int margin, float ratio);

    void setSearchNormalColor(int color);

    void setSearchSelectColor(int color);

    void setSelectInMode(boolean enabled);

    void setShowLastTip(boolean show);

    void setSideKeyEnable(boolean enable);

    void setSideKeyEraser(boolean eraser);

    void setSignAfterIndentation(float indentation);

    void setSignBitmp(Bitmap bitmap, RectF rect);

    void setSignBold(boolean bold);

    /**
     * The second parameter is the nested type Signature.SignDate.Prov, reached through the
     * imported Signature class.
     */
    void setSignDate(String date, Signature.SignDate.Prov prov);

    void setSignFontColor(int color);

    void setSignFontName(String name);

    void setSignFontSize(float size);

    void setSignIndentation(float indentation);

    void setSignInsideHorizontal(String horizontal);

    void setSignItalic(boolean italic);

    void setSignLocation(int page, float x, float y);

    void setSignNameMultiLine(boolean multiLine);

    void setSignSingleLine(boolean singleLine);

    void setSignTimeFormat(String format);

    void setSignTimeIndentation(float indentation);

    void setSignType(String type);

    void setSingleLandScapeFill(boolean fill);

    void setSinglePortraitFill(boolean fill);

    void setSoftPen(boolean soft);

    void setSpeedConstant(int pen, float constant);

    void setSwipeVertical(boolean vertical);

    void setSyncPcClient(boolean sync);

    void setTempBoxColor(int color);

    void setTextAutoScale(boolean autoScale);

    /**
     * setTextFieldFont* and setTextFieldSelectFont* form two parallel groups of seven setters with
     * matching parameter types: background color, bold, color, italic, name, size and underline.
     */
    void setTextFieldFontBackgroundColor(int color);

    void setTextFieldFontBold(boolean bold);

    void setTextFieldFontColor(int color);

    void setTextFieldFontItalic(boolean italic);

    void setTextFieldFontName(String name);

    void setTextFieldFontSize(float size);

    void setTextFieldFontUnderLine(boolean underline);

    void setTextFieldSelectFontBackgroundColor(int color);

    void setTextFieldSelectFontBold(boolean bold);

    void setTextFieldSelectFontColor(int color);

    void setTextFieldSelectFontItalic(boolean italic);

    void setTextFieldSelectFontName(String name);

    void setTextFieldSelectFontSize(float size);

    void setTextFieldSelectFontUnderLine(boolean underline);

    void setTextLineEndPunctuation(boolean enabled);

    void setTextLinespacing(float spacing);

    void setTextNoteAttibute(String fontName, float fontSize, int color);

    /**
     * The four setThirdPartWalterMark overloads take 1, 5, 11 and 6 arguments, so the argument
     * count alone picks the overload. The five-argument form takes rotation as an int while the
     * others take a float. The six-argument form places color before the Typeface and textSize
     * after alpha.
     */
    void setThirdPartWalterMark(Bitmap bitmap);

    void setThirdPartWalterMark(String text, float textSize, Typeface typeface, int color, int rotation);

    void setThirdPartWalterMark(String text, float textSize, Typeface typeface, int color, int alpha,
            String secondText, String dateFormat, float rotation, float horizontalSpacing, float verticalSpacing,
            float offset);

    void setThirdPartWalterMark(String text, int color, Typeface typeface, int alpha, float textSize,
            float rotation);

    void setThumbnailLoad(boolean load);

    void setTopCoverHeight(float height);

    void setUnderline(Underline underline);

    void setUserID(String userId);

    void setUserName(String userName);

    void setWaterMarkView(View view, WaterMarkCallback callback);

    /**
     * The horizontal group (dash array, width, color) and the vertical group have identical types
     * in identical order, so exchanging the groups compiles. areas uses the same Map<Integer,
     * OFDRectF> shape as setAnnotLimitRectF.
     */
    void setWriteGuideLine(Map<Integer, OFDRectF> areas, boolean enabled, boolean showHorizontal,
            boolean showVertical, float[] horizontalDash, float horizontalWidth, int horizontalColor,
            float[] verticalDash, float verticalWidth, int verticalColor, float spacing);

    void setWriteTouchMode(int mode);

    boolean deletePage(int page);

    void exitSignMode(boolean save, AnimationCallback callback);

    void setAnnotationRemark(AnnotationModel model, String remark);

    boolean insertPageFromFile(String path, int page, String password);

    void showThumbnails();

    boolean importAnnotations(String path, List<AType> types);

    /**
     * This is the only member whose parameter comes from the imported tqlpencomm package. It
     * receives input one Dot at a time, in contrast to the List<OneStroke> batches of
     * addPenStrokes.
     */
    void onPenDot(Dot dot);

    void hideThumbnails();

    boolean saveMetadata(Map<String, String> metadata);

    int addTextFragmentsAt(int page, String id, float x, float y, List<TextFragment> fragments, boolean notify);

    void setVerticalScroll(boolean vertical);

    void clearInk();

    void highlightRect(int page, OFDRectF rect, boolean scroll);

    void setSelectMode(boolean enabled);

    byte[] exportPagesWithPassword(String password, int[] pages);

    int setTextStyle(AnnotationModel model, String text, String fontName, float fontSize, int fontColor,
            int backgroundColor, boolean bold, boolean italic, boolean underline, boolean strikeThrough);

    void setTextBoxVisible(boolean visible);

    List<OesCert> getCertificates(String pin, IndexedResultListener callback);

    boolean keepPages(int[] pages);

    /**
     * Like addSealToPages, this method takes pages, pin and a callback, but it returns void rather
     * than boolean and prefixes an int mode.
     */
    void placeSealOnPages(int mode, List<Integer> pages, float x, float y, String sealId, String pin,
            IndexedResultListener callback);

    void saveState();

    boolean insertPages(int position, int count, String path);

    List<OFDAnnotation> getModifiedAnnotations(boolean clear);

    void removePenStrokes(List<OneStroke> strokes);

    void commitPenStrokes();

    void setPageLocked(int page, boolean locked);

    boolean isAnnotationLocked(int page, long annotationId);

    boolean savePages(boolean flatten, boolean compress, int[] pages);

    void setMagnifierVisible(boolean visible);

    boolean isTextFieldFocused();

    int updateTextAnnotationAt(int page, float x, float y, String text, String fontName, float fontSize,
            int fontColor, int backgroundColor, boolean bold, boolean italic, boolean underline,
            boolean strikeThrough);

    Matrix getPageMatrix(int page);

    int addTextFragmentsAtRotated(int page, float x, float y, List<TextFragment> fragments, boolean notify,
            float rotation);

    boolean signAnnotation(int page, long annotationId, String sealId, String pin, IndexedResultListener callback);

    List<GraphicUnit> getPageGraphics(int page);

    /**
     * Keys are Integer and values are List<Long>, the boxed forms of the int page and long
     * annotationId used by the single-annotation methods.
     */
    void deleteAnnotationsByPage(Map<Integer, List<Long>> annotationIds);

    void zoomAt(int page, float x, float y, float zoom);

    void setFitPage(boolean fitPage);

    int getPageObjectCount(int page);

    void setOperationEnabled(boolean enabled);

    boolean addAttachmentFile(String name, String path, boolean overwrite);

    boolean isOperationEnabled();

    void setSearchCaseSensitive(boolean caseSensitive);

    boolean isPageLocked(int page);

    /**
     * notify and refresh are adjacent booleans. The int result matches setAnnotationContent and
     * setTextStyle rather than the void updateAnnotationModel.
     */
    int saveAnnotationModel(AnnotationModel model, boolean notify, boolean refresh);

    int placeTextFragmentsAt(int page, String id, float x, float y, List<TextFragment> fragments, boolean notify,
            float rotation);

    /**
     * setCustomMetadataValue, setMetadataValue and getMetadataValue use String keys and values.
     * updateCustomMetadata and saveMetadata take Map<String, String>, while getCustomMetadata and
     * getAllMetadata return Map<String, Object>, so values read back need a cast.
     */
    void setCustomMetadataValue(String key, String value);

    void setVoiceInputEnabled(boolean enabled);
}
