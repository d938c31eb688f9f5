package com.dorvador.ofdview.tools;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with everything in it.
     * @return true when nothing is left at the path
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean deletePath(String path) {
        return deleteFile(path);
    }
}
