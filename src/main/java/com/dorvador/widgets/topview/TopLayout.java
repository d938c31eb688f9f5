/*
 * Hosts the popup note views (an expanded NoteView or a collapsed FoldView) and the XEditText for
 * in-place text annotations, layered above the document. Its onDraw paints the current
 * annotation's previews, the draw box, temp-change markings and, while a pan is in progress, the
 * watermark. Note models come from OFDView's map of per-page note lists. loadNotes rebuilds that
 * map on the executor and hands it to noteHandler, which swaps it into the core and re-adds views.
 * Pan, resize and configuration changes follow one sequence: saveNoteState snapshots the current
 * model, the views are removed, then re-added later and laid out through the page matrix plus the
 * offset. Attaching starts the AnnotationRenderTask that onTileLoaded feeds, and detaching cancels
 * it.
 */
package com.dorvador.widgets.topview;

import listener.OnOperateListener;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import listener.OnTextChangeListener;

import richtext.Line2;

import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.tasks.PageSizeTask;
import com.dorvador.ofdview.tasks.AnnotationRenderTask;
import com.dorvador.ofdview.tools.BitmapUtils;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.AnnotationBitmapDrawer;
import com.dorvador.ofdview.tools.OfdUtils;
import com.dorvador.widgets.note.NoteAnnotationRenderer;
import com.dorvador.widgets.richtextview.XEditText;

import animation.NoteStroke;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顶层，在最上层
 */
public class TopLayout extends FrameLayout {

    private final static String logTag = "TopLayout";
    /**
     * Installed on the canvas at the start of onDraw so annotation drawing and bitmap scaling are
     * anti-aliased and filtered.
     */
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Blue fill paint that drawNote passes to NoteAnnotationRenderer for the current note.
     */
    private Paint paint;
    private OFDView ofdView;
    /**
     * Non-null only between startLoadTask and cancelTasks; startLoadTask returns early while it is
     * set, so at most one task exists, and onTileLoaded drops tiles while it is null.
     */
    private AnnotationRenderTask preloadTask;
    /**
     * True between onPanStart and onPanEnd; onDraw paints the watermark only while it is set.
     */
    private boolean drawPage;
    /**
     * Extra translation applied after the content-rect translation in onDraw and added to child
     * margins in layoutViewAt, so drawn annotations and child views move together; set through
     * setOffset.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * Fold state copied into every model that loadNotes builds and into the visible models in
     * setNoteAnnotFold.
     */
    private boolean noteAnnotFold;

    /**
     * Only the background block in loadNotes locks on this, so two overlapping note loads build
     * and post their maps one after the other.
     */
    Object mapLock = new Object();

