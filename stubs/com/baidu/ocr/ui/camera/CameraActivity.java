// Stand-in for the Baidu OCR UI's camera screen (com.baidu.ocr.ui.camera.CameraActivity), which no
// registry here serves. It asks Android for a picture (ACTION_IMAGE_CAPTURE) written to a file of
// its own beside the "outputFilePath" extra (pic.jpg gives pic_<time>.jpg: the app keeps each
// returned picture as its invoice's file, so one shot must not overwrite another's) and returns
// that path in the "imgPaths" list the callers read
// (HomeFragment, OCRActivity, OfdOperationUtil.recognizeImages); a cancelled capture returns
// RESULT_CANCELED. The file is passed to the camera app through the app's FileProvider
// (<package>.fileProvider, which must cover the path); without one, the camera's small preview
// picture ("data") is saved to the path instead.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;

    private String outputFilePath;
    private boolean toFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            outputFilePath = savedInstanceState.getString("outputFilePath");
            toFile = savedInstanceState.getBoolean("toFile");
            return;
        }
        String asked = getIntent().getStringExtra("outputFilePath");
        int dot = asked.lastIndexOf('.');
        outputFilePath = asked.substring(0, dot) + "_" + System.currentTimeMillis() + asked.substring(dot);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(outputFilePath));
            capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            toFile = true;
        } catch (IllegalArgumentException noProvider) {
            toFile = false;
        }
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("toFile", toFile);
        outState.putString("outputFilePath", outputFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == RESULT_OK && (toFile || savePreview(data))) {
            ArrayList<String> imgPaths = new ArrayList<>();
            imgPaths.add(outputFilePath);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("imgPaths", imgPaths));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean savePreview(Intent data) {
        Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
        if (bitmap == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(outputFilePath)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        }
    }
}
