/*
 * Packs a folder tree into a zip file and unpacks a zip file into a folder, reporting success as a
 * boolean instead of throwing. zipDirectory walks the tree depth-first through addToZip, which
 * writes each folder's entry ahead of its children. unzip checks each entry's resolved path
 * against the destination before writing anything for it. Both directions stream bytes through the
 * shared copy helper.
 */
package com.dorvador.ofdview.tools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip packing of a folder and unpacking into one, as the annotation package export/import uses it.
 */
public class ZipUtils {
    /**
     * Packs the content of srcDir into zipPath; entry names are relative to srcDir, so
     * "srcDir/res/a.png" is stored as "res/a.png".
     */
    public static boolean zipDirectory(String srcDir, String zipPath) {
        File dir = new File(srcDir);
        // A missing path or a plain file gives false before any zip file is created.
        if (!dir.isDirectory()) {
            return false;
        }
        File zipFile = new File(zipPath);
        // A bare file name has no parent folder, so nothing is created for it.
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // The empty prefix keeps srcDir's own name out of the stored entry names.
            addToZip(out, dir, "");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addToZip(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder can't be read, and that subtree is then skipped
        // without an error.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                // An empty folder still gets its own entry ending in "/", so unzip recreates it.
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                addToZip(out, file, name + "/");
            } else {
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
    }

    /**
     * Unpacks zipPath into destDir.
     */
    public static boolean unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        dest.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                String destPath = dest.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // Canonical paths resolve ".." and links, so an entry such as "../x" aborts the
                // whole unzip with false. The separator suffix keeps a sibling like "dest2" from
                // passing as inside "dest".
                if (!targetPath.equals(destPath) && !targetPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parents are created because an archive may list a file without its directory
                    // entries.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // ZipInputStream reports -1 at the end of the current entry, so copy stops
                        // there and the loop moves to the next entry.
                        copy(in, out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
