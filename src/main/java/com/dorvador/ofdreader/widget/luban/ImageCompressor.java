package com.dorvador.ofdreader.widget.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Shrinks pictures before they become document pages: ImageCompressor.with(ctx).load(paths).get()
 * returns one file per path, in the same order. Each picture is decoded with a power-of-two sample
 * size that brings its long side to at most MAX_SIDE pixels, turned upright by its EXIF orientation
 * and written as JPEG into the app's cache dir. A file that does not decode as a picture is
 * returned unchanged.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;

    private final Context context;
    private final List<String> paths = new ArrayList<>();

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(List<String> paths) {
        this.paths.addAll(paths);
        return this;
    }

    public List<File> get() throws IOException {
        File dir = new File(context.getCacheDir(), "image_compress");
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
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return source;
        }
        int sampleSize = 1;
        // Example: 4000x3000 gives sample size 4 (1000x750); 3000x2000 gives 2 (1500x1000).
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        int degrees = readRotation(source);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File target = new File(dir, UUID.randomUUID().toString() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
        return target;
    }

    private static int readRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
