// Replacement for the edmodo image cropper's CropImage (com.theartofdev.edmodo.cropper), which no
// registry here serves. The app starts its own com.dorvador.ofdreader.activity.CropImageActivity by
// an explicit Intent (ImageEditorActivity 10002, AnnotationControlPresenter 10002,
// AnnotationPresenter 10005) and reads the result with getActivityResult(data).getUri(). That activity
// crops with crop(...), which writes the picked rectangle of the image to a JPEG file and gives
// the result Intent for setResult(RESULT_OK, ...).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CropImage {
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    private CropImage() {
    }

    /** The result a crop activity put into its result Intent, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT);
    }

    /**
     * Crops cropRect (in the image's pixels, clipped to the image) out of the image at source,
     * writes it to output as JPEG and returns the Intent carrying the result Uri (file: scheme).
     */
    public static Intent crop(Context context, Uri source, Rect cropRect, File output) throws IOException {
        Bitmap image;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("not an image: " + source);
        }
        Rect rect = new Rect(cropRect);
        if (!rect.intersect(0, 0, image.getWidth(), image.getHeight())) {
            throw new IOException("crop rectangle outside the image: " + cropRect);
        }
        Bitmap cropped = Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height());
        try (OutputStream out = new FileOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putExtra(CROP_IMAGE_EXTRA_RESULT, new ActivityResult(Uri.fromFile(output)));
    }

    /** What a crop hands back. */
    public static final class ActivityResult implements Parcelable {
        private final Uri uri;

        public ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult((Uri) in.readParcelable(Uri.class.getClassLoader()));
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
