/*
 * Renders OFD pages into bitmaps and caches first-page thumbnails as PNG files whose paths are
 * recorded in DocAnnotation rows. Each public method either answers from the cache on the caller's
 * thread or queues a task on the pool, and every task holds the executor's monitor, so at most one
 * render runs at a time. Tasks report back by posting a Message to the shared handler, which picks
 * the callback type by msg.what. The load methods regenerate when the row or its file is absent,
 * when the row is flagged for update, or when the query throws SQLiteException.
 */
package com.dorvador.ofdreader.thumbnail;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.MD5;
import com.dorvador.ofdreader.database.table.DocAnnotation;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.DocAnnotationTable;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDRectF;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import callback.BitmapCallback;
import callback.FileResultCallback;

/**
 * 文档缩略图缓存与页面渲染
 * 线程同步：任务提交到线程池执行，并以线程池对象加锁串行执行
 */
public class ThumbnailCache {
    /**
     * Kept for the singleton's whole life; supplies the external cache directory and the display
     * metrics used to convert page millimetres to pixels.
     */
    private Context context;
    private static ThumbnailCache instance;
    /**
     * Both cache subfolders are appended to getExternalCacheDir(), so thumbnails of recent
     * documents and of imported documents never share a directory.
     */
    private final String importCacheDir = "/import/cache";
    private final String recentCacheDir = "/recently/cache";
    /**
     * Tasks go to a cached pool, but each one locks on this executor object, so renders wait for
     * one another instead of running in parallel.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * 96 is only the starting value; the constructor replaces it with the screen's densityDpi,
     * which every render passes as its dpi.
     */
    private float dpi = 96F;

