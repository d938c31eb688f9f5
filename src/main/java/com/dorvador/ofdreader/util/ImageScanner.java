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
 * Finds the pictures on the device through the media store, newest first, and groups them by
 * folder. The first group, "全部图片", holds every picture; the result arrives on a worker thread.
 */
public class ImageScanner {

    public interface ScanResultCallback {
        void onScanResult(ArrayList<FolderModel> folderList);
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
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                ImageModel image = new ImageModel(path);
                all.add(image);
                String folder = new File(path).getParentFile().getName();
                ArrayList<ImageModel> images = byFolder.get(folder);
                if (images == null) {
                    images = new ArrayList<>();
                    byFolder.put(folder, images);
                }
                images.add(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<FolderModel> folders = new ArrayList<>();
        if (!all.isEmpty()) {
            folders.add(new FolderModel("全部图片", all));
            for (Map.Entry<String, ArrayList<ImageModel>> entry : byFolder.entrySet()) {
                folders.add(new FolderModel(entry.getKey(), entry.getValue()));
            }
        }
        return folders;
    }
}
