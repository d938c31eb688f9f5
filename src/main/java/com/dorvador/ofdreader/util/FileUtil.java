/*
 * Locates, copies, names and deletes files for an OFD reader, and maps storage paths to Storage
 * Access Framework document URIs. Static helpers copy content URIs, assets and fonts into app
 * folders such as thirdFile, and rewrite stored paths in the DBFlow tables when a file moves. An
 * instance scans external storage for .ofd files on a background thread, parses invoice data from
 * each file with the document library, and inserts or updates InvoiceInfo2 rows. Each instance
 * sends its results to one ResultListener on a thread with a Looper. The static storageRoots list
 * is shared by all callers and is filled on first use.
 */
package com.dorvador.ofdreader.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DateUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.commonlibs.utils.MD5;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.OfdDocTable;
import com.dorvador.ofdreader.database.table.OfdFileSetting;
import com.dorvador.ofdreader.database.table.OfdFileSettingTable;
import com.dorvador.ofdreader.database.table.OfdSettingTable;
import com.dorvador.ofdreader.database.table.OpenFileInfo;
import com.dorvador.ofdreader.database.table.OpenFileInfoTable;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.database.table.TimestampFlag;
import com.dorvador.ofdreader.model.OfdFileModel;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.models.InvoiceInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 提供方法：读取ofd文件
 */
public class FileUtil {
    private static final String TAG = "FileUtil";
    /**
     * Set to true when loadOfdFilesAsync starts its worker. It is cleared only when that run
     * delivers its result to a non-null listener, so a run with no listener leaves it true.
     */
    private boolean loading;
    /**
     * The single receiver for both async scans. setListener replaces it, and while it is null
     * every result is dropped.
     */
    private ResultListener listener;

    /**
     * 扫描指定目录下的文件
     */
    public static synchronized native List<String> getAllFile(String filePath);

    static {
        // Runs once when the class loads, before any static or instance member is used, so the
        // native getAllFile is bound first. If the library fails to load, the class cannot be
        // initialised.
        System.loadLibrary("reader");
    }

