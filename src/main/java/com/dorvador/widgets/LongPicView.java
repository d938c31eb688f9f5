/*
 * Shows a document's pages stacked vertically as one long scrollable picture. Pages are rendered
 * in the background and kept in a bitmap cache with a memory bound. A Builder from one of the
 * from* methods sets the options, and build() recycles the view and starts DecodingAsyncTask. Once
 * the view has a size, that task measures the pages and fills pageLayout; onDocumentLoaded then
 * starts RenderingAsyncTask and sets the first offset. Loading, scrolling and flinging set the
 * offset through clampAndSetOffset, which invalidates and requests the visible pages: cached ones
 * are re-stamped, and the rest are rendered off the UI thread and reach TileCache through
 * onTileReady. onDraw paints what TileCache holds, and saveAsImage composes every page into one
 * bitmap on its own thread.
 */
package com.dorvador.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.dorvador.ofdview.PenConstants;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import animation.DocumentLoader;
import animation.DocumentLoadListener;
import animation.ErrorCallback;
import animation.ErrorListener;
import animation.ResetListener;
import progress.ScanView2;

/**
 * Implements the load, error and gesture callbacks itself, so it passes itself to
 * DecodingAsyncTask and GestureDetector.
 */
public class LongPicView extends RelativeLayout implements DocumentLoadListener, ErrorCallback, GestureDetector.OnGestureListener {

    private static final String TAG = "LongPicView";

    /**
     * Set by recycle(). Both load methods require it to be true, and onDraw, the save handler and
     * the save thread stop early while it is set.
     */
    private boolean recycled = false;
    private Document document;
    /**
     * Replaced by the screen's densityDpi in init, except in edit mode. renderPage uses it to turn
     * millimetres into pixels.
     */
    private float dpi = 96.0F;
    /**
     * Counted below each page's bottom only when findPageIndex matches a position; it does not
     * move the tops stored in pageLayout.
     */
    private float pageGap;
    /**
     * Page numbers to show, in stacking order. When null or empty, the decode task fills it with
     * every page. Positions in this list are the "index" that findPageIndex, requestPage and
     * getPageOffset work with.
     */
    private List<Integer> pageIndexes;
    public RenderingAsyncTask renderTask;
    private DecodingAsyncTask decodeTask;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private ExecutorService executor;
    private ResetListener loadListener;
    private ErrorListener errorListener;
    private OnSaveListener saveListener;
    private ValueAnimator flingAnimator;
    /**
     * Set by the from* methods; when true, closeOwnedDocument closes the document on detach.
     */
    private boolean ownsDocument;
    private PaintFlagsDrawFilter drawFilter;
    private TileCache tileCache;
    private int backgroundColor = 0xffffffff;
    protected int pageBackgroundColor = 0xffffffff;
    public boolean sized = false;
    /**
     * Native page size keyed by page number. Insertion follows pageIndexes, so the iteration order
     * fixes the vertical stacking order.
     */
    private Map<Integer, float[]> pageSizes = new LinkedHashMap<>();
    /**
     * Per page number: {width, height, top} in layout units, where the widest page is pageWidth
     * wide and each top is the sum of the heights above it.
     */
    private Map<Integer, float[]> pageLayout = new LinkedHashMap<>();
    /**
     * Converts layout units to screen pixels: measuredWidth / pageWidth, set when the document
     * loads.
     */
    private float scale;
    private boolean enabledScale = true;
    /**
     * Width of the layout in units. It also sets the pixel width of the image written by
     * saveAsImage.
     */
    private float pageWidth = 1080.0F;
    private float totalHeight;
    /**
     * Converts millimetres to layout units: pageWidth divided by the widest page's width.
     */
    private float scaleFactor;
    /**
     * Screen-pixel translation applied to the canvas in onDraw. Both offsets are kept at or below
     * zero unless the content is centred.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private int currentIndex;
    /**
     * Grows with every page request and render. Tiles carry it as a timestamp, so tiles with the
     * lowest values are evicted first.
     */
    private long renderSequence = 0;
    private boolean fitToWidth = false;

    public boolean isRecycled(){
        return recycled;
    }

    /**
     * Only documents opened by the from*File methods are closed; a document from fromDocument is
     * left to its caller.
     */
    public void closeOwnedDocument() {
        if(ownsDocument) {
            if(getDocument()!=null) {
                getDocument().close();
            }
        }
    }