    private ThumbnailCache(Context context) {
        this.context = context;
        dpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Lazily creates the single instance with the first caller's context; later calls ignore their
     * argument. The handler field is built at that moment too, so the first call decides which
     * thread's Looper receives callbacks.
     */
    public static ThumbnailCache getInstance(Context context){
        if(instance==null){
            instance = new ThumbnailCache(context);
        }
        return instance;
    }

    /**
     * 根据页面的大小加载新的
     * @param fileId
     * @param doc
     */
    private void generateRecentThumbnail(final int fileId, final RecentlyReadDoc doc, final float zoom, final FileResultCallback callback){

        // Runs off the caller's thread; the synchronized block makes it wait for any render
        // already in progress.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        // Marks the recent-document row with state 1 before rendering and 2 only
                        // after the message is sent, so a failure anywhere in between leaves it at
                        // 1.
                        doc.setLose(1);
                        doc.save();
                        File file = new File(doc.getOfdDoc().getPath());
                        // The second argument is null here, whereas renderPageBytes passes a
                        // password.
                        Document document = Document.open(file,null);
                        //缓存文件
                        String fileRealPath = context.getExternalCacheDir()+ recentCacheDir;
                        File dir = new File(fileRealPath);
                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        // The name is the MD5 of the document's absolute path and does not include
                        // zoom, so every width for the same document writes to the same PNG.
                        File f2 = new File(dir.getAbsolutePath(),MD5.GetMD5Code(file.getAbsolutePath())+".png");
                        // An empty file is created first; saveBitmapToPng then fills it with the
                        // rendered page.
                        if(!f2.exists()){
                            f2.createNewFile();
                        }
                        //渲染页面生成图片文件
                        Bitmap bitmap = null;
                        float pageSize = 0;
                        int pageIndex=0;
                        // Only page 0 is rendered; the first element returned by getPageWH, the
                        // page width, is read as millimetres.
                        float[] pageParams = document.getPageWH(pageIndex);
                        // applyDimension with COMPLEX_UNIT_MM turns millimetres into screen pixels
                        // as mm * xdpi / 25.4; for example 210 mm at xdpi 254 gives 2100 px.
                        float pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,pageParams[0], context.getResources().getDisplayMetrics());
                        // zoom acts as the wanted width in pixels, so the ratio is zoom over the
                        // page's pixel width; a 420 px thumbnail of that 2100 px page gives 0.2,
                        // handed to renderPageBitmap with dpi.
                        pageSize = zoom*1.0f/pageWidth;
                        bitmap = document.renderPageBitmap(pageIndex,null,dpi,pageSize);
                        //将图片保存为文件
                        OfdUtils.saveBitmapToPng(f2.getAbsolutePath(),bitmap);
                        // The document is closed after the PNG is written and before the bitmap is
                        // recycled, so only the file outlives this task.
                        document.close();
                        //图片转换完成,回收图片
                        if(bitmap!=null&&!bitmap.isRecycled()){
                            bitmap.recycle();
                        }
                        //数据库记录文件地址
                        DocAnnotation docAnnotation = new DocAnnotation();
                        docAnnotation.setThumbnailPath(f2.getAbsolutePath());
                        docAnnotation.setWidth(zoom);
                        OfdDoc ofdDoc = new OfdDoc();
                        ofdDoc.setPath(doc.getOfdDoc().getPath());
                        ofdDoc.save();
                        docAnnotation.setDoc(ofdDoc);
                        docAnnotation.save();
                        //发送回去
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("file",f2);
                        message.setData(bundle);
                        message.obj = callback;
                        message.arg1 = fileId;
                        message.what = 0;//0是返回文件
                        handler.sendMessage(message);
                        doc.setLose(2);
                        doc.save();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 根据页面的大小加载新的
     * @param fileId
     * @param path
     */
    private void generateImportThumbnail(final int fileId, final String path, final float  zoom, final FileResultCallback callback){
        // Same pipeline as generateRecentThumbnail, but it writes into the import cache folder,
        // takes the path directly and updates no RecentlyReadDoc state.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        File file = new File(path);
                        Document document = Document.open(file,null);
                        //缓存文件
                        String fileRealPath = context.getExternalCacheDir()+ importCacheDir;
                        File dir = new File(fileRealPath);
                        if(!dir.exists()){
                            dir.mkdirs();
                        }
                        File f2 = new File(dir.getAbsolutePath(),MD5.GetMD5Code(file.getAbsolutePath())+".png");
                        if(!f2.exists()){
                            f2.createNewFile();
                        }
                        //渲染页面生成图片文件
                        Bitmap bitmap = null;
                        float pageSize = 0;
                        int pageIndex=0;
                        float[] pageParams = document.getPageWH(pageIndex);
                        float pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,pageParams[0], context.getResources().getDisplayMetrics());
                        pageSize = zoom*1.0f/pageWidth;
                        bitmap = document.renderPageBitmap(pageIndex,null,dpi,pageSize);

                        //将图片保存为文件
                        OfdUtils.saveBitmapToPng(f2.getAbsolutePath(),bitmap);
                        document.close();
                        //图片转换完成,回收图片
                        if(bitmap!=null&&!bitmap.isRecycled()){
                            bitmap.recycle();
                        }

                        //数据库记录文件地址
                        DocAnnotation docAnnotation = new DocAnnotation();
                        docAnnotation.setThumbnailPath(f2.getAbsolutePath());
                        docAnnotation.setWidth(zoom);
                        OfdDoc ofdDoc = new OfdDoc();
                        // The path is stored exactly as given, so loadImportThumbnail must pass
                        // the identical string to find this row again.
                        ofdDoc.setPath(path);
                        ofdDoc.save();
                        docAnnotation.setDoc(ofdDoc);
                        docAnnotation.save();
                        //发送回去
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("file",f2);
                        message.setData(bundle);
                        message.obj = callback;
                        message.arg1 = fileId;
                        message.what = 0;//0是返回文件
                        handler.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 查询并跟新最近文档缩略图
     * @param doc
     */
    public void loadRecentThumbnail(final int fileId, final RecentlyReadDoc doc, final float zoom, final FileResultCallback callback){
        // The database lookup and a cache-hit callback run synchronously on the caller's thread,
        // while generation is queued on the pool.
        try {
            //1.查询数据库是否存在
            DocAnnotation docAnnotation = new Select().from(DocAnnotation.class).where(DocAnnotationTable.OFD_DOC_PATH.eq(doc.getOfdDoc().getPath()),DocAnnotationTable.WIDTH.eq(zoom)).querySingle();
            // A row whose PNG has been removed from disk counts as missing and is regenerated.
            if (docAnnotation != null && new File(docAnnotation.getThumbnailPath()).exists()) {
                // For a row needing an update, regeneration is queued but the current file is still
                // returned now, so the callback can fire twice.
                if(docAnnotation.isNeedUpdate()){
                    //删除并重新生成
                    generateRecentThumbnail(fileId,doc,zoom,callback);
                    docAnnotation.setNeedUpdate(false);
                    // The stale row is deleted right away; the queued task saves a replacement row
                    // once the new image is written.
                    docAnnotation.delete();
                }
                //2.存在向外返回文件
                callback.onResult(fileId,new File(docAnnotation.getThumbnailPath()));
            } else {
                //3.不存在则重新创建
                generateRecentThumbnail(fileId,doc,zoom,callback);
            }

        }catch (SQLiteException sqLiteException){
            // When the database itself fails, the thumbnail is built through the import path, so
            // it lands in the import folder and the recently-read state is left unchanged.
            generateImportThumbnail(fileId,doc.getOfdDoc().getPath(),zoom,callback);
        }
    }
    /**
     * 查询并跟新导入文档缩略图
     * @param path
     */
    public void loadImportThumbnail(final int fileId, @NonNull final String path, final float zoom, final FileResultCallback callback){
        try {
            //1.查询数据库是否存在
            DocAnnotation docAnnotation = new Select().from(DocAnnotation.class).where(DocAnnotationTable.OFD_DOC_PATH.eq(path),DocAnnotationTable.WIDTH.eq(zoom)).querySingle();
            // A missing row or missing file both lead to generation, and the callback then fires
            // only from the handler.
            if (docAnnotation == null || !new File(docAnnotation.getThumbnailPath()).exists()) {
                //不存在则生成新的图片缓存
                generateImportThumbnail(fileId, path, zoom, callback);
            } else {//存在则直接返回原来的图片缓存
                if(docAnnotation.isNeedUpdate()){
                    //删除并重新生成
                    generateImportThumbnail(fileId, path, zoom, callback);
                    docAnnotation.setNeedUpdate(false);
                    docAnnotation.delete();
                }
                // On a plain hit this is the only callback; with an update pending, the old file
                // is returned here and the new one arrives later through the handler.
                callback.onResult(fileId,new File(docAnnotation.getThumbnailPath()));
            }
        }catch (SQLiteException sqLiteException){
            // A failing query falls back to rendering the thumbnail anew without consulting the
            // cache.
            generateImportThumbnail(fileId,path,zoom,callback);
        }

    }



    /**
     * 渲染页面的指定区域，结果通过回调返回
     */
    public void renderRegionAsync(final String path,
                                  final float zoom,
                                   final int pageIndex,
                                   final RectF registers,
                                   final BitmapCallback callback) {
        // Renders only the given rectangle of one page; the rectangle is clamped against
        // getPageWH, so it uses the same units as the page size.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        Document document = Document.open(new File(path),null);
                        //处理边界溢出
                        float left = registers.left - 1 < 0 ? 0 : registers.left - 1;
                        float top = registers.top - 1 < 0 ? 0 : registers.top - 1;
                        float[] pageWH = document.getPageWH(pageIndex);
                        float width = pageWH[0];
                        float height = pageWH[1];
                        float right = registers.right + 1 > width ? width : registers.right + 1;
                        float bottom = registers.bottom + 1 > height ? height : registers.bottom + 1;
                        OFDRectF ofdregisters = new OFDRectF(left, top, right, bottom);
                        float pageSize = 0;
                        float[] pageParams = pageWH;
                        float pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,pageParams[0], context.getResources().getDisplayMetrics());
                        // 区域按比例1渲染，不使用zoom
                        pageSize = pageWidth*1.0f/pageWidth;
                        Bitmap bitmap = document.renderPageBitmap(pageIndex,ofdregisters,dpi,pageSize);
                        document.close();

                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        // The bitmap is handed to the callback without being recycled, so the
                        // receiver owns it.
                        bundle.putParcelable("bitmap", bitmap);
                        message.setData(bundle);
                        message.obj = callback;
                        message.what = 1;//1是返回图片
                        handler.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 从Document中渲染图片
     * @param document ofd文档对象
     * @param pageSize 页面大小
     * @param pageIndex 页面序号索引
     * @param callback 异步回调方法
     */
    public void renderPageAsync(final Document document,
                                   final float pageSize,
                                   final int pageIndex,
                                   final String  annotationInfo,
                                   final BitmapCallback callback) {
        // Unlike the other render methods, this one neither opens nor closes the document; the
        // caller owns it and must keep it open until the task has run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        float size = 0;
                        float[] pageParams = document.getPageWH(pageIndex);
                        float pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,pageParams[0], context.getResources().getDisplayMetrics());
                        // Same ratio as the thumbnails: the wanted width in pixels divided by the
                        // page width converted from millimetres.
                        size = pageSize*1.0f/pageWidth;
                        // annotationInfo is passed unchanged to renderPageBitmap.
                        Bitmap bitmap = document.renderPageBitmap(pageIndex,null,dpi,size,annotationInfo);
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        message.setData(bundle);
                        message.obj = callback;
                        message.what = 1;//1是返回图片
                        handler.sendMessage(message);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 渲染图片，包含批注，背景色为白色
     * @param file ofd文件路径
     * @param callback 异步回调方法
     */
    public void renderPageFileWithBackground(final String file,
                                                     final float zoom,
                                                     final int pageIndex,
                                                     final String annotationInfo,
                                                     final BitmapCallback callback) {
        // Opens the file on each call, renders one page with annotationInfo on a white "#FFFFFF"
        // background, and closes the document before posting the bitmap.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                            Document document = Document.open(new File(file),null);
                        float size = 0;
                        float[] pageParams = document.getPageWH(pageIndex);
                        float pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,pageParams[0], context.getResources().getDisplayMetrics());
                        size = zoom*1.0f/pageWidth;
                        Bitmap bitmap = document.renderPageBitmap(pageIndex,null,dpi,size,annotationInfo,"#FFFFFF");
                        document.close();

                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        message.setData(bundle);
                        message.obj = callback;
                        message.what = 1;//1是返回图片
                        handler.sendMessage(message);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 渲染图片，不包含批注
     * @param file ofd文件路径
     * @param callback 异步回调方法
     */
    public void renderPageFile(final String file,
                               final float zoom,
                               final int pageIndex,
                               final BitmapCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        Document document = Document.open(new File(file),null);
                        float size = 0;
                        float[] pageParams = document.getPageWH(pageIndex);
                        float pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,pageParams[0], context.getResources().getDisplayMetrics());
                        size = zoom*1.0f/pageWidth;
                        // This overload passes neither annotation data nor a background colour.
                        Bitmap bitmap = document.renderPageBitmap(pageIndex,null,dpi,size);
                        document.close();

                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        message.setData(bundle);
                        message.obj = callback;
                        message.what = 1;//1是返回图片
                        handler.sendMessage(message);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same rendering as renderPageFileWithBackground, but the document is opened from an in-memory
     * byte array with the given password instead of from a path.
     */
    public void renderPageBytes(final byte[] fileBytes,
                                final String pwd,
                                final float zoom,
                                final int pageIndex,
                                final String annotationInfo,
                                final BitmapCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (executor) {
                    try {
                        Document document = Document.open(fileBytes,pwd);
                        float size = 0;
                        float[] pageParams = document.getPageWH(pageIndex);
                        float pageWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,pageParams[0], context.getResources().getDisplayMetrics());
                        size = zoom*1.0f/pageWidth;
                        Bitmap bitmap = document.renderPageBitmap(pageIndex,null,dpi,size,annotationInfo,"#FFFFFF");
                        document.close();

                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bitmap", bitmap);
                        message.setData(bundle);
                        message.obj = callback;
                        message.what = 1;//1是返回图片
                        handler.sendMessage(message);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
     * singleton, and every callback runs on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // what 0 carries a thumbnail File for a FileResultCallback, what 1 a Bitmap for a
            // BitmapCallback; any other code is ignored.
            switch (msg.what){
                case 0: {
                    FileResultCallback fileResultCallback = (FileResultCallback) msg.obj;
                    try {
                        fileResultCallback.onResult(msg.arg1, (File) msg.getData().getSerializable("file"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }case 1:{
                    BitmapCallback bitmapCallback = (BitmapCallback) msg.obj;
                    try {
                        bitmapCallback.onBitmapLoaded((Bitmap) msg.getData().getParcelable("bitmap"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };
}