    //列表需要显示的ofd
    private List<OfdFileModel> ofdFiles = new ArrayList<>();
    /**
     * Static and shared by every caller. getStorageRoots fills it on the first call and never
     * clears it, so later calls return the same roots.
     */
    private static List<String> storageRoots = new ArrayList<>();
    // 路径对应的列表的ofd
    private Map<String, List<OfdFileModel>> ofdFilesByParent = new HashMap<>();

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this FileUtil, so
     * instances must be created on a thread that has one. Message code 1 is the only one handled,
     * and scanAllFilesAsync sends it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (listener != null) {
                    listener.onResult(msg.obj);
                }
            }

        }
    };

    /**
     * onResult takes Object because its payload differs by caller. From scanAllFilesAsync it is
     * the List<String> of raw paths, and from loadOfdFilesAsync it is the List<OfdFileModel>.
     */
    public interface ResultListener {
        /**
         * 数据查询完成通知接口
         *
         * @param ofds 查询结果
         */
        void onResult(Object ofds);
    }


    /**
     * Returns the first root from getStorageRoots that is a string prefix of the file's canonical
     * path, or null when none matches or canonicalization fails. Derived volume roots are listed
     * before the SD path, so they are checked first.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String findStorageRootOf(File file, Context context) {
        String path = null;
        String[] roots = getStorageRoots(context);
        try {
            for (int i = 0; i < roots.length; i++) {
                // The canonical form is compared so that relative paths or paths through symlinks
                // can still line up with the canonicalized roots.
                if (file.getCanonicalPath().startsWith(roots[i])) {
                    path = roots[i];
                    return path;
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String[] getStorageRoots(Context context) {
        // Returns the cached list as a fresh array, so callers never change storageRoots through
        // the result.
        if (storageRoots.size() > 0) {
            return storageRoots.toArray(new String[0]);
        }
        // getExternalFilesDirs has one entry per volume. Entries are null for volumes that are not
        // currently available, so they are skipped.
        for (File file : context.getExternalFilesDirs("external")) {
            if (null != file) {
                // A root is derived only when more than one external files dir exists and this one
                // differs from getExternalFilesDir("external"). The root is the part before
                // "/Android/data", e.g. "/storage/emulated/0/Android/data/pkg/files/external"
                // gives "/storage/emulated/0".
                if ((1 < context.getExternalFilesDirs("external").length) && (!file.equals(context.getExternalFilesDir("external")))) {
                    int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                    if (index < 0) {
                        // A directory path without "/Android/data" yields no root. It is only
                        // logged and skipped.
                        Logger.e(TAG + "Unexpected external file dir: " + file.getAbsolutePath());
                    } else {
                        String path = file.getAbsolutePath().substring(0, index);
                        try {
                            File mFile = new File(path);
                            // If canonicalization fails, the raw substring is kept as the root.
                            path = mFile.getCanonicalPath();
                        } catch (IOException e) {
                            Logger.e(TAG + "IOException: " + e.getMessage());
                        }
                        storageRoots.add(path);
                    }
                }
            }
        }

        //始终加入SD卡路径作为存储根目录
        if (!storageRoots.contains(AppTools.getSDPath())) {
            // The SD path is always a root, next to any derived removable roots.
            storageRoots.add(AppTools.getSDPath());
        }
        return storageRoots.toArray(new String[0]);
    }

    /**
     * Tries three strategies in order. First it finds an installed FileProvider whose authority
     * matches the URI and asks its path strategy, through reflection, for the real File. Next it
     * copies the content into thirdFile under the DocumentFile display name. Last it uses
     * uri.getPath() when that file exists. Returns null if the DocumentFile cannot be built.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String path = null;
        try {
            //获得用户所有的应用程序
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfos = pm.getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packageInfos != null) {
                final String authority = uri.getAuthority();
                final String cname = FileProvider.class.getName();
                // 循环遍历所有的ContentProviders
                for (PackageInfo pack : packageInfos) {
                    ProviderInfo[] providers = pack.providers;
                    if (providers != null) {
                        // The first provider in a package whose authority equals the URI's
                        // authority ends the inner loop, whether or not it is a FileProvider.
                        // Other packages are still scanned.
                        for (ProviderInfo provider : providers) {
                            // 获得当前的Provider所对应的authorities
                            if (uri.getAuthority().equals(provider.authority)) {
                                // ② 若当前的authorities和指定的相同
                                // ③ 再判断该authorities是否由FileProvider实现
                                if (provider.name.equalsIgnoreCase(cname)) {
                                    try {
                                        // getPathStrategy is a private static member of the
                                        // androidx FileProvider. If its name or signature differs,
                                        // the reflective lookup throws, the error is logged, and
                                        // path stays null so the fallbacks run.
                                        Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                        method.setAccessible(true);
                                        Object strategy = method.invoke(null, context, authority);
                                        if (strategy != null) {
                                            // getFileForUri belongs to the nested PathStrategy
                                            // class and maps the content URI back to the File it
                                            // was built from.
                                            @SuppressLint("PrivateApi")
                                            Method method2 = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", Uri.class);
                                            method2.setAccessible(true);
                                            Object invoke = method2.invoke(strategy, uri);
                                            // ⑥ 返回获得路径
                                            if (invoke instanceof File) {
                                                path = ((File) invoke).getAbsolutePath();
                                            }
                                        }
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                        Logger.e(e.getMessage());
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                        Logger.e(e.getMessage());
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                        Logger.e(e.getMessage());
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                        Logger.e(e.getMessage());
                                    }
                                }
                                //就找到目标了,剩下的提前结束
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
        // This fallback copies the stream into thirdFile and returns the copy's path.
        // saveUriToThirdFile returns null for URIs without an authority, which hands such URIs to
        // the next step.
        if (path == null) {
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, uri);
            if (documentFile == null) {
                return null;
            }
            path = saveUriToThirdFile(context, uri, documentFile.getName());
        }
        if (path == null) {
            path = uri.getPath();
            File file = new File(path);
            if (!file.exists()) {
                path = saveUriToThirdFile(context, uri, file.getName());
            }
        }
        return path;
    }


    /**
     * Returns the suffix from the last dot, including the dot: "a.b.ofd" gives ".ofd", "x." gives
     * ".", and ".ofd" gives ".ofd". A name with no dot, or an empty or null name, gives null. The
     * pos < length test always holds once a dot is found.
     */
    public static String getExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int pos = fileName.lastIndexOf(".");
            if (pos > -1 && pos < fileName.length()) {
                return fileName.substring(pos);
            }
        }

        return null;
    }

    /**
     * Complements getExtension: "a.b.ofd" gives "a.b". A name with no dot comes back unchanged,
     * and null or "" come back as given.
     */
    public static String removeExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int pos = fileName.lastIndexOf(".");
            if (pos > -1 && pos < fileName.length()) {
                return fileName.substring(0, pos);
            }
        }

        return fileName;
    }

    /**
     * Checks the keywords in fixed order and returns the first one found as the category itself.
     * Any other text gives "". A null type throws a NullPointerException.
     */
    public static String getInvoiceCategory(String type) {
        if (type.contains("不动产")) {
            return "不动产";
        } else if (type.contains("货物运输")) {
            return "货物运输";
        } else if (type.contains("建筑服务")) {
            return "建筑服务";
        }else if (type.contains("旅客运输")) {
            return "旅客运输";
        } else {
            return "";
        }


    }

    /**
     * Any type containing the toll keyword is reported as the fixed ordinary electronic invoice
     * type. All other types pass through unchanged.
     */
    public static String normalizeInvoiceType(String type) {
        if (type.contains("通行费")) {
            return "电子普通发票";
        } else {
            return type;
        }
    }
    /**
     * Fills the display model from the live file: the size is formatted by FileSizeUtil, and the
     * modification time is rendered as "yyyy.MM.dd HH:mm:ss".
     */
    private OfdFileModel buildOfdFileModel(File file) {
        OfdFileModel item = new OfdFileModel();
        item.setName(file.getName());
        item.setPath(file.getAbsolutePath());
        item.setSize(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(file)));
        item.setCreatTime(DateUtils.dateToStr(DateUtils.getTimeStampToDate(file.lastModified()), "yyyy.MM.dd HH:mm:ss"));
        return item;
    }

    public static String getFilePathFromIntent(Intent intent) {

        String openFilePath = null;
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            openFilePath = uri.toString();
        }
        if (TextUtils.isEmpty(openFilePath)) {
            // The extra is cast directly, so a non-File value stored under this key throws
            // ClassCastException.
            File file = (File) intent.getSerializableExtra("OFD_FILE");
            if (file != null && file.exists()) {
                openFilePath = file.getAbsolutePath();
            }
        }
        //系统拉起
        if (TextUtils.isEmpty(openFilePath)) {
            openFilePath = intent.getStringExtra("OFD_FILE_PATH");
        }
        return openFilePath;


    }

    /**
     * Only URIs with an authority are read. Every exception is swallowed and reported as null,
     * including a null stream from the resolver. The input stream is closed here because
     * saveStreamToThirdFile leaves it open.
     */
    public static String saveUriToThirdFile(Context context, Uri uri, String fileName) {
        String path = null;
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                path = saveStreamToThirdFile(context, inputStream, fileName).getPath();
            } catch (final Exception ignored) {
            } finally {
                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (final Exception ignored) {
                    }
                }
            }
        }

        return path;
    }

    /**
     * 获取图片保存文件路径
     */
    public static File getPicFile(Context context) {
        // The name is fixed, so every caller gets the same path and each new picture overwrites
        // the last.
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * path is joined directly to fontFile, so it must end with a separator. The asset is first
     * extracted to the cache by copyAssetToCache and then copied to the target. An existing target
     * is never overwritten, and a target left partial by an IOException is deleted.
     */
    public static void copyFontFileIfMissing(Context context, String path, String fontFile) {
        try {
            File file = new File(path + fontFile);
            if (file.exists()) {
                return;
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // copyAssetToCache rewrites the cache copy on every call, even if one is already
            // there.
            File sourceFile = copyAssetToCache(context, fontFile);
            if (makeDirIfMissing(path)) {
                if (!file.exists()) {
                    file.createNewFile();
                    try {
                        FileInputStream fileInputStream = new FileInputStream(sourceFile);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int readCount;
                        while ((readCount = fileInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, readCount);
                        }
                        fileOutputStream.flush();
                        fileInputStream.close();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        //删除生成的错误文件
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字体配置与字体文件从assets复制到应用外部文件目录下的suwellFontsDir/，并注册该字体目录
     */
    public static void initFonts(Context context) {
        // Fonts go under dorvadorFontsDir in the external files directory. All files are copied
        // before Dom.addFontDir runs, so the directory already holds fonts.conf and the font files
        // when it is registered.
        final String fontsDir = context.getExternalFilesDir(null).getAbsolutePath() + "/dorvadorFontsDir/";
        //copy font
        copyFontFileIfMissing(context, fontsDir, "fonts.conf");
        copyFontFileIfMissing(context, fontsDir, "cour.ttf");
        copyFontFileIfMissing(context, fontsDir, "courbd.ttf");
        copyFontFileIfMissing(context, fontsDir, "courbi.ttf");
        copyFontFileIfMissing(context, fontsDir, "couri.ttf");
        copyFontFileIfMissing(context, fontsDir, "simkai.ttf");
        copyFontFileIfMissing(context, fontsDir, "simsun.ttc");
        copyFontFileIfMissing(context, fontsDir, "simhei.ttf");
        Dom.addFontDir(fontsDir);
    }


    public static boolean readSettingFlag() {
        // With no stored row, a row with id 1 and autoValid true is saved, so the flag defaults to
        // enabled.
        TimestampFlag timestampFlag = SQLite.select().from(TimestampFlag.class).where(OfdSettingTable.ID_COLUMN.eq(1L)).querySingle();
        if (timestampFlag == null) {
            timestampFlag = new TimestampFlag();
            timestampFlag.setId(1L);
            timestampFlag.setAutoValid(true);
            timestampFlag.save();
        }
        return timestampFlag.isAutoValid();
    }

    /**
     * mkdirs returns false when the directory already exists. createNewFile then also returns
     * false and leaves it alone. If the directory could not be made, a plain file may be created
     * at that path instead. The absolute path is returned in every case.
     */
    public static String createCacheDir(Context context, String dir) {
        File cacheDir = new File(context.getExternalCacheDir(), dir);
        boolean isDirCreatedSuccess = cacheDir.mkdirs();
        if (!isDirCreatedSuccess) {
            try {
                isDirCreatedSuccess = cacheDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * 判断文件夹是否存在,如果不存在则新建,存在则直接返回true
     */
    public static boolean makeDirIfMissing(String filePath) {
        // mkdir creates only the last path segment, so a missing parent gives false. The check is
        // existence only, so an existing regular file at filePath also gives true.
        boolean value;
        File dirInfo = new File(filePath);
        if (!dirInfo.exists()) {
            if (dirInfo.mkdir()) {
                value = true;
            } else {
                value = false;
            }
        } else {
            value = true;
        }
        return value;
    }

    /**
     * 判断path是否为png图片（不区分大小写）
     */
    public static boolean isPngFile(String filePath) {
        // matches() tests the whole string without regard to case: "A.PNG" is true and "a.png.bak"
        // is false. The pattern is compiled again on every call.
        return Pattern.compile(".*\\.png", Pattern.CASE_INSENSITIVE).matcher(filePath).matches();
    }

    /**
     * 判断文件是否为ofd文件（不区分大小写）
     */
    public static boolean isOfdFile(File file) {
        // Only the file name is tested, so a directory named "x.ofd" also passes.
        String fileName = file.getName();
        return Pattern.compile(".*\\.ofd", Pattern.CASE_INSENSITIVE).matcher(fileName).matches();
    }

    public static boolean isPdfFile(File file) {
        String fileName = file.getName();
        return Pattern.compile(".*\\.pdf", Pattern.CASE_INSENSITIVE).matcher(fileName).matches();
    }

    /**
     * Android 13 是否已经获取授权
     *
     * @return boolean
     */
    public static boolean hasPersistedUriPermission(Context context, String path) {
        // Only read grants are checked. The grant's URI string must equal getTreeUriForPath(path)
        // exactly. On API 33+ the path is appended as a segment under Android/data, and below that
        // every path compares against the same Android/data tree URI.
        for (UriPermission uriPermission : context.getContentResolver().getPersistedUriPermissions()) {
            if (uriPermission.isReadPermission()) {
                if (uriPermission.getUri().toString().equals(getTreeUriForPath(path))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isOfdOrPdf(File file) {
        String fileName = file.getName();
        // Same whole-name, case-insensitive test as isOfdFile and isPdfFile combined.
        return Pattern.compile(".*\\.ofd", Pattern.CASE_INSENSITIVE).matcher(fileName).matches()
                || Pattern.compile(".*\\.pdf", Pattern.CASE_INSENSITIVE).matcher(fileName).matches();
    }

    /**
     * 判断path是否为ofd文件（不区分大小写）
     */
    public static boolean isOfdPath(String filePath) {
        return Pattern.compile(".*\\.ofd", Pattern.CASE_INSENSITIVE).matcher(filePath).matches();
    }

    /**
     * Android 11 分区存储下将uri内容复制到thirdFile目录
     */

    public static File importUriToThirdFile(Context context, File file, Uri uri, String fileName) {
        // On API 30+ the accessibility check goes through getDocumentFile, and on older versions
        // it uses File.exists. fileName is used only for that lookup. The copy is named after
        // file.getName(), and getUniqueFile adds a suffix so an existing copy is not overwritten.
        if (existsAccessible(true, file, context, fileName) && null != uri) {
            String thirdFilePath = context.getExternalFilesDir(null).getAbsolutePath()+"/thirdFile/";
            File fFile = new File(thirdFilePath);
            if (!fFile.exists()){
                fFile.mkdirs();
            }
            File targetFile = getUniqueFile(thirdFilePath,file.getName());
            FileInputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // The resolver stream is cast to FileInputStream, so a stream of another type
                // throws ClassCastException. That is caught and the method returns null.
                inputStream = (FileInputStream) context.getContentResolver().openInputStream(uri);
                byte[] buffer = new byte[1024];
                fileOutputStream = new FileOutputStream(targetFile);
                int readCount;
                while ((readCount = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, readCount);
                }
                // The finally block closes both streams before this return completes.
                return targetFile;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    //获取提权的uri
    public static Uri getAppDataUri(String path, String fileName) {
        // On API 33+, two fixed names map to fixed download-folder document URIs. Every other
        // name, and every older API level, goes through toAndroidDataTreeUri(path).
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (fileName.equals("微信")) {
                uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2F" + "com.tencent.mm%2FMicroMsg%2FDownload%2F");
            } else if (fileName.equals("QQ")) {
                uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3AAndroid%2Fdata%2F" + "com.tencent.mobileqq%2FTencent%2FQQfile_recv%2F");
            } else {
                uri = Uri.parse(toAndroidDataTreeUri(path));
            }
        } else {
            uri = Uri.parse(toAndroidDataTreeUri(path));
        }
        return uri;
    }

    /**
     * Returns newFile after a full copy, srcFile if any exception happens during the copy, and
     * null when the source does not exist. Callers can tell whether a copy happened by comparing
     * the result with srcFile.
     */
    private static File copyFile(File srcFile, File newFile) {
        if (!srcFile.exists()) {
            return null;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        File result = newFile;
        try {
            fileInputStream = new FileInputStream(srcFile);
            byte[] buffer = new byte[1024];
            fileOutputStream = new FileOutputStream(newFile);
            int readCount;
            while ((readCount = fileInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, readCount);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = srcFile;
        } finally {
            try {
                fileInputStream.close();
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static void renameFile(String srcPath, String newPath) {
        Logger.d("renameFile: " + srcPath + "," + newPath);
        File srcFile = new File(srcPath);
        File newFile = new File(newPath);
        // The boolean from renameTo is ignored, so a failed rename, such as one across
        // filesystems, is silent.
        srcFile.renameTo(newFile);
    }

    public static boolean isValidFileName(String newPath) {
        // The class lists allowed characters: ASCII letters and digits, the CJK range, and the
        // listed punctuation. Inside it, "、-【" is a range of code points. find() succeeds when the
        // whole string uses only those characters, and the result is negated. So "abc.ofd" gives
        // false, "a b" gives true because a space is outside the class, and "" gives false.
        Pattern p = Pattern.compile("^[0-9a-zA-Z\u4E00-\u9FA5\\.\\*\\)\\(\\+\\$\\[\\?\\\\\\^\\{\\|\\]\\}%%%@'\",。‘、-【】·！_——=:;；<>《》‘’“”!#~]*$");
        Matcher m = p.matcher(newPath.toString());
        return !m.find();

    }

    /**
     * Example: thirdPath "/x/thirdFile", md5 "abc" and file "a.ofd" give "/x/thirdFile/abc/a.ofd".
     * The database rows are rewritten from the old absolute path to the new one. The rename result
     * is not checked before that update.
     */
    public static String moveFileToMd5Dir(String md5, File file, String thirdPath){
        File dir = new File(thirdPath,md5);
        dir.mkdir();
        try {
            File tmpFile = new File(dir,file.getName());
            file.renameTo(tmpFile);
            updateFilePathInDb(file.getAbsolutePath(), tmpFile.getAbsolutePath());
            return tmpFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static  void saveBitmapAsJpeg(String path,  Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(path);
            // Quality 100 is the highest JPEG quality setting. The stream is closed only when
            // compress returns without an IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }
    public static void writeCrashLog(String log,String crashFileName){
        if (TextUtils.isEmpty(log)){
            return;
        }
        // Logs go to the crashLog folder in external files. If that folder cannot be created, the
        // log is dropped, and the append itself runs later on its own thread.
        final String crashLogPath = OfdReaderApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/crashLog";
        File crashFile = new File(crashLogPath);
        if (!crashFile.exists()) {
            boolean isCreateSuccess = crashFile.mkdirs();
            if (isCreateSuccess) {
                appendTextToFile(log, crashFile, crashFileName);
            }
        } else {
            appendTextToFile(log, crashFile, crashFileName);
        }
    }

    /*--------------------------------扫描时递归扫描文件-------------------------------*/
    /**
     * 扫描SD卡下的ofd文件
     */
    private List<OfdFileModel> scanOfdFiles() {
        // Only the grouping map is cleared. Matches are appended to the instance list ofdFiles,
        // and that same list is returned, not a copy.
        ofdFilesByParent.clear();
        String path = AppTools.getSDPath();
        List<String> paths = getAllFile(path);
        if (null != paths && paths.size() > 0) {
            for (String p : paths) {
                File file = new File(p);
                if (FileUtil.isOfdFile(file)) {
                    OfdFileModel item = buildOfdFileModel(file);
                    item.setOfdFile(true);
                    // parentPath receives p, the OFD file's own full path. parseInvoices copies it
                    // into InvoiceInfo2.
                    item.setParentPath(p);
                    ofdFiles.add(item);
                }
            }
        }
        return ofdFiles;
    }

    /**
     * Each plain file directly inside thirdFile is hashed by content and moved into a subfolder
     * named by its MD5, with its database paths updated. Subdirectories are skipped, so files
     * already moved are not touched on a second run.
     */
    public static void moveThirdFilesByMd5(Context context){
        String dirPath = context.getExternalFilesDir(null).getAbsolutePath()+"/thirdFile";
        File thirdFilesDir = new File(dirPath);
        if (thirdFilesDir.isDirectory()){
            File[] files = thirdFilesDir.listFiles();
            if (files!=null){
                String md5;
                for (File file : files) {
                    if (file.isFile()){
                        md5 = MD5.getFileMD5(file);
                        moveFileToMd5Dir(md5,file,dirPath);
                    }
                }
            }
        }
    }

    private void scanDirectory(File dir,Map<String, List<OfdFileModel>> ofdFilesByParent) {
        if (dir.isDirectory()) {
            // Depth-first walk. OFD files are grouped in the shared map by the absolute path of
            // their directory, and the first file found in a directory creates that directory's
            // list.
            List<OfdFileModel> ofdsByParentDir = new ArrayList<>();
            String parentDir = dir.getAbsolutePath();
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        scanDirectory(file,ofdFilesByParent);
                    } else {
                        //判断是不是ofd文件，是则按所在目录归类
                        if (isOfdFile(file)) {

                            OfdFileModel ofd = buildOfdFileModel(file);
                            ofd.setOfdFile(true);
                            ofdsByParentDir.add(ofd);
                            if (ofdFilesByParent.containsKey(file.getParent())) {
                                ofdFilesByParent.get(parentDir).add(ofd);
                                continue;
                            }
                            List<OfdFileModel> ofds = new ArrayList<>();
                            ofds.add(ofd);
                            ofdFilesByParent.put(parentDir, ofds);
                        }
                    }
                }
            }
        }
    }



    public static File copyToCacheThirdFile(Context context,File oldFile){
        final String cacheDirPath = context.getExternalCacheDir().getAbsolutePath() + "/thirdFile/";
        File thirdFilesDir = new File(cacheDirPath);
        if (!thirdFilesDir.exists()) {
            thirdFilesDir.mkdirs();
        }
        // getUniqueFile picks a name not yet used in the external cache thirdFile folder. The
        // result follows copyFile: the copy on success, the original on a copy error.
        File newFile = getUniqueFile(cacheDirPath,oldFile.getName());
        FileUtil.renameFile(newFile.getAbsolutePath(), newFile.getAbsolutePath());
        return FileUtil.copyFile(oldFile, newFile);
    }
    public static void broadcastFileAdded(Context context, String cachedFileName) {
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.parse("file://" + cachedFileName));
        context.sendBroadcast(scanFileIntent);
        // These static fields are updated on every call. CACHE_DIR takes this file's path,
        // LAST_UPDATE_TIME adds the file's byte size, and FILES_DIR holds that running total
        // formatted. Example: two 1024-byte files bring LAST_UPDATE_TIME to 2048.
        ReaderConstants.CACHE_DIR = cachedFileName;
        //缓存文件夹大小
        ReaderConstants.LAST_UPDATE_TIME += FileSizeUtil.getFileSize(new File(cachedFileName));
        ReaderConstants.FILES_DIR = FileSizeUtil.formatFileSize(ReaderConstants.LAST_UPDATE_TIME);


    }
    /**
     * Saves a InputStream to a file, closes the InputStream afterwards.
     *
     * @param source      InputStream
     * @param destination file
     * @throws java.io.IOException if problem saving to file
     */
    public static void writeStreamToFile(InputStream source, File destination) throws IOException {
        // The destination is created or truncated. The nested finally closes out even if closing
        // source throws. The source is closed by this method, not by the caller.
        OutputStream out = null;
        try {
            out = new FileOutputStream(destination);
            byte[] buffer = new byte[1024];
            int readCount;
            while ((readCount = source.read(buffer)) != -1) {
                out.write(buffer, 0, readCount);
            }
        } finally {
            try {
                if (null != source) {
                    source.close();
                }
            } finally {
                if (null != out) {
                    out.close();
                }
            }
        }
    }

    public static void copyAssetsDir(Context context, String assetDir, String dirName) throws Exception {
        if (TextUtils.isEmpty(assetDir)) {
            return;
        }

        String separator = File.separator;
        // list returns the children of an asset folder. An asset file, or a name that does not
        // exist, gives an empty array and goes to the copy branch.
        String[] filenames = context.getResources().getAssets().list(assetDir);
        if (filenames.length > 0) {
            final String cacheDirPath = context.getExternalFilesDir(null).getAbsolutePath() + "/newTemplate/" + dirName;
            File fileOutDir = new File(cacheDirPath);
            if (!fileOutDir.exists()) {
                fileOutDir.mkdirs();
            }

            for (String filename : filenames) {
                // Children recurse with their full asset path as dirName. Their output is
                // newTemplate/<asset path>, whatever dirName the top call got. Example: asset
                // "tpl/a.xml" is written to newTemplate/tpl/a.xml, and that folder must already
                // exist.
                String oldPath = assetDir + separator + filename;//path
                String newPath = assetDir + separator + filename;//path
                copyAssetsDir(context, oldPath, newPath);
            }
        } else {
            final String cacheDirPath = context.getExternalFilesDir(null).getAbsolutePath() + "/newTemplate/" + dirName;
            copyAssetFile(context, assetDir, cacheDirPath);
        }
    }

    private static void updateFilePathInDb(String srcPath, String toPath) {

        // Rows are matched on the exact old path in all four tables. A path that matches nothing
        // changes nothing.
        SQLite.update(OpenFileInfo.class).set(OpenFileInfoTable.FILE_NAME_COLUMN.eq(toPath)).where(OpenFileInfoTable.FILE_NAME_COLUMN.eq(srcPath)).execute();
        SQLite.update(OfdFileSetting.class).set(OfdFileSettingTable.path.eq(toPath)).where(OfdFileSettingTable.path.eq(srcPath)).execute();
        SQLite.update(OfdDoc.class).set(OfdDocTable.path.eq(toPath)).where(OfdDocTable.path.eq(srcPath)).execute();
        SQLite.update(RecentlyReadDoc.class).set(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(toPath)).where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(srcPath)).execute();

    }

    /**
     * Copies through an 8 KB buffer and throws on any I/O error. After a successful copy it logs
     * the time taken and broadcasts the new file, which also updates the ReaderConstants totals.
     */
    public static String copyFileWithStats(Context context, File srcFile, File destFile) throws Exception {
        long startTime = System.currentTimeMillis();

        FileInputStream fis = new FileInputStream(srcFile);
        BufferedInputStream bis = new BufferedInputStream(fis);

        FileOutputStream fos = new FileOutputStream(destFile);
        BufferedOutputStream bos = new BufferedOutputStream(fos);

        byte[] buffer = new byte[8192];
        int len = 0;
        while ((len = fis.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.flush();
        bis.close();
        bos.close();
        fis.close();
        fos.close();

        long endTime = System.currentTimeMillis();
        // Integer division gives whole seconds, so a 1500 ms copy logs "1 s".
        Logger.d("耗时：" + (endTime - startTime) / 1000 + " s");
        FileUtil.broadcastFileAdded(context,destFile.getAbsolutePath());
        return destFile.getAbsolutePath();

    }

    public static void logUpEvent(String event) {
        Logger.d("upEvent: " + event);
    }

    public static void copyAssetFile(Context context, String assetPath, String targetDir) {
        try {
            // targetDir is used as the destination file path, not a folder, and its parent must
            // already exist. Errors are printed and swallowed.
            InputStream inputStream = context.getAssets().open(assetPath);
            File file = new File(targetDir);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int readCount;
            while ((readCount = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, readCount);
            }
            fileOutputStream.flush();
            inputStream.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateFolderPathInDb(String srcPath, String toPath) {

        // Only rows whose path equals srcPath exactly are rewritten, so rows for files beneath
        // that folder keep their old paths.
        SQLite.update(OfdDoc.class).set(OfdDocTable.path.eq(toPath)).where(OfdDocTable.path.eq(srcPath)).execute();
        SQLite.update(RecentlyReadDoc.class).set(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(toPath)).where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(srcPath)).execute();

    }

    public static void copyDirectory(Context context,String sourceDir,String targetDir) throws Exception{
        File file1=new File(sourceDir);
        // Both folders must exist before the copy. The exceptions carry the missing path in their
        // message.
        if (!file1.exists())throw new Exception("源目标路径："+"["+sourceDir+"]"+" 不存在...");
        File file2=new File(targetDir);
        if(!file2.exists())throw new Exception("存放的目标路径："+"["+targetDir+"]"+" 不存在...");
        File[]fs=file1.listFiles();
        File targetFile;
        File sourceFile;
        for(int i=0;i<fs.length;i++){
            sourceFile=fs[i];
            //准备粘贴的目标文件夹
            targetFile=new File(file2.getAbsolutePath()+File.separator+file1.getName());
            if(sourceFile.isFile()){
                System.out.println("文件"+sourceFile.getName());
                if(!targetFile.exists()){targetFile.mkdirs();}
                File target=new File(targetFile.getAbsolutePath()+File.separator+sourceFile.getName());
                // Each file copied also triggers the media-scan broadcast and the size bookkeeping
                // in broadcastFileAdded.
                copyFileWithStats(context,sourceFile, target);
            }
            if(sourceFile.isDirectory()){
                //复制源文件夹
                if(!targetFile.exists()){targetFile.mkdirs();}
                copyDirectory(context,sourceFile.getAbsolutePath(),targetFile.getAbsolutePath());
            }
        }

    }

    private static void appendTextToFile(String text, File crashFile, String crashFileName) {
        // Each call starts its own thread, so the caller returns at once. The text is encoded with
        // the platform default charset and appended, never truncating the existing log.
        Thread appendLogThread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    //字符流->字节流
                    inputStream = new ByteArrayInputStream(text.getBytes());
                    File file = new File(crashFile, crashFileName);
                    if (!file.exists()) {
                        boolean isFile = file.createNewFile();
                        if (isFile) {
                            Logger.d("file not exists, create new file");
                        }
                        fileOutputStream = new FileOutputStream(file, true);
                    } else {
                        fileOutputStream = new FileOutputStream(file, true);
                    }

                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                } finally {
                    if (null != fileOutputStream) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        appendLogThread.start();
    }

    /**
     * 保存文件到第三方私有目录
     *
     * @return 保存好的文件
     */
    private static File saveStreamToThirdFile(Context context, InputStream inputStream, String fileName) throws IOException {
        // The input stream is not closed here, and a null stream gives null. The name is reduced
        // to its base name and made unique. The resolved file must stay inside thirdFile, or an
        // IOException is thrown before anything is written.
        OutputStream outputStream;
        File filePath = null;

        if (null != inputStream) {
            byte[] buffer = new byte[8 * 1024];

            final String thirdFilePath = context.getExternalFilesDir(null).getAbsolutePath() + "/thirdFile";
            // getName drops any directory parts, so "../../x.ofd" becomes "x.ofd".
            String baseName = fileName == null ? null : new File(fileName).getName();
            filePath = getUniqueFile(thirdFilePath,baseName);
            // The separator is appended so a sibling such as "thirdFile2" cannot pass the prefix
            // test. getCanonicalPath works even before the folder exists.
            if (!filePath.getCanonicalPath().startsWith(new File(thirdFilePath).getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            File thirdFilesDir = new File(thirdFilePath);
            if (!thirdFilesDir.exists()) {
                thirdFilesDir.mkdirs();
            }

            outputStream = new FileOutputStream(filePath);

            int readTotal;
            while ((readTotal = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readTotal);
            }

            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
        return filePath;
    }
    public static boolean deletePath(String filePath) {
        // Returns false when nothing exists at the path. A file goes to deleteFile, which may also
        // remove its emptied parent, and a folder goes to deleteDirectory.
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteFile(filePath);
        }
        return deleteDirectory(filePath);
    }
    public static boolean deleteDirectory(String filePath) {
        boolean success = true;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        String dirPath = filePath;
        if (!dirPath.endsWith(File.separator)) {
            // A trailing separator is added so the same File is used for the existence and type
            // checks.
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        // 如果dir对应的File不存在，或者不是一个directory，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // Children are removed depth-first. The first failure stops the loop, and the remaining
        // entries are left in place.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                success = deleteFile(files[i].getAbsolutePath());
                if (!success) {
                    break;
                }
            } // 删除子目录
            else if (files[i].isDirectory()) {
                success = deleteDirectory(files[i].getAbsolutePath());
                if (!success) {
                    break;
                }
            }
        }
        if (!success) {
            return false;
        }

        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 删除单个文件，父目录为空时一并删除
     *
     * @param filePath 被删除文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {

                // If the parent folder is now empty or cannot be listed, it is deleted too. Only
                // that one level is removed.
                String[] list = file.getParentFile().list();
                if (list == null || list.length == 0) {
                    file.getParentFile().delete();
                }
                return true;
            }
        }
        return false;
    }

    public static boolean fileExistsIn(String cachePath, String fileName) {
        // The name is rebuilt from its base and extension, so "a.ofd" checks cachePath + "/a.ofd".
        String newName = removeExtension(fileName);
        String ext = getExtension(fileName);
        String cachedName = cachePath + "/" + newName + ext;

        File f = new File(cachedName);

        return f.exists();
    }
    public static boolean existsAccessible(boolean isSdCardWrittenable, File targetFile, Context context, String fileName) {
        // When the flag is set on API 30+, success means getDocumentFile found a DocumentFile for
        // the target. Otherwise the plain File.exists result decides.
        if (isSdCardWrittenable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            DocumentFile documentFile = getDocumentFile(targetFile, false, context, fileName);
            if (null == documentFile) {
                return false;
            }
        } else {
            File file = targetFile;
            if (!file.exists()) {
                return false;
            }
        }
        return true;
    }
    public static File copyAssetToCache(Context context, String assetFileName) throws IOException {
            // The asset is written to the internal cache under the same relative name, overwriting
            // any earlier copy. writeStreamToFile closes the asset stream.
            File file = new File(context.getCacheDir(), assetFileName);
            if (assetFileName.contains("/")) {
                file.getParentFile().mkdirs();
            }
            FileUtil.writeStreamToFile(context.getAssets().open(assetFileName), file);
            return file;
    }

    /**
     * Resolves a File to a DocumentFile. On API 19 or lower it wraps the File directly. Paths
     * outside every known storage root give null. Paths under Android/data use a built tree URI,
     * or the app download folder on API 33+ when isUseCacheDir is set. Other paths are matched
     * against persisted tree grants for the same volume and then walked by name.
     */
    public static DocumentFile getDocumentFile(File file, boolean isUseCacheDir, Context context, String fileName) {
        DocumentFile targetDocument;
        DocumentFile parentFile;
        boolean next = false;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return DocumentFile.fromFile(file);
        }
        String baseFolder = findStorageRootOf(file, context);
        boolean originalDirectory = false;
        if (baseFolder == null) {
            return null;
        }

        String relativePath = null;
        String rootId = null;
        String fullPath;

        try {
            fullPath = file.getCanonicalPath();
            // A non-null result means the path lies under Android/data. On API 33+ with
            // isUseCacheDir set, the named app folder is returned instead of the path's own
            // document.
            String treeUri = toAndroidDataTreeUri(fullPath);
            if (!TextUtils.isEmpty(treeUri)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && isUseCacheDir) {
                    return getAppDocumentFile(context, fileName);
                } else {
                    parentFile = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
                    if (parentFile != null) {
                        return parentFile;
                    }
                }
            }
            // The emulated volume uses the id "primary". Other volumes use the root's last
            // segment, so "/storage/ABCD-1234" gives "ABCD-1234".
            if (baseFolder.contains("storage/emulated/0")) {
                rootId = "primary";
            } else {
                rootId = baseFolder.substring(baseFolder.lastIndexOf("/") + 1);
            }
            if (!baseFolder.equals(fullPath)) {
                // The +1 skips the separator. Root "/storage/emulated/0" and
                // "/storage/emulated/0/Download/a.ofd" give "Download/a.ofd". When the file is the
                // root itself, no relative path is set.
                relativePath = fullPath.substring(baseFolder.length() + 1);
            } else {
                originalDirectory = true;
            }

        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            // Any other failure is treated as if the root itself were requested, so a matching
            // grant's tree is returned.
            originalDirectory = true;
        }
        List<UriPermission> treeList = context.getContentResolver()
                .getPersistedUriPermissions();
        // try to find ID
        for (int i = 0; i < treeList.size(); i++) {
            Uri treeUri = treeList.get(i).getUri();
            // getPath returns the decoded path. The tree URI ".../tree/primary%3ADownload" gives
            // "/tree/primary:Download", which splits into the id "primary" and the granted folder
            // "Download".
            String unEscaped = treeUri.getPath();
            if (!TextUtils.isEmpty(unEscaped)) {
                String[] split = unEscaped.split(":");
                String[] splitb;
                if (split.length > 0) {
                    splitb = split[0].split("/");
                } else {
                    continue;
                }
                String id = splitb[splitb.length - 1];

                if (id.equals(rootId)) {
                    if (split.length > 1) {
                        // A grant for a subfolder applies only when relativePath starts with that
                        // folder. The folder prefix is then removed, so "Download/a.ofd" under a
                        // Download grant becomes "a.ofd".
                        if (relativePath != null
                                && !relativePath.startsWith(split[1])) {
                            continue;
                        } else {
                            if (relativePath != null)
                                relativePath = relativePath.replaceFirst(
                                        split[1] + "/", "");
                        }
                    }
                    // now, we have found the correct URI
                    DocumentFile newDf = DocumentFile.fromTreeUri(
                            context, treeUri);
                    // When the root itself was requested, the matching grant's tree is the answer.
                    if (originalDirectory) {
                        return newDf;
                    }
                    if (relativePath == null) {
                        return null;
                    }
                    String[] s = relativePath.split("/");
                    if (newDf != null) {
                        for (DocumentFile mF : newDf.listFiles()) {
                            // Two-level shortcut: the first two segments are matched by name
                            // without regard to case. For "sub/a.ofd", an entry "a.ofd" inside
                            // "sub" is returned directly.
                            if (s.length > 1 && mF.getName().equalsIgnoreCase(s[0])) {
                                for (DocumentFile mF1 : mF.listFiles()) {
                                    if (mF1.getName().equalsIgnoreCase(s[1])) {
                                        return mF1;
                                    }
                                }
                            }
                        }
                    }

                    // descend as far as possible into the directory
                    // structure
                    next = true;
                    // Walks the remaining segments with findFile and returns the document for the
                    // last one. A missing segment ends this grant's search and moves on to the
                    // next persisted grant.
                    for (int j = 0; j < s.length; j++) {
                        targetDocument = newDf.findFile(s[j]);
                        if (targetDocument != null) {
                            if (j == s.length - 1) {
                                return targetDocument;
                            } else {
                                newDf = targetDocument;
                            }
                        } else {
                            next = false;
                            break;
                        }
                    }

                    if (next)
                        return newDf;

                }
            }
        }

        // Reached when no persisted grant for this volume leads to the file.
        return null;
    }

    /**
     * @param fileName 应用名称或应用包名
     * @return 应用下载目录对应的DocumentFile
     */
    public static DocumentFile getAppDocumentFile(Context context, String fileName) {
        // Four fixed display names map to fixed download subfolders inside their apps'
        // Android/data trees, reached one level at a time with findChild. Any other value is used
        // as the package folder directly under the Android/data tree. Any missing level gives
        // null.
        DocumentFile documentFile;
        if (fileName.equals("微信")) {
            documentFile = findChild(findChild(DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + "com.tencent.mm")), "MicroMsg"), "Download");
        } else if (fileName.equals("QQ")) {
            documentFile = findChild(findChild(DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + "com.tencent.mobileqq")), "Tencent"), "QQfile_recv");
        } else if (fileName.equals("TIM")) {
            documentFile = findChild(findChild(DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + "com.tencent.tim")), "Tencent"), "TIMfile_recv");
        } else if (fileName.equals("QQ邮箱")) {
            documentFile = findChild(findChild(findChild(DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + "com.tencent.androidqqmail")), "files"), "QQmail"), "Download");
        } else {
            documentFile = DocumentFile.fromTreeUri(context, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata%2F" + fileName));
        }
        if (documentFile == null) {
            return null;
        }
        return documentFile;
    }

    private static DocumentFile findChild(DocumentFile parent, String name) {
        // Passes a null parent straight through, so a chain of lookups gives null as soon as one
        // level is missing.
        return parent == null ? null : parent.findFile(name);
    }

    public static Uri getDocumentUri(Context context, String filePath, String fileName) {
        DocumentFile documentFile = getAppDocumentFile(context, fileName);
        if (documentFile == null) {
            return null;
        }
        // The file is looked up by base name only, inside the folder that getAppDocumentFile
        // returns for fileName.
        return documentFile.findFile(new File(filePath).getName()).getUri();
    }

    public static String toAndroidDataTreeUri(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return null;
        }
        // Only paths under the SD path's Android/data folder are converted, and the rest give
        // null. Example: ".../Android/data/pkg/files/a.ofd" becomes the Android/data tree URI
        // followed by "document/primary%3AAndroid%2Fdata%2Fpkg%2Ffiles%2Fa.ofd". Only "/" is
        // percent-encoded.
        String androidDataPath = AppTools.getSDPath() + "/Android/data/";
        if (fullPath.startsWith(androidDataPath)) {
            return "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3AAndroid%2Fdata%2F" + fullPath.replaceFirst(androidDataPath, "").replaceAll("/", "%2F");
        }
        return null;
    }

    /**
     * Public, mutable and static. getTreeUriForPath reads it at call time, so any reassignment
     * changes every URI built after it.
     */
    public static String androidDataTreeUri = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";

    public static String getTreeUriForPath(String path) {
        String uri;
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Example: path "pkg" gives the tree URI ending in "primary%3AAndroid%2Fdata%2Fpkg".
            // Below API 33 the path is ignored.
            uri = androidDataTreeUri + "%2F" + path;
        } else {
            uri = androidDataTreeUri;
        }
        return uri;
    }

    /**
     * Returns the first name not yet present, without creating the file. If "a.ofd" exists it
     * tries "a(1).ofd", then "a(2).ofd", and so on. An existing "a(3).ofd" moves to "a(4).ofd"
     * rather than "a(3)(1).ofd".
     */
    public static File getUniqueFile(String filePath, String fileName) {
        String newName = removeExtension(fileName);
        String ext = getExtension(fileName);

        while (true) {
            File f = new File(filePath, newName + ext);
            if (!f.exists()) {
                return f;
            }

            // 获取后缀 如(1)
            Matcher matcher = Pattern.compile("\\(\\d+\\)$")
                    .matcher(newName);

            // The pattern only matches a bracketed number at the very end of the base name. Digits
            // beyond the int range make Integer.valueOf throw NumberFormatException.
            if (matcher.find()) {
                String numStr = matcher.group();
                int index = matcher.start();
                //获取后缀中的数字
                int num = Integer.valueOf(numStr.replace("(", "").replace(")", ""));
                String numStr2 = "(" + (num + 1) + ")";
                newName = newName.substring(0, index) + numStr2;
                continue;
            }
            String numStr2 = "(" + 1 + ")";
            newName = newName + numStr2;
        }
    }

    /**
     * Scans storage and parses invoices on a new thread, then delivers on the UI thread through
     * Activity.runOnUiThread. context must therefore be an Activity, or the cast fails on the
     * worker thread.
     */
    public void loadOfdFilesAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loading = true;
                long start = System.currentTimeMillis();
                Logger.d("calltest:" + (System.currentTimeMillis() - start));
                // scanOfdFiles returns the shared instance list. parseInvoices reads it on this
                // thread before the list is handed to the listener.
                final List<OfdFileModel> ofds = scanOfdFiles();
                parseInvoices(context, ofds);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // loading is cleared only together with a delivery. With no listener at
                        // this point, it stays true.
                        if (listener != null) {
                            loading = false;
                            listener.onResult(ofds);
                        }
                    }
                });

            }
        }).

                start();
    }

    /*----------------------------异步扫描文件-------------------------------*/
    public void scanAllFilesAsync(final Context context) {

        // Sends the unfiltered path list from the native scan through the handler as message code
        // 1. It does not change loading and parses nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {

                long start = System.currentTimeMillis();
                String path = AppTools.getSDPath();
                List<String> paths = getAllFile(path);
                Logger.d("calltest:" + (System.currentTimeMillis() - start));
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = paths;
                handler.sendMessage(msg);


            }
        }).

                start();
    }


    public boolean isLoading() {
        return loading;
    }

    /**
     * For each model with a path, opens the Document and skips files that fail to open. A null
     * context stops the whole loop. Invoices with invoice data, buyer, seller and goods lists
     * present are inserted or updated in InvoiceInfo2, keyed by invoice number and code.
     */
    public void parseInvoices(Context context, List<OfdFileModel> ofds) {
        if (ofds.size() > 0) {
            //设备上的文档
            for (OfdFileModel o : ofds) {
                if (o.getPath() != null) {
                    // Models whose path is the empty string are skipped.
                    String filePath = "";
                    if (o.getPath().equals(filePath)) {
                        continue;
                    }
                    File file = new File(o.getPath());
                    String type = "";
                    Document document;
                    try {
                        document = Document.open(file, null);
                        if (document == null) {
                            continue;
                        }
                        // context对象被回收，直接结束
                        if (context == null) {
                            return;
                        }
                    } catch (Throwable throwable) {
                        continue;
                    }
                    if (document.isInvoice()) {
                        List<OFDText> ofdTexts;
                        ofdTexts = document.getDocumentTextInfo(0, null, 0);
                        // Every text item is checked, so the last item containing either keyword
                        // sets the type. If items with the ordinary keyword come before an item
                        // with the special keyword, the type becomes the special VAT invoice. If
                        // no item matches, type stays "".
                        for (OFDText text : ofdTexts) {
                            if (text.getText().contains("专用")) {
                                type = "增值税专用发票";
                            } else if (text.getText().contains("普通")) {
                                type = "普通发票";
                            }
                        }
                        InvoiceInfo invoiceInfo = document.getInvoiceInfo();
                        if (invoiceInfo == null) {
                            continue;
                        }
                        InvoiceInfo.BuyerInfo buyer = invoiceInfo.getBuyer();
                        if (buyer == null) {
                            continue;
                        }
                        InvoiceInfo.SellerInfo seller = invoiceInfo.getSeller();
                        if (seller == null) {
                            continue;
                        }
                        List<InvoiceInfo.GoodsInfo> goodsInfos = invoiceInfo.getGoodsInfos();
                        if (goodsInfos == null) {
                            continue;
                        }
                        //将ofd文件数据存入数据库
                        InvoiceInfo2 ifoThere = SQLite.select().from(InvoiceInfo2.class).where(InvoiceInfoAdapter.InvoiceNo.eq(invoiceInfo.getInvoiceNo()), InvoiceInfoAdapter.InvoiceCode.eq(invoiceInfo.getInvoiceCode())).querySingle();
                        // A null lookup result creates a new row with the source set to phone
                        // files. Otherwise the existing row is updated in place.
                        try {
                            if (ifoThere == null) {
                                InvoiceInfo2 invoiceInfo2 = new InvoiceInfo2();
                                invoiceInfo2.setInvoiceTypeOrg(type);
                                invoiceInfo2.setFileSource("手机文件");
                                // fileType is the text after the last dot of the path: "/a/b.ofd"
                                // gives "ofd".
                                invoiceInfo2.setFileType(o.getPath().substring(o.getPath().lastIndexOf(".") + 1));
                                //受票方数据
                                invoiceInfo2.setBuyerName(buyer.BuyerName);
                                invoiceInfo2.setBuyerTaxId(buyer.BuyerTaxID);
                                invoiceInfo2.setBuyerAddrTel(buyer.BuyerAddrTel);
                                invoiceInfo2.setBuyerFinancialAccount(buyer.BuyerFinancialAccount);
                                //开票方数据
                                invoiceInfo2.setSellerName(seller.SellerName);
                                invoiceInfo2.setSellerTaxId(seller.SellerTaxID);
                                invoiceInfo2.setSellerAddrTel(seller.SellerAddrTel);
                                invoiceInfo2.setSellerFinancialAccount(seller.SellerFinancialAccount);
                                //货物明细
                                StringBuffer itemBuffer = new StringBuffer();
                                StringBuffer amountBuffer = new StringBuffer();

                                StringBuffer taxSchemeBuffer = new StringBuffer();
                                StringBuffer taxAmountBuffer = new StringBuffer();

                                // Each goods field is joined one value per line, and trim removes
                                // the final newline. Two items with amounts 10 and 20 give
                                // "10\n20".
                                for (InvoiceInfo.GoodsInfo goodItem : goodsInfos) {
                                    itemBuffer.append(goodItem.Item + "\n");
                                    amountBuffer.append(goodItem.Amount + "\n");
                                    taxSchemeBuffer.append(goodItem.TaxScheme + "\n");
                                    taxAmountBuffer.append(goodItem.TaxAmount + "\n");
                                }
                                invoiceInfo2.setAmount(amountBuffer.toString().trim());
                                invoiceInfo2.setTaxScheme(taxSchemeBuffer.toString().trim());
                                invoiceInfo2.setTaxAmount(taxAmountBuffer.toString().trim());
                                invoiceInfo2.setItem(itemBuffer.toString().trim());

                                invoiceInfo2.setNote(invoiceInfo.getNote());
                                invoiceInfo2.setTaxInclusiveTotalAmount(invoiceInfo.getTaxInclusiveTotalAmount());
                                invoiceInfo2.setIssueDate(invoiceInfo.getIssueDate());
                                invoiceInfo2.setInvoiceCode(invoiceInfo.getInvoiceCode());
                                invoiceInfo2.setInvoiceNo(invoiceInfo.getInvoiceNo());
                                invoiceInfo2.setInvoiceCheckCode(invoiceInfo.getInvoiceCheckCode());
                                invoiceInfo2.setParentPath(o.getParentPath());
                                invoiceInfo2.setPath(o.getPath());
                                invoiceInfo2.setName(o.getName());
                                invoiceInfo2.setAddDate( OfdUtils.nowDisplayTime());
                                invoiceInfo2.setCurrentTime(System.currentTimeMillis());
                                invoiceInfo2.save();
                            } else {
                                // An existing row keeps its own tag and file source. Invoice
                                // fields and location are overwritten with the freshly parsed
                                // values.
                                ifoThere.setTag(ifoThere.getTag());
                                ifoThere.setInvoiceTypeOrg(type);
                                ifoThere.setFileSource(ifoThere.getFileSource());
                                ifoThere.setFileType(o.getPath().substring(o.getPath().lastIndexOf(".") + 1));
                                //受票方数据
                                ifoThere.setBuyerName(buyer.BuyerName);
                                ifoThere.setBuyerTaxId(buyer.BuyerTaxID);
                                ifoThere.setBuyerAddrTel(buyer.BuyerAddrTel);
                                ifoThere.setBuyerFinancialAccount(buyer.BuyerFinancialAccount);
                                //开票方数据
                                ifoThere.setSellerName(seller.SellerName);
                                ifoThere.setSellerTaxId(seller.SellerTaxID);
                                ifoThere.setSellerAddrTel(seller.SellerAddrTel);
                                ifoThere.setSellerFinancialAccount(seller.SellerFinancialAccount);

                                StringBuffer itemBuffer = new StringBuffer();
                                StringBuffer amountBuffer = new StringBuffer();

                                StringBuffer taxSchemeBuffer = new StringBuffer();
                                StringBuffer taxAmountBuffer = new StringBuffer();

                                for (InvoiceInfo.GoodsInfo goodItem : goodsInfos) {
                                    itemBuffer.append(goodItem.Item + "\n");
                                    amountBuffer.append(goodItem.Amount + "\n");
                                    taxSchemeBuffer.append(goodItem.TaxScheme + "\n");
                                    taxAmountBuffer.append(goodItem.TaxAmount + "\n");
                                }
                                ifoThere.setAmount(amountBuffer.toString().trim());
                                ifoThere.setTaxScheme(taxSchemeBuffer.toString().trim());
                                ifoThere.setTaxAmount(taxAmountBuffer.toString().trim());
                                ifoThere.setItem(itemBuffer.toString().trim());

                                ifoThere.setNote(invoiceInfo.getNote());
                                ifoThere.setTaxInclusiveTotalAmount(invoiceInfo.getTaxInclusiveTotalAmount());
                                ifoThere.setIssueDate(invoiceInfo.getIssueDate());
                                ifoThere.setInvoiceCode(invoiceInfo.getInvoiceCode());
                                ifoThere.setInvoiceNo(invoiceInfo.getInvoiceNo());
                                ifoThere.setInvoiceCheckCode(invoiceInfo.getInvoiceCheckCode());

                                ifoThere.setParentPath(o.getParentPath());
                                ifoThere.setPath(o.getPath());
                                ifoThere.setName(o.getName());

                                // addDate and currentTime are filled only when empty or zero, so a
                                // row keeps the time it was first recorded.
                                if (TextUtils.isEmpty(ifoThere.getAddDate())) {
                                    ifoThere.setAddDate( OfdUtils.nowDisplayTime());
                                }
                                if (0 == ifoThere.getCurrentTime()) {
                                    ifoThere.setCurrentTime(System.currentTimeMillis());
                                }
                                ifoThere.update();
                            }
                        } catch (Exception e) {
                            // A failed insert or update is only logged, and the document is still
                            // closed below.
                            Logger.d(e.getMessage());
                        }
                    }
                    document.close();


                }

            }
        }

    }


    public void setListener(ResultListener listener) {
        // Replacing the listener affects any scan still running. Its result goes to whichever
        // listener is set when it finishes, and null discards it.
        this.listener = listener;

    }


}
