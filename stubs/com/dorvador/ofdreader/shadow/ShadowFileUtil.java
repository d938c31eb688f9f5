/*
 * Stand-in for the native side of com.dorvador.ofdreader.util.FileUtil, the "reader" library (a
 * plain stand-in, not a rebuild): getAllFile walks the folder tree in Java and lists the
 * documents in it.
 */
package com.dorvador.ofdreader.shadow;

import com.dorvador.ofdreader.util.FileUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Implements(FileUtil.class)
public class ShadowFileUtil {

    /**
     * The absolute paths of the OFD and PDF files under filePath, in every subfolder; empty when
     * the folder is missing.
     */
    @Implementation
    protected static List<String> getAllFile(String filePath) {
        List<String> paths = new ArrayList<>();
        if (filePath != null) {
            collect(new File(filePath), paths);
        }
        return paths;
    }

    private static void collect(File dir, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, paths);
            } else if (FileUtil.isOfdOrPdf(file)) {
                paths.add(file.getAbsolutePath());
            }
        }
    }
}