    /**
     * Draws one cached page bitmap into the page's layout rectangle. With redraw it uses scale 1,
     * so layout units equal pixels of the export bitmap. Otherwise it multiplies by scale and
     * skips pages that fall outside the view. The canvas translation is always undone before
     * returning.
     */
    public void drawTile(Canvas canvas, PageTile tile, boolean redraw) {
        Bitmap bitmap = tile.getBitmap();
        if(bitmap==null || bitmap.isRecycled()) return;
        float[] pageWH = pageLayout.get(tile.getPageIndex());
        if(pageWH==null) return;

        // when drawing into the export canvas the page is drawn unscaled
        float scaleMain = redraw ? 1.0f : scale;
        float tileWidth = pageWH[0];
        float tileHeight = pageWH[1];

        float positionX=0.0f;
        float positionY=0.0f;

        if(!fitToWidth) {
            // Centres narrower pages inside pageWidth. For example, pageWidth 1080 and tile width
            // 900 give a left shift of 90 × scale.
            positionX = (pageWidth - tileWidth) / 2 * scaleMain;
            // The tile's scale field carries the page's top offset in layout units, because
            // requestPage and saveAsImage pass metrics[2] there.
            positionY = tile.getScale() * scaleMain;
        }

        canvas.translate(positionX, positionY);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dstRect = new RectF(0, 0, tileWidth*scaleMain, tileHeight*scaleMain);

        // onDraw has already translated the canvas by offsetX/offsetY, so the offsets are added
        // here to test against the view bounds in screen pixels.
        float sourceX = positionX+offsetX;
        float sourceY = positionY+offsetY;

        // skip pages that are outside the visible area
        if(!redraw) {
            if ((dstRect.left+sourceX >= getMeasuredWidth() || sourceX+dstRect.right <= 0)
                    || (dstRect.top+sourceY >= getMeasuredHeight() || sourceY+dstRect.bottom <= 0)){
                // Reverts the translation before the early return, so the next tile starts from
                // onDraw's translation.
                canvas.translate(0-positionX, 0-positionY);
                return;
            }
        }

        if(!bitmap.isRecycled()) {
            try {
                canvas.drawBitmap(bitmap, rect, dstRect, null);
            }catch (RuntimeException e){
                e.printStackTrace();
            }
        }
        canvas.translate(0-positionX, 0-positionY);
    }