    /**
     * Receives the map built by loadNotes on the executor and applies it on the thread whose
     * looper this handler bound to when the view was constructed.
     */
    private Handler noteHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The object is always the HashMap built in loadNotes: page index to popup-annotation
            // models, holding only pages with at least one such model.
            Map<Integer, List<AnnotationModel>> maps = (Map<Integer, List<AnnotationModel>>) msg.obj;
            // Old views are detached while the old map is still installed, because removeNoteViews
            // finds them through the models of the current map.
            removeNoteViews();
            ofdView.getOfdViewCore().setMapNotes(maps);
            loadNoteViews();
        }
    };

    public TopLayout(OFDView ofdView, @NonNull Context context) {
        this(ofdView, context, null);
    }

    public TopLayout(OFDView ofdView, @NonNull Context context, @Nullable AttributeSet attrs) {
        this(ofdView, context, attrs, 0);
    }

    /**
     * Every constructor ends here; ofdView must be non-null, since nearly every method
     * dereferences it.
     */
    public TopLayout(OFDView ofdView, @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ofdView = ofdView;
        init();
    }

    /* 初始化 */
    private void init() {
        // FrameLayout skips onDraw by default; without this flag none of the overlay annotations
        // would be painted.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        //把画布的初始状态进行改变
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with cancelTasks in onDetachedFromWindow, so reattaching creates a fresh render
        // task.
        startLoadTask();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Errors during cancellation are printed and swallowed, so the detach itself still
        // completes.
        try {
            cancelTasks();
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The state is saved before the views are removed, because saveNoteState reads the pen
        // bitmap and text from the live NoteView and XEditText.
        saveNoteState();
        removeNoteViews();
        removeEditTexts();
        super.onConfigurationChanged(newConfig);
        // Re-adding is deferred to a later main-thread message, so the views are laid out again
        // with page matrices for the new configuration.
        post(new Runnable() {
            @Override
            public void run() {
                loadNoteViews();
                restoreEditText();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size event with unchanged dimensions keeps the current views and skips the rebuild.
        if (w == oldw && h == oldh) {
            return;
        }
        AnnotationModel model = ofdView.getAnnotationModel();
        // The expanded note's bitmap is recycled first. saveNoteState then treats it as recycled
        // and takes a fresh copy from the NoteView at its current state.
        if (model != null&&model.getMode()==50&&!model.isFold()){
            OfdUtils.recycleBitmap(model.getBitmap());
        }
        saveNoteState();
        removeNoteViews();
        // Records whether an edit box was attached before removal; only then is restoreEditText
        // run after the views are reloaded.
        boolean thisOne = false;
        if (model != null
                && ofdView.getOfdViewCore().isEditableMode(model.getMode())) {
            if (model.getEditText() != null
                    && model.getEditText().getParent() != null) {
                thisOne = true;
                removeEditTexts();
            }
        }
        final boolean finalThisOne = thisOne;
        post(new Runnable() {
            @Override
            public void run() {
                loadNoteViews();
                if (finalThisOne) {
                    restoreEditText();
                }
            }
        });
    }

    /**
     * Recreates the edit box only when the current model is in an editable mode, the view is on
     * its last page and text input is active. Otherwise it does nothing.
     */
    private void restoreEditText() {
        AnnotationModel model = ofdView.getAnnotationModel();
        if (model == null) {
            return;
        }
        try {
            if (ofdView.getOfdViewCore().isEditableMode(model.getMode())
                    && ofdView.isLastPage()) {
                if (model.isTextInputing()) {
                    createEditText(model, false);
                    // The bitmap snapshot that drawPenStroke painted while no edit box existed is
                    // dropped once the new box has been posted, so the text is not shown twice.
                    model.getEditText().post(new Runnable() {
                        @Override
                        public void run() {
                            // 去掉位图
                            if (model != null) {
                                model.setBitmap(null);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            DebugLogger.error(logTag, e.getMessage());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a loaded document there are no pages to map annotations onto, so nothing is
        // drawn.
        if (ofdView.getDocument() == null) return;
        //辅助的类，为了抗锯齿
        canvas.setDrawFilter(drawFilter);
        // Drawing below uses content coordinates shifted by the offset. Both translations are
        // undone in reverse order at the end, so child views are drawn on an untranslated canvas.
        canvas.translate(ofdView.getContentRect().left, ofdView.getContentRect().top);
        canvas.translate(offsetX, offsetY);
        if (drawPage){
            ofdView.getOfdViewCore().drawWatermark(canvas);
        }
        AnnotationModel model = ofdView.getAnnotationModel();
        if (model != null) {
            // The current popup note is painted directly only while ofdView reports isAnimating.
            if (ofdView.isAnimating()) {
                drawNote(canvas, model);
            }
            // Accumulated pen strokes are previewed only on the last page, and only for an
            // editable-mode model that is taking text input.
            if (ofdView.isLastPage()) {
                //笔迹累积，预览效果
                if (ofdView.getOfdViewCore().isEditableMode(model.getMode())
                        && model.isTextInputing()) {
                    drawPenStroke(canvas, model);
                }
            }
            if (model.isDrawBox()) {
                ofdView.getOfdViewCore().drawDrawBox(canvas, model);
            }
            if (model.isTempChange()) {
                //批注替换，添加修订波浪线
                ofdView.getOfdViewCore().drawTempChange(canvas, model);
            }
        }
        canvas.translate(-offsetX, -offsetY);
        canvas.translate(-ofdView.getContentRect().left, -ofdView.getContentRect().top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined; once a down is intercepted, the rest of that gesture goes
        // to this layout's own touch handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ofdView.isAnimating()) {
                // Converts screen coordinates to page coordinates; null means the touch is on no
                // page, so normal dispatch applies.
                float[] points = ofdView.getOfdViewCore().screenToPagePoint(ev.getX(), ev.getY());
                if (points == null) {
                    return super.onInterceptTouchEvent(ev);
                }
                PointF point = new PointF(points[0], points[1]);
                if (getChildCount() > 0) {
                    // Walks from the top-most child down, so the note drawn above others is tested
                    // first.
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        View v = getChildAt(i);
                        if (v instanceof NoteView) {
                            NoteView noteView = (NoteView) v;
                            AnnotationModel model = noteView.getAnnotationModel();
                            if (model.isFold()) {//打开了的弹框才拦截，收起来的不拦截
                                continue;
                            }
                            RectF noteRect = model.getStickyBoundary();
                            // The first expanded note containing the point decides the outcome. It
                            // intercepts only if the title or bottom strip is hit; any other hit
                            // breaks out so its body still gets the touch and notes beneath are
                            // not tested.
                            if (noteRect != null
                                    && noteRect.contains(point.x, point.y)) {
                                RectF titleRect = model.getStickyTitleBoundary();
                                RectF bottomRect = model.getStickyBottomBoundary();
                                if (titleRect.contains(point.x, point.y)
                                        || bottomRect.contains(point.x, point.y)) {
                                    return true;
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 更新当前标注位置
     */
    private void refreshAnnotations() {
        // Repositions the views that already exist for visible users' notes, and the current edit
        // box, without recreating them. It is only reached from refreshNotes on the main thread.
        Map<Integer, List<AnnotationModel>> mapNotes = ofdView.getMapNotes(); // note 可能会很多啊
        if (mapNotes != null) {
            for (Integer key : mapNotes.keySet()) {
                List<AnnotationModel> list = mapNotes.get(key);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (OfdUtils.isUserVisible(ofdView.getOfdViewCore(), list.get(i).getUserId())) {
                            layoutNoteView(list.get(i));
                        }
                    }
                }
            }
        }
        if (ofdView.isLastPage()) {
            AnnotationModel m = ofdView.getAnnotationModel();
            if (m != null && ofdView.getOfdViewCore().isEditableMode(m.getMode())) {
                layoutEditText(m);
            }
        }
    }

    /* 重新布局 */
    private void layoutViewAt(View view, RectF rect, int currentPage) {
        if (view == null) {
            return;
        }
        Path path = new Path();
        path.addRect(rect, Path.Direction.CW);
        // Example: a matrix scaling by 2 and translating by (10,20) maps page rect (5,5,15,10) to
        // (20,30,40,40). That gives a 20x10 child with leftMargin 20+offsetX; float values are
        // truncated toward zero by the casts.
        path.transform(ofdView.getPageMatrixOf(currentPage));
        path.computeBounds(rect, true);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                (int) (rect.width()),
                (int) (rect.height()));
        layoutParams.leftMargin = (int) (rect.left + offsetX);
        layoutParams.topMargin = (int) (rect.top + offsetY);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Notes are built on document load only while ofdView reports isAnimating; loadNotes checks
     * this again itself.
     */
    public void onDocumentLoaded(Document doc) {
        if (ofdView.isAnimating()) {
            loadNotes();
        }
    }

    public void refreshNotes() {
        // On the main thread it redraws and relays the children immediately. From any other thread
        // it only posts a redraw, and child views keep their old positions.
        if (Thread.currentThread()== Looper.getMainLooper().getThread()){
            invalidate();
            refreshAnnotations();
        }else {
            postInvalidate();
        }

    }

    /**
     * 取消任务
     */
    public void cancelTasks() {
        if (preloadTask != null) {
            preloadTask.cancel(true);
            preloadTask = null;
        }
        removeNoteViews();
        removeEditTexts();
    }

    /**
     * 启动任务
     */
    public void startLoadTask() {
        // Exceptions from task creation or submission are printed, and preloadTask may stay set if
        // submission fails after assignment.
        try {
            if (preloadTask != null) {
                return;
            }
            preloadTask = new AnnotationRenderTask(ofdView);
            preloadTask.executeOnExecutor(ofdView.getExecutorService(), new Void[]{});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the render task's queued work but keeps the task itself, unlike cancelTasks.
     */
    public void stopLoading() {
        if (preloadTask != null) {
            preloadTask.clearTasks();
        }
    }

    /**
     * The three ...2 getters return null when the model or its expanded NoteView is absent, so
     * folded notes yield null.
     */
    public RectF getPenRect2(AnnotationModel model) {
        if (model != null && model.getStickyView() != null) {
            return model.getStickyView().getPenRect();
        }
        return null;
    }

    public List<TextFragment> getTextNoteList2(AnnotationModel model) {
        if (model != null && model.getStickyView() != null) {
            return model.getStickyView().getTextNoteList();
        }
        return null;
    }

    public List<TextFragment> getTextNoteParaList2(
            AnnotationModel model) {
        if (model != null && model.getStickyView() != null) {
            return model.getStickyView().getTextNoteParaList();
        }
        return null;
    }

    /* 保存当前标注的位图或文字，视图重建后恢复 */
    private void saveNoteState() {
        try {
            AnnotationModel model = ofdView.getAnnotationModel();
            if (model != null) {
                if (model.getMode() == 50) {
                    if (!model.isFold()) {
                        Bitmap bitmap = model.getBitmap();
                        if (bitmap == null || bitmap.isRecycled()) {
                            model.setBitmap(getPenBitmap(model));
                        }
                    }
                } else if (model.getMode() == 51) {
                    List<TextFragment> textNoteList = getTextNoteList2(model);
                    List<TextFragment> textNoteParaList = getTextNoteParaList2(model);
                    if (textNoteParaList != null) {
                        model.setNewFragments(textNoteList);
                        model.setFragments(textNoteParaList);
                    }
                } else if (ofdView.getOfdViewCore().isEditableMode(model.getMode()) && ofdView.isLastPage()
                        && model.isTextInputing()) {
                    saveEditTextFragments(model);
                    Bitmap bitmap = OfdUtils.renderEditTextBitmap(model);
                    if (bitmap != null) {
                        model.setBitmap(bitmap);
                    }
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            DebugLogger.error(logTag, error.getMessage());
        }
    }

    public synchronized void removeNoteViews() {
        // View removal must happen on the UI thread, so the work is handed to
        // OfdUtils.runOnMainThread rather than run on the caller's thread.
        OfdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, List<AnnotationModel>> mapNotes = ofdView.getMapNotes();
                if (mapNotes != null) {
                    for (Integer key : mapNotes.keySet()) {
                        List<AnnotationModel> list = mapNotes.get(key);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                AnnotationModel model = list.get(i);
                                removeNoteView(model);
                            }
                        }
                    }
                }
                // A second pass over the children removes NoteView and FoldView instances that no
                // model in the map still references.
                if (getChildCount() > 0) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View v = getChildAt(i);
                        if (v != null
                                && (v instanceof NoteView||v instanceof FoldView)) {
                            removeView(v);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same two-step removal as removeNoteViews, for the current model's edit box and then any
     * stray XEditText children.
     */
    public synchronized void removeEditTexts() {
        AnnotationModel model = ofdView.getAnnotationModel();
        if (model != null) {
            removeEditText(model);
        }
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v != null && v instanceof XEditText) {
                    removeView(v);
                }
            }
        }
    }

    /**
     * Hides the keyboard before detaching and clears the model's reference, so createEditText
     * later builds a new box.
     */
    public void removeEditText(AnnotationModel model) {
        if (model == null) {
            return;
        }
        try {
            XEditText editText = model.getEditText();
            if (editText != null) {
                OfdUtils.hideSoftInput(getContext(), editText);
                removeView(editText);
                model.setEditText(null);
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /* 移除批注文件对应的view */
    public void removeNoteView(AnnotationModel model) {
        if (model == null) {
            return;
        }
        try {
            NoteView noteView = model.getStickyView();
            if (noteView != null) {
                // Type 1 views hide the keyboard through this layout's window token, and type 0
                // views lose their bottom line; both are still removed below.
                if (noteView.getType() == 1) {
                    OfdUtils.hideSoftInput(getContext(), this);
                } else if (noteView.getType() == 0) {
                    noteView.setShowBottomLine(false);
                }
            }
            removeView(noteView);
            model.setStickyView(null);
            FoldView foldView = model.getFoldView();
            if (foldView != null) {
                removeView(foldView);
                model.setFoldView(null);
            }
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * Runs only while isAnimating. It removes current views, then on the executor asks the core
     * for each page's annotations and keeps only popup stamps. Each page's models are given the
     * current fold flag and sent to noteHandler.
     */
    public void loadNotes() {
        if (!ofdView.isAnimating()) {
            return;
        }
        removeNoteViews();
        ofdView.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (mapLock) {
                    Map<Integer, List<AnnotationModel>> mapModels = new HashMap<>();
                    for (int i = 0; i < ofdView.getPageCount(); i++) {
                        List<OFDAnnotation> tempAnnotations = ofdView.getOfdViewCore().getAnnotationsByPage(i);
                        List<AnnotationModel> models = new ArrayList<>();
                        for (OFDAnnotation annotation : tempAnnotations) {
                            if (OfdUtils.isPopupStamp(annotation.getType(), annotation.getSubtype())) {
                                AnnotationModel model = AnnotationModelFactory.buildModelFromCore(ofdView.getOfdViewCore(),
                                        annotation);
                                model.setFold(isNoteAnnotFold());
                                // Inserting at index 0 reverses the core's order. Example: popup
                                // annotations A then B on page 2 produce the list [B, A], and
                                // pages with no popups get no map entry.
                                models.add(0, model);
                            }
                        }
                        if (models.size() > 0) {
                            mapModels.put(i, models);
                        }
                    }
                    Message msg = Message.obtain();
                    msg.obj = mapModels;
                    noteHandler.sendMessage(msg);
                }
            }
        });
    }

    /* 把输入框中的段落写回标注的文字片段 */
    public void saveEditTextFragments(AnnotationModel model) {
        if (ofdView.isLastPage() && model != null && ofdView.getOfdViewCore().isEditableMode(model.getMode())) {
            XEditText editText = model.getEditText();
            if (editText != null) {
                List<Line2> textParagraph = editText.getTextParagraph();
                if (textParagraph != null) {
                    List<TextFragment> fragments = OfdUtils.blocksToFragments(model.getPage(), textParagraph, ofdView);
                    model.setFragments(fragments);
                    model.setNewFragments(fragments);
                }
            }
            // After saving, a mode 27 model in text mode 0 is switched to text mode 1; other modes
            // keep their text mode.
            if (model.getMode() == 27 && model.getTextMode() == 0) {
                model.setTextMode(1);
            }
        }
    }

    /**
     * Re-adds a view for every note whose user is visible, appending each (index -1) so children
     * follow map iteration order.
     */
    public synchronized void loadNoteViews() {
        Map<Integer, List<AnnotationModel>> mapNotes = ofdView.getMapNotes(); // note 可能会很多啊
        if (mapNotes != null) {
            for (Integer key : mapNotes.keySet()) {
                List<AnnotationModel> list = mapNotes.get(key);
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        AnnotationModel model = list.get(i);
                        if (OfdUtils.isUserVisible(ofdView.getOfdViewCore(), model.getUserId())) {
                            loadNoteView(model, -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adding is deferred until the core reports sizes for the model's page, since layout maps the
     * boundary through that page's matrix. The callback may therefore run after this method
     * returns.
     */
    public void loadNoteView(final AnnotationModel model, final int index) {
        ofdView.getOfdViewCore().loadPageIfNeeded(model.getPage(), new PageSizeTask.PageSizeCallback() {
            @Override
            public void onSizesReady(List<Integer> sizes) {
                addNoteView(model, index);
            }
        });
    }

    /**
     * Only modes 50 and 51 get a view. A folded model gets a new FoldView at its fold boundary, an
     * expanded one a new NoteView at its sticky boundary, and any previously attached view is
     * removed first to avoid duplicates.
     */
    private void addNoteView(AnnotationModel model, int zIndex) {
        if (model == null) {
            return;
        }
        try {
            int key = model.getMode();
            if (key == 50
                    || key == 51) {
                //弹框标注，要单独处理
                if (model.isFold()) {
                    FoldView foldView = model.getFoldView();
                    if (foldView != null && foldView.getParent() != null) {
                        removeView(foldView);
                    }
                    foldView = new FoldView(getContext(), ofdView, model);
                    model.setFoldView(foldView);
                    addView(foldView, zIndex);
                    layoutNoteView(model);
                } else {
                    NoteView noteView = model.getStickyView();
                    if (noteView != null && noteView.getParent() != null) {
                        removeView(noteView);
                    }
                    noteView = new NoteView(getContext(), ofdView, model);
                    model.setStickyView(noteView);
                    addView(noteView, zIndex);
                    layoutNoteView(model);
                    if (key == 50) {//笔记标注
                        noteView.showPenNote();
                        OfdUtils.measureWithLayoutParams(noteView);
                        // Only the mapped on-screen size of the boundary is kept; the origin is
                        // reset to (0,0) so the bitmap fills the note from its own top-left
                        // corner.
                        RectF stickyBoundary = OfdUtils.toRectF(model.getBoundary());
                        Path path = new Path();
                        path.addRect(stickyBoundary, Path.Direction.CW);
                        path.transform(ofdView.getPageMatrixOf(model.getPage()));
                        path.computeBounds(stickyBoundary, true);
                        stickyBoundary = new RectF(0f, 0f, stickyBoundary.width(), stickyBoundary.height());
                        Bitmap bitmap = null;
                        // An in-memory bitmap, such as the snapshot saved before a rebuild, takes
                        // precedence. A zero resource id skips the document lookup and leaves the
                        // note without an image.
                        if (model.getBitmap() != null && !model.getBitmap().isRecycled()) {//对话框：如果有图片则填充
                            bitmap = model.getBitmap();
                        } else if (model.getResourceId() != 0) {
                            bitmap = ofdView.getDocument().getImageResource(model.getPage(), model.getId());
                        }
                        noteView.setNoteBitmap(bitmap, stickyBoundary);
                        OFDRectF boundary = model.getBoundary();
                        // The minimum size is passed as a fraction of the boundary and scaled
                        // back. Example: boundary width 200, minimum pen-note width 50 gives a
                        // ratio argument of 0.25; a returned rect 0.6 wide sets min width to 120.
                        RectF noteRatio = BitmapUtils.getTrimmedBounds(bitmap,
                                ofdView.getOfdViewCore().getMinPenNoteAnnotWidth()/boundary.width(),
                                ofdView.getOfdViewCore().getMinPenNoteAnnotHeight()/boundary.height());
                        if (noteRatio != null) {
                            model.setMinWidth(boundary.width() * noteRatio.width());
                            model.setMinHeight(boundary.height() * noteRatio.height());
                        }
                    } else if (key == 51) {//文本标注
                        noteView.showTextNote();
                    }
                }
            }
        } catch (Exception | OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Models outside modes 50 and 51 have their views removed instead of positioned. Views not
     * currently attached are left alone.
     */
    private void layoutNoteView(AnnotationModel model) {
        if (model == null) {
            return;
        }
        int key = model.getMode();
        if (key != 50
                && key != 51) {
            removeNoteView(model);
            return;
        }
        View view = null;
        RectF rectF = null;
        if (model.isFold()) {
            view = model.getFoldView();
            rectF = model.getStickyFoldBoundary();
        } else {
            view = model.getStickyView();
            rectF = model.getStickyBoundary();
        }
        if (view != null && view.getParent() != null) {
            layoutViewAt(view, rectF, model.getPage());
        }
    }

    /**
     * A model no longer in an editable mode loses its edit box; otherwise the box is placed at the
     * model's page boundary.
     */
    private void layoutEditText(AnnotationModel model) {
        if (model == null) {
            return;
        }
        int key = model.getMode();
        if (!ofdView.getOfdViewCore().isEditableMode(key)) {
            removeEditText(model);
            return;
        }
        layoutViewAt(model.getEditText(), OfdUtils.toRectF(model.getBoundary()),
                model.getPage());
    }

    public void onScaleChanged(PointF pivot, float factor) {

    }

    /**
     * Starts drawing the watermark, then snapshots state before tearing views down, so the gesture
     * runs without live child views.
     */
    public void onPanStart(PointF start) {
        drawPage = true;
        saveNoteState();
        removeNoteViews();
        removeEditTexts();
    }

    /**
     * Restores views and the edit box first, then stops the watermark drawing.
     */
    public void onPanEnd(PointF end) {
        loadNoteViews();
        restoreEditText();
        drawPage = false;
    }

    /**
     * Tiles are ignored without a render task, and getMapNotes must be non-null here. A page with
     * no note list has its cache removed and its strokes refreshed at once; otherwise the tile is
     * queued on the render task.
     */
    public void onTileLoaded(int page, float x, float y, OFDRectF pageBounds, OFDRectF pageRect, boolean thumbnail, long key, List<NoteStroke> waters) {
        if (preloadTask != null) {
            Map<Integer, List<AnnotationModel>> mapNotes = ofdView.getMapNotes(); // note 可能会很多啊
            List<AnnotationModel> list = mapNotes.get(page);
            if (list == null) {
                ofdView.getCacheManager().removeCache(page);
                OfdUtils.refreshStickyStrokes(waters);
                return;
            }
            preloadTask.addTask(page, x, y, pageBounds, pageRect, thumbnail, key, waters);
        }
    }

    /**
     * Builds an XEditText sized from the page zoom. Example: scale 3 and horizontal padding 1.2
     * give ceil(3.6) = 4 px, and the frame width is 0.9. Font size and line spacing are converted
     * from points before scaling.
     */
    public void createEditText(AnnotationModel model, boolean isViewer) {
        if (model == null) {
            return;
        }
        try {
            int key = model.getMode();
            if (!ofdView.getOfdViewCore().isEditableMode(key)) {
                return;
            }
            View editText = model.getEditText();
            if (editText != null && editText.getParent() != null) {
                removeView(editText);//应该先remove掉
            }
            XEditText xEditText = new XEditText(getContext(), isViewer);
            xEditText.setTextLineEndPunctuation(ofdView.getOfdViewCore().getLineEndPunctuation());
            xEditText.setViewScale(ofdView.getZoom());
            xEditText.setWordWrap(false);// 不换行
            model.setEditText(xEditText);
            xEditText.setShowCursor(model.isStroke());
            float scale = ofdView.getPageZoom(model.getPage());
            xEditText.setFrameWidth(scale * 0.3f);
            int paddingH = (int) Math.ceil(model.getTextPaddingHorizontal() * scale);
            int paddingV = (int) Math.ceil(model.getTextPaddingVertical() * scale);
            xEditText.setPadding(paddingH, paddingV, paddingH, paddingV);
            xEditText.setTextColor(model.getFontColor());
            xEditText.setEditable(true);
            xEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    scale * OfdUtils.ptToMm(model.getFontSize()));
            float lineSpace = scale * OfdUtils.ptToMm(model.getLinespacing());
            String fontPath = Dom.getFontPath(model.getFontName());
            xEditText.setLinespace(lineSpace);
            Typeface typeface = TextUtils.isEmpty(fontPath)?
                    null:OfdUtils.loadTypeface(fontPath);
            xEditText.setFontName(model.getFontName(), typeface);
            // In text mode 0 the boundary's right edge is stretched to the page width, or the
            // content box's right edge when signing is open. The mapped width then becomes the
            // single-line box's maximum width.
            if (model.getTextMode() == 0) {
                //点状文字单独处理
                RectF mRectF = null;
                RectF boundary = OfdUtils.toRectF(model.getBoundary());
                PageWH pageWH = ofdView.getPageInfoMap().get(model.getPage());
                if (pageWH!=null){
                    float maxWidth = pageWH.getWidth(), maxHeight = pageWH.getHeight();
                    if (ofdView.isSignOpen()&&pageWH.getContentBox()!=null){
                        maxWidth = pageWH.getContentBox().right;
                    }
                    boundary.right = maxWidth;
                    Path path = new Path();
                    path.addRect(boundary, Path.Direction.CW);
                    path.transform(ofdView.getPageMatrixOf(model.getPage()));
                    mRectF = new RectF();
                    path.computeBounds(mRectF, true);
                }
                if (mRectF != null) {
                    xEditText.setSingleLine(true);
                    xEditText.setMaxWidth((int) mRectF.width());
                }
            }

            addView(xEditText);

            xEditText.setOnTextChangeListener(new OnTextChangeListener() {
                @Override
                public void onSizeChanged(int modify, int detal, int width, int height) {
                    // Converts the box's pixel size back to page units, rounding up. Example: 301
                    // px at scale 3 gives ceil(100.33) = 101. The scale is fixed at creation, and
                    // the boundary changed is the current model's, edited in place.
                    float w1 = (float) Math.ceil(width / scale);
                    float h1 = (float) Math.ceil(height / scale);
                    AnnotationModel model = ofdView.getAnnotationModel();
                    if (model != null) {
                        OFDRectF boundary = model.getBoundary();
                        boundary.right = boundary.left + w1;
                        boundary.bottom = boundary.top + h1;
                    }
                }
            });
            // Each operate event replaces the core's operate view with a new one built for the
            // current model, then refreshes the core.
            xEditText.setOnOperateListener(new OnOperateListener() {
                @Override
                public void onOperate(boolean resetSelection) {
                    AnnotationModel model = ofdView.getAnnotationModel();
                    if (model != null) {
                        View operateView = model.getView();
                        ofdView.getOfdViewCore().removeOperateView(operateView);
                        operateView = ofdView.getOfdViewCore().createOperateView(model);
                        model.setView(operateView);
                        ofdView.getOfdViewCore().setOperateView(operateView);
                        ofdView.getOfdViewCore().refreshView();
                    }
                }
            });

            // The text is set last, after the box has layout params and has been measured.
            List<TextFragment> frags = model.getFragments();
            layoutEditText(model);
            OfdUtils.measureWithLayoutParams(xEditText);
            xEditText.setText(OfdUtils.fragmentsToBlocks(model.getPage(), frags, ofdView));
        } catch (Exception | OutOfMemoryError ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The page matrix places the model's bitmap, which may be null, in content coordinates.
     */
    public void drawPenStroke(Canvas canvas, AnnotationModel model) {
        if (model == null) {
            return;
        }
        Matrix matrix = ofdView.getPageMatrixOf(model.getPage());
        Bitmap bitmap = model.getBitmap();
        AnnotationBitmapDrawer.getInstance().drawAnnotationBitmap(canvas, model,
                matrix, bitmap, true);
    }

    /**
     * Folded notes are drawn without their bitmap; only expanded ones pass it to the renderer.
     */
    public void drawNote(Canvas canvas, AnnotationModel model) {
        if (model == null) {
            return;
        }
        float scale = ofdView.getPageZoom(model.getPage());
        Matrix matrix = ofdView.getPageMatrixOf(model.getPage());
        Bitmap bitmap = null;
        if (!model.isFold()) {
            bitmap = model.getBitmap();
        }
        NoteAnnotationRenderer.getInstance(ofdView.getContext()).drawWithFlags(canvas, model, paint, matrix, scale, bitmap, true,
                true,true);
    }

    /**
     * Applies only to an expanded mode 50 note outside read-only mode. A zero resource id stops
     * addNoteView from reloading the document image after the pen note is cleared.
     */
    public void resetStickyBitmap(){
        AnnotationModel model = ofdView.getAnnotationModel();
        if (model!=null&&model.getMode() == 50){
            if (model.getStickyView()!=null&&!ofdView.isReadOnlyMode()){
                model.setResourceId(0);
                model.getStickyView().clearPenNote();
            }
        }
    }

    public Bitmap getPenBitmap(AnnotationModel model){
        if (model != null && model.getStickyView() != null) {
            return model.getStickyView().getPenNoteBitmap();
        }
        return null;
    }

    /**
     * setMode and the paint setters below forward to each expanded NoteView; folded models have no
     * sticky view and are skipped. getMapNotes must be non-null here.
     */
    public void setMode(int mode) {
        if (ofdView.getMapNotes().size() > 0) {
            for (Map.Entry<Integer, List<AnnotationModel>> entry : ofdView.getMapNotes().entrySet()) {
                List<AnnotationModel> models = entry.getValue();
                if (models != null) {
                    for (AnnotationModel model : models) {
                        if (model != null && model.getStickyView() != null) {
                            model.getStickyView().setMode(mode);
                        }
                    }
                }
            }
        }
    }

    /**
     * With an empty map only the flag changes, and it takes effect at the next loadNotes.
     * Otherwise visible users' notes are refolded and their views rebuilt.
     */
    public void setNoteAnnotFold(boolean noteAnnotFold) {
        this.noteAnnotFold = noteAnnotFold;
        if (ofdView.getMapNotes().size() > 0) {
            ofdView.clearAnnotationSelection();
            removeNoteViews();
            for (Map.Entry<Integer, List<AnnotationModel>> entry : ofdView.getMapNotes().entrySet()) {
                List<AnnotationModel> models = entry.getValue();
                if (models != null) {
                    for (AnnotationModel model : models) {
                        if (!OfdUtils.isUserVisible(ofdView.getOfdViewCore(), model.getUserId())) {
                            continue;
                        }
                        model.setFold(isNoteAnnotFold());
                    }
                }
            }
            loadNoteViews();
            ofdView.getOfdViewCore().resetView();
        }
    }

    public void setPaintColor(int mode, int paintColor) {
        if (ofdView.getMapNotes().size() > 0) {
            for (Map.Entry<Integer, List<AnnotationModel>> entry : ofdView.getMapNotes().entrySet()) {
                List<AnnotationModel> models = entry.getValue();
                if (models != null) {
                    for (AnnotationModel model : models) {
                        if (model != null && model.getStickyView() != null) {
                            model.getStickyView().setPaintColor(mode, paintColor);
                        }
                    }
                }
            }
        }
    }

    public void setPaintWidth(int mode, float paintWidth) {
        if (ofdView.getMapNotes().size() > 0) {
            for (Map.Entry<Integer, List<AnnotationModel>> entry : ofdView.getMapNotes().entrySet()) {
                List<AnnotationModel> models = entry.getValue();
                if (models != null) {
                    for (AnnotationModel model : models) {
                        if (model != null && model.getStickyView() != null) {
                            model.getStickyView().setPaintWidth(mode, paintWidth);
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards only to NoteView children that are attached now; FoldViews and models without views
     * are unaffected.
     */
    public void setReadOnlyMode(boolean readOnlyMode) {
        setStickyViewReadOnly(readOnlyMode);
    }

    public void setStickyViewReadOnly(boolean readOnlyMode) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != null && v instanceof NoteView) {
                NoteView noteView = (NoteView) v;
                noteView.setReadOnlyMode(readOnlyMode);
            }
        }
    }

    public void setWriteTouchMode(int writeTouchMode) {
        if (ofdView.getMapNotes().size() > 0) {
            for (Map.Entry<Integer, List<AnnotationModel>> entry : ofdView.getMapNotes().entrySet()) {
                List<AnnotationModel> models = entry.getValue();
                if (models != null) {
                    for (AnnotationModel model : models) {
                        if (model != null && model.getStickyView() != null) {
                            model.getStickyView().setWriteTouchMode(writeTouchMode);
                        }
                    }
                }
            }
        }
    }

    public boolean isNoteAnnotFold() {
        return noteAnnotFold;
    }

    /**
     * Re-adds every other note on the current model's page at index 0, walking the list backwards.
     * Example: [A,B,C] with B current adds C, then A, leaving A and C at the bottom of the child
     * stack below B.
     */
    public void refreshPageNotes(AnnotationModel currentModel){
        if (currentModel == null) {
            return;
        }
        Map<Integer, List<AnnotationModel>> mapNotes = ofdView.getMapNotes();
        if(mapNotes!=null){
            List<AnnotationModel> list = mapNotes.get(currentModel.getPage());
            if(list!=null){
                for (int i = list.size()-1; i >=0; i--) {
                    AnnotationModel model = list.get(i);
                    if(!model.equals(currentModel)) {
                        loadNoteView(model, 0);
                    }
                }
            }
        }
    }

    /**
     * Replaces, rather than adds to, the previous offset, then redraws and relays children through
     * refreshNotes.
     */
    public void setOffset(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
        refreshNotes();
    }
}
