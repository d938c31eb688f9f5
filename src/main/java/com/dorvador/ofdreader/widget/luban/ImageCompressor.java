package com.dorvador.ofdreader.widget.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks pictures before they become document pages, in the manner of the Luban library:
 * pictures of 100 KB or less and GIFs are kept as they are; others are read at a reduced size
 * (the long side halved until it is at most 1920 px) and written as JPEG (quality 60) into the
 * cache folder "luban_disk_cache". get() runs on the calling thread.
 */
public class ImageCompressor {

    private static final long IGNORE_BYTES = 100 * 1024;
    private static final int MAX_SIDE = 1920;

    private final Context context;
    private final List<String> paths = new ArrayList<>();

    private ImageCompressor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    /** One file per path, in the same order. */
    public List<File> get() throws IOException {
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(compress(new File(path), dir));
        }
        return files;
    }

    private File compress(File source, File dir) throws IOException {
        if (source.length() <= IGNORE_BYTES || source.getName().toLowerCase().endsWith(".gif")) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot read " + source);
        }
        File target = new File(dir, System.currentTimeMillis() + "_" + files(dir) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private static int files(File dir) {
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
