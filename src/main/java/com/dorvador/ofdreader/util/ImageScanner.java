package com.dorvador.ofdreader.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dorvador.ofdreader.model.FolderModel;
import com.dorvador.ofdreader.model.ImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the device's pictures through MediaStore on a worker thread and groups them by folder for
 * the picture picker. The first folder, "全部图片", holds every picture; the others follow in the
 * order their newest picture appears. Pictures are newest first, and entries whose file is gone
 * are skipped. The callback runs on the worker thread, with an empty list when nothing is found.
 */
public class ImageScanner {

    public interface ScanResultCallback {
        void onScanResult(ArrayList<FolderModel> folders);
    }

    public static void scanFolders(final Context context, final ScanResultCallback callback) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onScanResult(scan(appContext));
            }
        }).start();
    }

    private static ArrayList<FolderModel> scan(Context context) {
        ArrayList<ImageModel> all = new ArrayList<>();
        Map<String, ArrayList<ImageModel>> byFolder = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                if (!file.exists()) {
                    continue;
                }
                ImageModel image = new ImageModel(path);
                all.add(image);
                File parent = file.getParentFile();
                String folderName = parent != null ? parent.getName() : "";
                ArrayList<ImageModel> images = byFolder.get(folderName);
                if (images == null) {
                    images = new ArrayList<>();
                    byFolder.put(folderName, images);
                }
                images.add(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ArrayList<FolderModel> folders = new ArrayList<>();
        if (all.isEmpty()) {
            return folders;
        }
        folders.add(new FolderModel("全部图片", all));
        for (Map.Entry<String, ArrayList<ImageModel>> entry : byFolder.entrySet()) {
            folders.add(new FolderModel(entry.getKey(), entry.getValue()));
        }
        return folders;
    }
}
