/*
 * Checks, opens, copies, renames, deletes and creates files with plain java.io first. When a path
 * lies under a secondary storage volume and the direct route fails, it falls back to Storage
 * Access Framework DocumentFiles. The static storageRoots list caches those volume roots:
 * getStorageRoots fills it on first use, findStorageRoot and isInStorageRoot match paths against
 * it, and clearStorageRoots empties it so the next lookup rebuilds it. getDocumentFile maps a path
 * onto a persisted tree URI grant and can create missing folders or files on the way, so several
 * checks here have that side effect.
 */
package com.dorvador.ofdview.tools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class SafFileUtils {
    private static final String TAG = "e";
    /**
     * Canonical root paths of secondary volumes, filled lazily by getStorageRoots and reset by
     * clearStorageRoots.
     */
    private static List<String> storageRoots = new ArrayList<>();

    private SafFileUtils() {
    }

    /**
     * Checks direct access first. Only for paths under a storage root does it then require a
     * resolvable, writable DocumentFile, and resolving with isDirectory true creates any missing
     * path segments as folders.
     */
    public static boolean isWritable(Context context, File file) {
        boolean writable = testWritable(file);
        if (!writable && isInStorageRoot(file, context)) {
            writable = true;
            DocumentFile documentFile = getDocumentFile(file, true, context);
            if (documentFile == null || !documentFile.canWrite()) {
                writable = false;
            }
        }
        return writable;
    }

    public static boolean testWritable(File file) {
        boolean writable = false;
        // An existing file counts only if canWrite is true. An existing read-only file stays
        // false, since the probe below runs only for missing paths.
        if (file.exists() && file.canWrite())
            writable = true;
        // a missing file counts as writable if it can be created and removed again
        if (!writable && !file.exists()) {
            try {
                if (!file.isDirectory()) {
                    if (!file.createNewFile() || !file.delete()) {
                        writable = false;
                    } else {
                        writable = true;
                    }
                } else if (!file.mkdirs() || !file.delete()) {
                    writable = false;
                } else {
                    writable = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writable;
    }

    /**
     * Reports denial only for a path under a storage root that has no writable DocumentFile. An
     * unwritable file elsewhere returns false, so false does not mean writable.
     */
    public static boolean isWriteDenied(Context context, String path) {
        File file = new File(path);
        boolean canWrite = file.canWrite();
        boolean denied = false;
        if (!canWrite && isInStorageRoot(file, context)) {
            DocumentFile documentFile = getDocumentFile(file, true, context);
            if (documentFile == null || !documentFile.canWrite()) {
                denied = true;
            }
        }
        return denied;
    }

    public static void clearStorageRoots() {
        storageRoots.clear();
    }

    /**
     * Copies the whole source by transferring from position 0 to its size. The target is opened
     * through openOutputStream2 so the write can go through SAF. If the transfer fails, both
     * channels are closed and the error is rethrown.
     */
    private static void copyFile(Context context, File source, File target) throws IOException {
        FileChannel outChannel = null;
        FileChannel inChannel = null;
        try {
            inChannel = new FileInputStream(source).getChannel();
            outChannel = ((FileOutputStream) openOutputStream2(context, target.getAbsolutePath()))
                    .getChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            inChannel.transferTo(0L, inChannel.size(), outChannel);
        } catch (Throwable e) {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
            throw e;
        }
        inChannel.close();
        if (outChannel != null)
            outChannel.close();
    }

    /**
     * Tries a direct delete first, then resolves the path as a file through SAF and deletes that
     * document.
     */
    public static boolean deleteFile(Context context, File file) {
        boolean deleted = file.delete();
        if (!deleted && isInStorageRoot(file, context)) {
            DocumentFile documentFile = getDocumentFile(file, false, context);
            if (documentFile != null)
                deleted = documentFile.delete();
        }
        return deleted;
    }

    /**
     * Resolves a file on secondary storage to a DocumentFile through the persisted tree URI permissions,
     * creating missing path segments on the way.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        // At API 19 and below, the file is wrapped directly without consulting tree permissions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return DocumentFile.fromFile(file);
        }
        String storageRoot = findStorageRoot(file, context);
        if (storageRoot == null) {
            return null;
        }
        String volumeName = null;
        String relativePath;
        boolean isRoot;
        try {
            String canonicalPath = file.getCanonicalPath();
            // Computes the volume name as used in tree URIs. It is "primary" when the root
            // contains storage/emulated/0, otherwise the last path segment, so /storage/ABCD-1234
            // gives ABCD-1234.
            if (storageRoot.contains("storage/emulated/0")) {
                volumeName = "primary";
            } else {
                volumeName = storageRoot.substring(storageRoot.lastIndexOf("/") + 1);
            }

            // The relative path drops the root and its slash: /storage/ABCD-1234/Docs/a.ofd gives
            // Docs/a.ofd. The root itself has no relative path.
            if (!storageRoot.equals(canonicalPath)) {
                relativePath = canonicalPath.substring(storageRoot.length() + 1);
                isRoot = false;
            } else {
                relativePath = null;
                isRoot = true;
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            relativePath = null;
            isRoot = true;
        }

        List<UriPermission> permissions = context.getContentResolver().getPersistedUriPermissions();
        for (int index = 0; index < permissions.size(); index++) {
            Uri treeUri = permissions.get(index).getUri();
            String uriPath = treeUri.getPath();
            if (!TextUtils.isEmpty(uriPath)) {
                // A tree URI path has the form /tree/volume:folder. Splitting on the colon puts
                // the volume in parts[0] and the granted folder, if any, in parts[1].
                String[] parts = uriPath.split(":");
                if (parts.length > 0) {
                    String[] volumeParts = parts[0].split("/");
                    if (volumeParts[volumeParts.length - 1].equals(volumeName)) {
                        // A grant for a subfolder applies only if the relative path begins with
                        // that folder. The folder prefix is then stripped so the walk starts
                        // inside the granted tree: Docs/a.ofd under a Docs grant becomes a.ofd.
                        if (relativePath != null && parts.length > 1) {
                            if (!relativePath.startsWith(parts[1])) {
                                continue;
                            }

                            relativePath = relativePath.replaceFirst(parts[1] + "/", "");
                        }

                        DocumentFile documentFile = DocumentFile.fromTreeUri(context, treeUri);
                        if (isRoot) {
                            return documentFile;
                        }

                        if (relativePath == null) {
                            return documentFile;
                        }

                        String[] segments = relativePath.split("/");
                        for (int i = 0; i < segments.length; i++) {
                            DocumentFile child = documentFile.findFile(segments[i]);
                            if (child == null) {
                                if (i >= segments.length - 1 && !isDirectory) {
                                    child = documentFile.createFile("*/*", segments[i]);
                                } else {
                                    child = documentFile.createDirectory(segments[i]);
                                }
                            }

                            if (child != null) {
                                if (i == segments.length - 1) {
                                    return child;
                                }

                                documentFile = child;
                            }
                        }

                        return documentFile;
                    }
                }
            }
        }

        // No persisted grant matched the volume.
        return null;
    }

    /**
     * Resolves with isDirectory false, so a missing final segment on a granted volume is created
     * as an empty file before its URI is returned.
     */
    public static Uri getDocumentUri(String path, Context context) {
        DocumentFile documentFile = getDocumentFile(new File(path), false, context);
        return documentFile != null ? documentFile.getUri() : null;
    }

    /**
     * Unlike getStorageRoots, this includes the primary volume, is not cached and removes
     * duplicates by canonical path. /storage/emulated/0/Android/data/<package>/files yields
     * /storage/emulated/0.
     */
    public static List<String> getExternalStorageRoots(Context context) {
        List<String> roots = new ArrayList<>();
        // Entries can be null when a volume is unavailable, hence the check below.
        File[] dirs = context.getExternalFilesDirs(null);

        for (File dir : dirs) {
            if (dir != null) {
                int index = dir.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    DebugLogger.info(TAG, "Unexpected external file dir: " + dir.getAbsolutePath());
                } else {
                    String root = dir.getAbsolutePath().substring(0, index);

                    try {
                        String canonicalPath = (new File(root)).getCanonicalPath();
                        if (!roots.contains(canonicalPath)) {
                            roots.add(canonicalPath);
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }

        return roots;
    }

    @TargetApi(19)
    private static String findStorageRoot(File file, Context context) {
        String[] roots = getStorageRoots(context);
        int index = 0;

        // The first root that is a string prefix of the canonical path wins. An IOException while
        // canonicalizing ends the search with null.
        while (true) {
            try {
                if (index >= roots.length) {
                    return null;
                }
                if (file.getCanonicalPath().startsWith(roots[index])) {
                    return roots[index];
                }
            } catch (IOException e) {
                return null;
            }
            index++;
        }
    }

    @TargetApi(19)
    private static String[] getStorageRoots(Context context) {

        // A non-empty cache is returned as a fresh array. Volume changes are only picked up after
        // clearStorageRoots.
        if (storageRoots.size() > 0) {
            String[] roots = new String[storageRoots.size()];
            return storageRoots.toArray(roots);
        }

        File[] dirs = context.getExternalFilesDirs("external");
        for (File dir : dirs) {
            // skip the primary storage, only secondary volumes are collected
            if (dir != null && !dir.equals(context.getExternalFilesDir("external"))) {
                int index = dir.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    DebugLogger.error(TAG, "Unexpected external file dir: " + dir.getAbsolutePath());
                } else {
                    String root = dir.getAbsolutePath().substring(0, index);

                    try {
                        // If canonicalization fails, the absolute path is kept.
                        root = (new File(root)).getCanonicalPath();
                    } catch (IOException e) {

                    }

                    storageRoots.add(root);
                }
            }
        }

        // The fixed fallback keeps the list non-empty, so later calls always take the cached
        // branch until clearStorageRoots.
        if (storageRoots.isEmpty()) {
            storageRoots.add("/storage/sdcard1");
        }

        String[] roots = new String[storageRoots.size()];
        return storageRoots.toArray(roots);
    }

    /**
     * Uses the writability probe as the gate: SAF is used only when direct writing fails under a
     * storage root, and then only if the document is writable, otherwise null. The probe itself
     * may create and delete a missing file.
     */
    public static InputStream openInputStream2(Context context, String path) {
        File file = new File(path);
        InputStream inputStream = null;

        try {
            if (!testWritable(file) && isInStorageRoot(file, context)) {
                DocumentFile documentFile = getDocumentFile(file, false, context);
                if (documentFile != null && documentFile.canWrite()) {
                    inputStream = context.getContentResolver().openInputStream(documentFile.getUri());
                }
            } else {
                inputStream = new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /**
     * Uses the same selection as openInputStream2. The direct branch creates or truncates the
     * file, and on a granted volume a missing document is created as an empty file first.
     */
    public static OutputStream openOutputStream2(Context context, String path) {
        File file = new File(path);
        OutputStream outputStream = null;
        try {
            if (!testWritable(file) && isInStorageRoot(file, context)) {
                DocumentFile documentFile = getDocumentFile(file, false, context);
                if (documentFile != null && documentFile.canWrite()) {
                    outputStream = context.getContentResolver().openOutputStream(documentFile.getUri());
                }
            } else {
                outputStream = new FileOutputStream(file);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return outputStream;
    }

    @TargetApi(19)
    public static boolean isInStorageRoot(File file, Context context) {
        return findStorageRoot(file, context) != null;
    }

    /**
     * mkdirs also returns false when the directory already exists, so outside storage roots an
     * existing directory reports false. Under a root, SAF resolution creates the missing folders,
     * and success means the result is writable.
     */
    public static boolean makeDirectories(Context context, File file) {
        boolean created = file.mkdirs();
        if (!created && isInStorageRoot(file, context)) {
            created = true;
            DocumentFile documentFile = getDocumentFile(file, true, context);
            if (documentFile == null || !documentFile.canWrite()) {
                created = false;
            }
        }
        return created;
    }

    /**
     * After a failed direct rename, a move within the same parent becomes a DocumentFile rename.
     * Across parents, the file is copied and the source deleted once the destination exists.
     * Resolving the destination parent with isDirectory true creates it under a storage root if it
     * is missing.
     */
    public static boolean renameFile(Context context, File file, File dest) {
        boolean result = file.renameTo(dest);
        if (!result) {
            DocumentFile df = null;
            DocumentFile destdf = null;
            if (isInStorageRoot(file, context)) {
                df = getDocumentFile(file, false, context);
            } else {
                df = DocumentFile.fromFile(file);
            }
            if (isInStorageRoot(dest, context)) {
                destdf = getDocumentFile(dest.getParentFile(), true, context);
            } else {
                destdf = DocumentFile.fromFile(dest.getParentFile());
            }
            if (df != null && destdf != null) {

                try {
                    if (file.getParent().equals(dest.getParent())) {
                        result = df.renameTo(dest.getName());
                    } else {
                        copyFile(context, file, dest);
                        if (dest.exists()) {
                            file.delete();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