    /**
     * Delivers save results on the thread whose looper created the handler. what 0 means failure,
     * and the listener then receives null; what 1 carries the saved file path.
     */
    Handler save_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(recycled) return;
            String path = null;
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    path = (String) msg.obj;
                    break;
            }
            if (null != saveListener) {
                saveListener.onSaved(path);
            }
        }
    };

    /**
     * Builds one bitmap of pageWidth × totalHeight layout pixels on a new thread. It first draws
     * the tiles already cached, then empties the cache and renders every remaining page at layout
     * width. It writes the result with OfdUtils and reports through save_handler. If the view is
     * recycled midway, the thread stops without posting a result.
     */
    public synchronized void saveAsImage(final String imageDirPath, final Bitmap.CompressFormat imgFormat, final int quality, OnSaveListener onSaveListener) {
        if (null == document) return;
        this.saveListener = onSaveListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap viewBit;
                try {
                    // ARGB_4444 halves the memory of ARGB_8888 for what can be a very tall bitmap.
                    // An allocation failure is reported as a failed save.
                    viewBit = Bitmap.createBitmap((int) pageWidth,(int) totalHeight, Bitmap.Config.ARGB_4444);
                }catch (OutOfMemoryError | Exception e){
                    e.printStackTrace();
                    save_handler.sendEmptyMessage(0);
                    return;
                }
                final Canvas viewCanvas = new Canvas(viewBit);
                List<PageTile> sourcePage = tileCache.snapshot();
                List<Integer> drawPage = new ArrayList<>();
                if(sourcePage!=null) {
                    for (int i = 0, len = sourcePage.size(); i < len; i++) {
                        if (recycled) return;
                        PageTile tile = sourcePage.get(i);
                        drawPage.add(tile.pageIndex);
                        drawTile(viewCanvas, tile, true);
                    }
                }
                // Frees the cached bitmaps before rendering the rest, to make room; the view must
                // re-render visible pages afterwards.
                tileCache.clearAll();
                // render the pages that were not cached
                List<Integer> copyPage = new ArrayList<>();
                // A copy of pageIndexes, so removing the pages already drawn does not alter the
                // view's page list.
                copyPage.addAll(pageIndexes);
                copyPage.removeAll(drawPage);

                for (int i = 0; i< copyPage.size(); i++) {
                    if(recycled) return ;
                    int pageIndex = copyPage.get(i);
                    Bitmap bitmap = renderPage(pageIndex, pageWidth);
                    if (null != bitmap) {
                        float[] pageHW = pageLayout.get(pageIndex);
                        if(pageHW == null) return;
                        // Each export tile gets a fresh sequence number, just as tiles from
                        // requestPage do.
                        renderSequence++;
                        PageTile tile = new PageTile(pageIndex, bitmap, pageHW[2], renderSequence);
                        drawTile(viewCanvas, tile, true);
                    }
                }

                if(recycled) return;
                String imgPath = OfdUtils.saveBitmapToFile(imageDirPath, imgFormat, quality, viewBit);
                if(!TextUtils.isEmpty(imgPath)){
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = imgPath;
                    save_handler.sendMessage(msg);

                }else {
                    save_handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    
    public interface OnSaveListener {
        void onSaved(String imgPath);
    }

    @Override
    public void onDocumentLoaded(Document doc) {
        document = doc;
        renderTask = new RenderingAsyncTask();
        renderTask.executeOnExecutor(executor);
        if(loadListener !=null) loadListener.onReset();
        scale = getMeasuredWidth()/pageWidth;
        clampAndSetOffset(0,0);
    }

    @Override
    public void onError(Throwable t) {
        t.printStackTrace();
        if(errorListener!=null) errorListener.onError(t);
    }

    /**
     * Loads the document, either as given or through the DocumentLoader, and computes pageSizes
     * and pageLayout off the UI thread. It reports to the view through the listener and the error
     * callback.
     */
    public class DecodingAsyncTask extends AsyncTask<Void,Void, Throwable> {

        private static final String TAG = "DecodingAsyncTask";
        private Document document;
        private DocumentLoadListener loadListener;
        private ErrorCallback errorCallback;
        private boolean cancelled;
        private DocumentLoader loader;

        public DecodingAsyncTask(Document document,DocumentLoadListener loadListener,ErrorCallback errorCallback){
            this.document = document;
            this.loadListener = loadListener;
            this.errorCallback = errorCallback;
            cancelled = false;
        }

        public DecodingAsyncTask(DocumentLoader loader,DocumentLoadListener loadListener,ErrorCallback errorCallback){
            this.loader = loader;
            this.loadListener = loadListener;
            this.errorCallback = errorCallback;
            cancelled = false;
        }

        @Override
        protected Throwable doInBackground(Void... params){
            // Spins without sleeping until onSizeChanged sets sized, checking for cancellation on
            // each pass.
            while(!isCancelled()) {
                // wait until the view has been measured
                if(!sized) continue;
                try {
                    // With the loader constructor the document is opened here, in the background.
                    if(document == null) document = loader.load();
                    if(document!=null) {
                        // With no page list given, every page from 0 to pageCount−1 is shown.
                        // Otherwise only the listed pages are measured, and their sizes stay in
                        // list order.
                        if (pageIndexes==null || pageIndexes.size()==0) {
                            if (pageIndexes == null) pageIndexes = new ArrayList<>();
                            for (int pageNum=0;pageNum<document.getPageCount(); pageNum++) {
                                pageIndexes.add(pageNum);
                                float[] ofdWH = document.getPageWH(pageNum);
                                if (null != ofdWH) {
                                    pageSizes.put(pageNum, ofdWH);
                                }
                            }
                        }else {
                            for (int i=0;i<pageIndexes.size();i++) {
                                int pageIndex = pageIndexes.get(i);
                                float[] ofdWH = document.getPageWH(pageIndex);
                                if (null != ofdWH) {
                                    pageSizes.put(pageIndex, ofdWH);
                                }
                            }
                        }
                        if (!fitToWidth) {
                            float maxPageWidth = 0;
                            for (Map.Entry<Integer, float[]> entry : pageSizes.entrySet()) {
                                float[] pageWH = entry.getValue();
                                if (pageWH == null) continue;
                                float pageWidth = pageWH[0];
                                maxPageWidth = Math.max(maxPageWidth, pageWidth);
                            }
                            // Example: pageWidth 1080 and a widest page of 210 mm give scaleFactor
                            // ≈ 5.143. A 210 × 297 mm page then lays out as 1080 × ≈1527.4, and
                            // the next page's top is ≈1527.4.
                            scaleFactor = LongPicView.this.pageWidth / maxPageWidth;
                            totalHeight = 0;
                            // lay the pages out one below the other: width, height, top offset
                            for (Map.Entry<Integer, float[]> entry : pageSizes.entrySet()) {
                                float[] pageSize = pageSizes.get(entry.getKey());
                                if (pageSize == null) continue;
                                float realWidth = pageSize[0] * scaleFactor;
                                float realHeight = pageSize[1] * scaleFactor;
                                pageLayout.put(entry.getKey(), new float[]{realWidth, realHeight, totalHeight});
                                totalHeight += realHeight;
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any failure, including a loader exception, ends the task and is routed to
                    // errorCallback in onPostExecute.
                    return t;
                }
                // Only one successful pass is needed; the loop exists only to wait for sizing.
                break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable t){
            // Runs on the UI thread. Errors go to errorCallback; otherwise the view is notified
            // unless onCancelled set the flag.
            if(t!=null)
            {
                if(errorCallback!=null) errorCallback.onError(t);
                return;
            }
            if (!cancelled&&loadListener!=null) {
                loadListener.onDocumentLoaded(document);
            }
        }

        @Override
        protected void onCancelled(){
            cancelled = true;
        }
    }

    /**
     * One rendered page bitmap. scale holds the page's top offset in layout units, and timestamp
     * is the renderSequence value that orders eviction in TileCache.
     */
    class PageTile{
        int pageIndex;
        Bitmap bitmap;
        float scale;
        long timestamp;

        public PageTile(int pageIndex, Bitmap bitmap, float scale, long timestamp) {
            this.pageIndex = pageIndex;
            this.bitmap = bitmap;
            this.scale = scale;
            this.timestamp = timestamp;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public float getScale() {
            return scale;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }
    }

    /**
     * Maps |offsetY − half the view height| to a page position. currentIndex changes only for an
     * in-range result that differs from it. Exceptions are ignored, for example a null pageIndexes
     * before loading.
     */
    public void updateCurrentIndex(){
        try {
            int topPageIndex = findPageIndex(Math.abs(offsetY - getMeasuredHeight() / 2f));
            if (topPageIndex >=0 && topPageIndex<= getPageCount() - 1 && topPageIndex != getCurrentIndex()) {
                currentIndex = topPageIndex;
            }
        }catch (Exception e){
        }
    }

    /**
     * Stops both the Scroller and the animator that samples it, so no further frames move the
     * offset.
     */
    public void stopFling(){
        if (flingAnimator != null) {
            scroller.forceFinished(true);
            flingAnimator.cancel();
            flingAnimator = null;
        }
    }

    /**
     * The Scroller only computes the deceleration curve. A ValueAnimator with the same duration
     * calls FlingAnimatorListener each frame, and the listener reads the Scroller's position.
     */
    public void fling(final int startX, final int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY){
        stopFling();
        flingAnimator = ValueAnimator.ofFloat(0,1);
        FlingAnimatorListener listener = new FlingAnimatorListener();
        flingAnimator.addUpdateListener(listener);
        flingAnimator.addListener(listener);
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        flingAnimator.setDuration(scroller.getDuration());
        flingAnimator.start();
    }

    public Document getDocument(){
        return document;
    }

    // binary search over the page top offsets
    private int findPageIndex(float position){
        int high = getPageCount() - 1;
        float pageBottom = 0.0f;
        int low = 0;
        while (low <= high) {
            int middle = (low + high) / 2;
            float[] metrics = pageLayout.get(getPageNumber(middle));
            if (metrics == null) break;
            float pageTop = metrics[2];
            pageBottom = metrics[1] + pageTop + pageGap;
            if (position > pageBottom) {
                low = middle + 1;
            } else {
                if (!(position < pageTop)) return middle;
                high = middle - 1;
            }
        }
        // A position below the last page searched maps to that page rather than to 0.
        if (low > high && position > pageBottom) return high;
        return 0;
    }

    private int getPageNumber(int index){
        return pageIndexes.get(index);
    }

    private void renderVisiblePages(){
        // Converts the top and bottom edges of the view into layout units. Example: offsetY −1500,
        // height 1200 and scale 0.5 give the range 3000 to 5400.
        int firstIndex = findPageIndex(Math.abs(offsetY / scale));
        int lastIndex = findPageIndex(Math.abs((offsetY-getMeasuredHeight()) / scale));
        if(firstIndex!=-1 && lastIndex!=-1) {
            // The current page is requested first, so its task sits at the head of the render
            // queue and renders first.
            requestPage(getCurrentIndex());
            for (int i = firstIndex; i < lastIndex + 1; i++) {
                if(i==getCurrentIndex()) continue;
                requestPage(i);
            }
        }
    }

    // reuses a cached tile if present, otherwise queues the page for rendering
    private void requestPage(int index){
        // Advanced before the cache check, so a cached page also gets a newer timestamp and moves
        // away from eviction.
        renderSequence += 1;
        int pageNumber = getPageNumber(index);
        float[] metrics = pageLayout.get(pageNumber);
        if (metrics == null) return;
        if (!tileCache.touchPage(pageNumber, renderSequence)) {
            // The offset passed along becomes the tile's top in drawTile.
            renderTask.enqueue(pageNumber, pageWidth, metrics[2], renderSequence);
        }
    }

    /**
     * Clamps horizontally to [viewWidth − pageWidth·scale, 0], or to 0 when the content is
     * narrower than the view. Vertically it centres content shorter than the view, or clamps to
     * [viewHeight − contentHeight·scale, 0]. Example: content 10000 at scale 0.5 in a view 1200
     * tall allows offsetY from −3800 to 0.
     */
    private void clampAndSetOffset(float offsetX, float offsetY){
        float minOffsetX = getMeasuredWidth()- pageWidth * scale;
        if(offsetX>0) {
            offsetX=0;
        }
        if(minOffsetX<=0){
            if(offsetX<minOffsetX) offsetX = minOffsetX;
        }else {
            offsetX = 0;
        }

        if (getPageOffset(getPageCount()) * scale < getMeasuredHeight()) {
            // Example: content 1600 at scale 0.5 in a view 1200 tall gives offsetY (1200 − 800) /
            // 2 = 200, which centres it.
            offsetY = (getMeasuredHeight() - getPageOffset(getPageCount()) * scale) / 2f;
        } else {
            if (offsetY > 0) offsetY = 0;
            else if (getPageOffset(getPageCount()) * this.scale + offsetY < getMeasuredHeight())
                offsetY = -getPageOffset(getPageCount()) * this.scale + getMeasuredHeight();
        }

        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // The offset is stored before the index update, the redraw and the page requests, because
        // all three read the new offset.
        updateCurrentIndex();
        redraw();
        renderVisiblePages();
    }

    private void redraw(){
        invalidate();
    }

    /**
     * Called on the UI thread from onProgressUpdate. It adds the tile, which may evict older ones,
     * and invalidates so onDraw picks it up.
     */
    private void onTileReady(PageTile tile){
        tileCache.addTile(tile);
        redraw();
    }

    private void init(){

        // A hardware layer for the view, plus a draw filter that turns on anti-aliasing and bitmap
        // filtering for scaled page bitmaps.
        setLayerType(LAYER_TYPE_HARDWARE,null);
        drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        gestureDetector = new GestureDetector(getContext(),this);
        // The third argument enables flywheel behaviour, and the low friction makes flings travel
        // farther.
        scroller = new Scroller(getContext(),null,true);
        scroller.setFriction(0.005f);
        tileCache = new TileCache();

        // In the layout editor there is no executor and dpi keeps its default.
        if(isInEditMode()) return;

        // ViewGroups skip onDraw by default; this enables it.
        setWillNotDraw(false);
        setFocusable(true);
        setFocusableInTouchMode(true);
        executor = Executors.newCachedThreadPool();
        dpi= getResources().getDisplayMetrics().densityDpi;

    }

    /**
     * For a position below the page count it returns that page's top. For the page count itself it
     * returns the bottom of the last page, which is the total content height.
     */
    private float getPageOffset(int index){
        if(index<getPageCount()) {
            float[] metrics = pageLayout.get(getPageNumber(index));
            if (metrics == null) return 0;
            return metrics[2];
        }else {
            float[] metrics = pageLayout.get(getPageNumber(index-1));
            if (metrics == null) return 0;
            return metrics[2]+metrics[1];
        }
    }

    /**
     * Keeps page tiles in a PriorityQueue ordered by timestamp, so poll() yields the least
     * recently requested tile. Access goes through the tiles monitor, because the UI thread, the
     * save thread and the render path all use it.
     */
    public class TileCache{

        private final Object lock = new Object();
        private final TileAgeComparator comparator = new TileAgeComparator();
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        /**
         * Example: with a heap limit of 256 MB, cacheLimit is ≈85.3 MB, and addTile starts
         * evicting above half of it, ≈42.7 MB.
         */
        int cacheLimit = maxMemory / 3;
        private final PriorityQueue<PageTile> tiles =  new PriorityQueue<>(PenConstants.EstimateDefaults.INITIAL_CAPACITY,comparator);

        public TileCache() {
        }

        private int sumBytes(PriorityQueue<PageTile> queue){
            int sum = 0;
            for(PageTile tile : queue){
                if(tile.getBitmap()!=null) sum += tile.getBitmap().getAllocationByteCount();
            }
            return sum;
        }

        // evicts the oldest tiles while the cache uses more than half of its limit
        public void addTile(PageTile tile) {
            synchronized (tiles) {
                // The check runs before the new tile is added, so the cache can end up above the
                // threshold by one tile.
                while (!tiles.isEmpty() && sumBytes(tiles) > cacheLimit * 2 / 4) {
                    PageTile oldTile = tiles.poll();
                    // Evicted bitmaps are recycled and detached, so any snapshot still holding the
                    // tile skips it in drawTile.
                    OfdUtils.recycleBitmap(oldTile.getBitmap());
                    oldTile.setBitmap(null);
                }
                tiles.offer(tile);
            }
        }

        protected void clear(){
            tiles.clear();
        }

        /**
         * Finds a tile for the page by linear scan and gives it the new timestamp. If several
         * tiles share the page, the last one iterated is chosen. Returns false when none is
         * cached, and requestPage then enqueues a render.
         */
        public boolean touch(int pageIndex, long timestamp) {
            PageTile compare = new PageTile(pageIndex, null, 0.0f, 0L);
            synchronized (tiles) {
                PageTile targetTile = null;
                Iterator<PageTile> iterator = tiles.iterator();
                while (iterator.hasNext()) {
                    PageTile tile = iterator.next();
                    if (tile.getPageIndex() == compare.getPageIndex()) {
                        targetTile = tile;
                    }
                }
                if (targetTile == null) return false;
                // PriorityQueue does not reorder an element whose key changes in place, so the
                // tile is removed and offered again.
                tiles.remove(targetTile);
                targetTile.setTimestamp(timestamp);
                tiles.offer(targetTile);
            }
            return true;
        }

        public boolean touchPage(int pageIndex,long timestamp) {
            return touch(pageIndex,timestamp);
        }

        /**
         * A copy taken under the lock lets onDraw and saveAsImage iterate while tiles are added or
         * evicted.
         */
        public List<PageTile> snapshot() {
            synchronized (tiles) {
                return new ArrayList<>(tiles);
            }
        }

        public List<PageTile> tilesForPage(int pageIndex) {
            List<PageTile> pageTiles;
            synchronized (tiles) {
                pageTiles = new ArrayList<>();
                List<PageTile> compare = new ArrayList<PageTile>(tiles);
                for(int i=0;i<compare.size();i++) {
                    PageTile tile = compare.get(i);
                    if (tile.getPageIndex() == pageIndex) {
                        pageTiles.add(compare.get(i));
                    }
                }
            }
            return pageTiles;
        }
        /**
         * Recycles every cached bitmap, not only evicted ones; tiles held in earlier snapshots are
         * then skipped when drawn.
         */
        public void clearAll() {
            synchronized (tiles) {
                for(PageTile tile : tiles){
                    OfdUtils.recycleBitmap(tile.getBitmap());
                    tile.setBitmap(null);
                }
                tiles.clear();
            }
        }

        /**
         * Orders tiles by ascending timestamp; equal timestamps compare as 0.
         */
        class TileAgeComparator implements Comparator<PageTile> {

            @Override
            public int compare(PageTile a, PageTile b) {
                if (a.getTimestamp() == b.getTimestamp()) {
                    return 0;
                }
                else if (a.getTimestamp() > b.getTimestamp()) {
                    return 1;
                }
                else {
                    return -1;
                }
            }

        }

    }

    public LongPicView(Context context) {
        this(context,null);
    }

    public LongPicView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LongPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Requires recycle() first, which Builder.build() does. recycled starts false, so a call
     * without it throws.
     */
    private void loadDocument(Document doc){
        if(!recycled) throw new IllegalStateException("Don't call load on a OFD View without recycling it first.");
        recycled = false;
        decodeTask = new DecodingAsyncTask(doc,this,this);
        decodeTask.executeOnExecutor(executor);
    }

    private void loadSource(DocumentLoader loader){
        if(!recycled) throw new IllegalStateException("Don't call load on a OFD View without recycling it first.");
        recycled = false;
        decodeTask = new DecodingAsyncTask(loader,this,this);
        decodeTask.executeOnExecutor(executor);
    }

    public void setPageBackgroundColor(int pageBackgroundColor) {
        this.pageBackgroundColor = pageBackgroundColor;
        this.redraw();
    }

    private int getCurrentIndex(){
        return currentIndex;
    }

    private int getPageCount(){
        return pageIndexes.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until a document has been loaded.
        if(document ==null) return false;
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down lets GestureDetector go on to deliver scroll and fling events.
        stopFling();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only vertical flings move content: the X range is 0..0. The Y range is widened by 10000
        // px on both sides, and clampAndSetOffset bounds each frame to the real content.
        final int width =  (int) offsetX;
        final int height =  (int) offsetY;

        int widht = 0;
        int maxHeight = (int) (-getPageOffset(getPageCount()) * scale + getMeasuredHeight()-10000);
        fling(width,height,(int)velocityX,(int)velocityY,0,widht,maxHeight,10000);
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is the previous position minus the current one, so dragging up gives a
        // positive value and scrolls the content up.
        clampAndSetOffset(offsetX,offsetY-distanceY);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Paints the background first, even when recycled, then every cached tile under a translation
     * by the current offsets.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if(isInEditMode()) return;

        canvas.setDrawFilter(drawFilter);

        Drawable bg = getBackground();
        if(bg==null){
            canvas.drawColor(backgroundColor);
        }else{
            bg.draw(canvas);
        }

        if(recycled) return;

        // Copies the offsets once, so the forward and inverse translations match even if a
        // callback changes the fields meanwhile.
        final float currentOffsetX = offsetX;
        final float currentOffsetY = offsetY;
        canvas.translate(currentOffsetX, currentOffsetY);

        List<PageTile> tiles = tileCache.snapshot();
        for (PageTile tile : tiles) {
            drawTile(canvas, tile,false);
        }

        canvas.translate(0 - currentOffsetX, 0 - currentOffsetY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lets DecodingAsyncTask leave its wait loop.
        sized = true;
    }

    /**
     * Stops the fling, shuts the executor to new work, cancels the tasks and frees the tiles, then
     * closes an owned document. Exceptions are logged so super.onDetachedFromWindow still runs.
     */
    @Override
    protected void onDetachedFromWindow() {
        try {
            DebugLogger.info(TAG, "onDetachedFromWindow: ");
            stopFling();
            executor.shutdown();
            recycle();
            closeOwnedDocument();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    /**
     * cancel(true) interrupts the render worker, so waitForWork returns false and the task ends.
     * pageIndexes and document are kept, but the layout, sizes and tiles are cleared and recycled
     * is set.
     */
    public void recycle() {
        if(renderTask != null) {renderTask.cancelAll();renderTask.cancel(true);}
        if(decodeTask != null){decodeTask.cancel(true);}
        tileCache.clearAll();
        offsetX = 0;
        offsetY = 0;
        scaleFactor = 0;
        fitToWidth = false;
        pageSizes.clear();
        pageLayout.clear();
        recycled = true;
    }

    public void setEnabledScale(boolean enabledScale){
        this.enabledScale = enabledScale;
    }

    /**
     * Renders at a zoom that makes the bitmap width equal the page's layout width. Example: a page
     * 210 mm wide at 480 dpi is ≈3968.5 px natively; with scaleFactor ≈5.143 the layout width is
     * 1080, so the zoom is ≈0.272. Returns null when there is no document, size or open document,
     * or when rendering throws.
     */
    private Bitmap renderPage(int pageIndex, float width){
        if (document == null) return null;
        float[] whs = pageSizes.get(pageIndex);
        if (whs == null) return null;

        float pageWidth = whs[0];

        // page sizes are in millimetres
        float docWidth = pageWidth * dpi / 25.4f;

        float countRenderZoom;
        if (fitToWidth){
            countRenderZoom = width / docWidth;
        }else {
            countRenderZoom = scaleFactor * pageWidth / docWidth;
        }

        try{
            if(document.isOpen()) {
                // Renders onto a white background ("#ffffff").
                return document.renderPageBitmap(pageIndex, null, dpi, countRenderZoom,null,"#ffffff");
            }
        }catch (Exception e){
        }
        return null;
    }

    /**
     * One background worker that renders queued pages in FIFO order and publishes each tile to the
     * UI thread. When the queue runs dry, it sleeps on the queue's monitor until enqueue wakes it.
     */
    public class RenderingAsyncTask extends AsyncTask<Void,PageTile,Void> {

        private static final String TAG = "RenderingAsyncTask";
        private final List<RenderTask> renderQueue = Collections.synchronizedList(new ArrayList<RenderTask>());
        private boolean woken;

        private PageTile renderTile(RenderTask task){
            if(isCancelled()) return null;
            Bitmap bitmap = renderPage(task.pageIndex,task.width);
            return bitmap==null ? null: new PageTile(task.pageIndex, bitmap, task.offset,task.timestamp);
        }

        /**
         * Ignores a request for a page already queued, because RenderTask equality is by page
         * only. Otherwise it appends the task and wakes the worker.
         */
        public void enqueue(int pageIndex, float width, float offset, long timestamp) {
            RenderTask task = new RenderTask(pageIndex, width,offset,timestamp);
            synchronized (renderQueue) {
                for(RenderTask temp : renderQueue){
                    if(temp.equals(task)){
                        return;
                    }
                }
            }

            renderQueue.add(task);
            wakeWorker();
        }

        @Override
        protected Void doInBackground(Void... params){
            while(!isCancelled()) {
                while(true) {
                    RenderTask task;
                    synchronized (renderQueue) {
                        if (renderQueue.isEmpty()) break;
                        // The head is only read here; it stays queued while rendering, so enqueue
                        // can still see it as a duplicate.
                        task = renderQueue.get(0);
                    }
                    if (task == null) {
                        continue;
                    }
                    PageTile tile = renderTile(task);
                    // A failed render leaves its task at the head; after the next wake-up the same
                    // page is tried again.
                    if (tile == null) break;
                    // If cancelAll removed the task during rendering, the tile is discarded and
                    // its bitmap recycled instead of being published.
                    if (renderQueue.remove(task)) {
                        publishProgress(tile);
                    } else {
                        OfdUtils.recycleBitmap(tile.getBitmap());
                    }
                }
                // queue empty or page not rendered: sleep until new work arrives
                if(!waitForWork() || isCancelled()) return null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PageTile... values){
            LongPicView.this.onTileReady(values[0]);
        }

        /**
         * The woken flag keeps a wake-up that arrives while the worker is rendering: the wait is
         * then skipped. An interrupt from cancel(true) returns false and ends the worker.
         */
        private boolean waitForWork(){
            try{
                synchronized (renderQueue) {
                    if (!woken) {
                        renderQueue.wait();
                    }
                    woken = false;
                }
            }catch (InterruptedException e){
                return false;
            }
            return true;
        }

        public void wakeWorker(){
            synchronized (renderQueue){
                woken = true;
                renderQueue.notify();
            }
        }

        /**
         * Clears the pending tasks; a render already in progress finishes but is discarded by the
         * remove check.
         */
        public void cancelAll(){
            synchronized (renderQueue){
                renderQueue.clear();
            }
        }

        /**
         * Equality and hashCode use only pageIndex, so at most one task per page is queued,
         * whatever its width, offset or timestamp.
         */
        private class RenderTask{
            int pageIndex;
            float width;
            float offset;
            long timestamp;

            RenderTask(int pageIndex, float width,float offset,long timestamp){
                this.pageIndex = pageIndex;
                this.width = width;
                this.offset = offset;
                this.timestamp = timestamp;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (o == null || getClass() != o.getClass()) return false;
                RenderTask that = (RenderTask) o;
                return pageIndex == that.pageIndex;
            }

            @Override
            public int hashCode() {
                return Objects.hash(pageIndex);
            }
        }
    }

    /**
     * Each animator frame advances the Scroller and applies its Y position, keeping offsetX; the
     * lifecycle callbacks do nothing.
     */
    class FlingAnimatorListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

        public FlingAnimatorListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if(!scroller.isFinished()) {
                scroller.computeScrollOffset();
                float y = scroller.getCurrY();
                clampAndSetOffset(offsetX, y);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

    }

    /**
     * An inner class whose setters write straight into the enclosing view as they are called, not
     * at build time. Its constructors are private, so instances come only from the from* methods.
     */
    public class Builder {
        private Document document;
        private DocumentLoader loader;

        private Builder(Document document){
            this.document = document;
        }

        private Builder(DocumentLoader loader){
            this.loader = loader;
        }

        public Builder setLoadListener(ResetListener loadListener) {
            LongPicView.this.loadListener = loadListener;
            return this;
        }

        public Builder setErrorListener(ErrorListener errorListener) {
            LongPicView.this.errorListener = errorListener;
            return this;
        }

        public Builder enableScale(boolean scale){
            LongPicView.this.setEnabledScale(scale);
            return this;
        }

        public Builder setPageWidth(int pageWidth){
            LongPicView.this.pageWidth = pageWidth;
            return this;
        }

        /**
         * The list order becomes the stacking order. Null or empty shows every page.
         */
        public Builder setPageIndexes(List<Integer> pageIndexes){
            LongPicView.this.pageIndexes = pageIndexes;
            return this;
        }

        public Builder setPageBackground(int backgroundColor){
            LongPicView.this.setPageBackgroundColor(backgroundColor);
            return this;
        }


        /**
         * Recycling first satisfies the precondition of the load methods. Loading then goes on
         * asynchronously, and results arrive through the load and error listeners.
         */
        public void build(){
            LongPicView.this.recycle();
            if(document !=null){
                LongPicView.this.loadDocument(document);
            }else if(loader !=null){
                LongPicView.this.loadSource(loader);
            }
        }

    }

    /**
     * The file is opened through ScanView2 as a DocumentLoader, so decoding happens in the
     * background. Because the view owns the document, it closes it on detach.
     */
    public Builder fromFile(File file, String ownerPassword){
        ownsDocument = true;
        return new Builder(new ScanView2(file, ownerPassword, getContext(),null,null));
    }

    public Builder fromFileWithPassword(File file, String ownerPassword, String userPassword){
        ownsDocument = true;
        return new Builder(new ScanView2(file, ownerPassword, getContext(), userPassword,null));
    }

    public Builder fromFileWithPasswords(File file, String ownerPassword,String userPassword,String passwordType){
        ownsDocument = true;
        return new Builder(new ScanView2(file, ownerPassword, getContext(), userPassword, passwordType));
    }

    /**
     * The caller keeps ownership: closeOwnedDocument leaves this document open.
     */
    public Builder fromDocument(Document document){
        ownsDocument = false;
        return new Builder(document);
    }

}
