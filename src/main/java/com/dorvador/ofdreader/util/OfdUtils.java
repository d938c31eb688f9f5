/*
 * Static helpers that the reader's screens call for annotation change logging, certificate
 * display, clipboard, dates and numbers, bitmaps, files, printing, sharing, network checks, crash
 * log upload and results sent back to a calling app. exportAnnotationEvents groups recorded
 * operations by annotation id through getAnnotationId and collapses each group to one net change.
 * buildAnnotEvent then fills an Event.Annot through fillAnnotEvent, which uses colorToHexString,
 * findDashIndex, findKeyByValue and getGraphicAlpha, and the joined text goes to
 * FileUtil.logUpEvent. printPages renders pages or bitmaps to PNG files, merges them into the PDF
 * at getPrintFilePath, passes that PDF to printPdf and then deletes the images. The only shared
 * mutable state is the static lastClickTime used by isFastClick and the static enabled flag read
 * by isFlagEnabled.
 */
package com.dorvador.ofdreader.util;

import android.Manifest.permission;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.print.PrintManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.commonlibs.utils.MD5;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.adapter.FilePrintAdapter;
import com.dorvador.ofdreader.callback.RespondEntity;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.OperationAnnotation;
import com.dorvador.ofdview.tools.AnnotationModelFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class OfdUtils {

    /**
     * Time in epoch milliseconds of the previous isFastClick call, shared by every caller in the
     * process. It starts at 0, so the first call always counts as a slow click.
     */
    private static long lastClickTime;
    /**
     * Window used by isFastClick: a call less than 2000 ms after the previous call counts as a
     * repeat.
     */
    private static final int CLICK_INTERVAL_MS = 2000;

    /**
     * Reduces an undo-style operation list to one event per changed annotation and logs them in a
     * single FileUtil.logUpEvent call. Only operations with annotation type 0 are used. Operations
     * for the same id keep their relative order from operationList, which the collapse rules below
     * depend on. Nothing is logged when no group yields any text.
     */
    public static void exportAnnotationEvents(OFDView ofdView, List<OperationAnnotation> operationList) {
        String content;
        HashMap<Long, List<OperationAnnotation>> hashMap = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        if (operationList.size() != 0) {
            for (int i = 0; i < operationList.size(); i++) {
                OperationAnnotation operationAnnotation = operationList.get(i);
                if (operationAnnotation.getAnnotType() == 0){
                    List<OperationAnnotation> annotations_list;
                    // The id comes from the first before-annotation, or from the first
                    // after-annotation when there is no before list. An operation with neither
                    // list groups under id 0.
                    long annotationId = getAnnotationId(operationAnnotation, 0);
                    if ((annotations_list = hashMap.get(annotationId)) == null) {
                        annotations_list = new ArrayList<>();
                        annotations_list.add(operationAnnotation);
                    } else {
                        annotations_list.add(operationAnnotation);
                    }
                    // The put is repeated for an existing list as well, which only stores the same
                    // list reference again.
                    hashMap.put(annotationId, annotations_list);
                }
            }
        }
        // HashMap iteration order is unspecified, so events appear in the output in an order that
        // does not follow operationList.
        for (Map.Entry<Long, List<OperationAnnotation>> entry : hashMap.entrySet()) {
            List<OperationAnnotation> list = entry.getValue();
            // A single operation is logged as it stands, whatever its modify type (1 add, 2
            // delete, 3 modify).
            if (list.size() == 1) {
                content = buildAnnotEvent(ofdView, list.get(0));
                sb.append(content);
            } else if (list.size() > 1) {
                OperationAnnotation firstOperation = list.get(0);
                OperationAnnotation lastOperation = list.get(list.size() - 1);
                int firstType = firstOperation.getModifyType();
                int lastType = lastOperation.getModifyType();
                // An annotation added and later deleted within the same list leaves no net change,
                // so it is skipped. For example, types [1, 3, 2] produce no event.
                if (firstType == 1 && lastType == 2) {
                    continue;
                } else if (lastType == 2) {
                    content = buildAnnotEvent(ofdView, lastOperation);
                    sb.append(content);
                } else if (firstType == 1) {
                    OperationAnnotation test = new OperationAnnotation(1, 0);
                    test.setAfterOfdAnnotation(lastOperation.getAfterOfdAnnotation());
                    content = buildAnnotEvent(ofdView, test);
                    sb.append(content);
                } else {
                    OperationAnnotation test = new OperationAnnotation(3, 0);
                    test.setPreOfdAnnotation(firstOperation.getPreOfdAnnotation());
                    test.setAfterOfdAnnotation(lastOperation.getAfterOfdAnnotation());
                    content = buildAnnotEvent(ofdView, test);
                    sb.append(content);
                }
            }

        }
        content = sb.toString();
        if (!TextUtils.isEmpty(content)) {
            FileUtil.logUpEvent(content);
        }
    }

    /**
     * Decodes a Base64 DER certificate and returns display fields in insertion order: version,
     * serial number, validity start and end dates, subject, issuer and signature algorithm. The
     * keys are the fixed labels put below. If decoding or parsing fails, a message is printed and
     * the map is returned with whatever was added before the failure, usually nothing, so callers
     * must allow an empty map.
     */
    public static Map<String, String> parseCertificate(String certString) {
        Map<String, String> result = new LinkedHashMap();
        try {
            byte[] certBuffer = Base64.decode(certString, Base64.DEFAULT);
            InputStream stringStream = new ByteArrayInputStream(certBuffer);
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate certificate = (X509Certificate) factory.generateCertificate(stringStream);
            stringStream.close();

            // Dates use the default time zone and show only the day, with no time.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            result.put("版本", String.valueOf(certificate.getVersion()));
            // The serial number is printed in lower-case hex without leading zeros, for example
            // 255 becomes "ff".
            result.put("序列号", certificate.getSerialNumber().toString(16));
            result.put("生效日期", dateFormat.format(certificate.getNotBefore()));
            result.put("失效日期", dateFormat.format(certificate.getNotAfter()));
            result.put("拥有者", certificate.getSubjectDN().getName());
            result.put("颁发者", certificate.getIssuerDN().getName());
            result.put("签名算法", certificate.getSigAlgName());
        } catch (Exception e) {
            System.out.println("解析证书出错！");
        }

        return result;
    }

    /**
     * Returns the first clipboard item as text, or null when the service, the clip, its first item
     * or the coerced text is missing. Only item 0 is read, even when the clip holds several items.
     */
    public static String getClipboardText(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String pasteData = null;

        if (clipboardManager == null) {
            return null;
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() <= 0) {
            return null;
        }
        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return null;
        }
        // coerceToText also turns URI or intent items into text, so callers may get a URI string
        // rather than typed text.
        CharSequence charSequence = item.coerceToText(context);
        if (charSequence != null) {
            pasteData = charSequence.toString();
        }

        return pasteData;
    }

    /**
     * Opens this app's details page in system settings. The NEW_TASK flag lets a non-Activity
     * context such as the application start it.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent();
        // 打开系统设置中的应用详情页
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), (String) null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Maps a palette index to a color from ReaderConstants.PALETTE_COLORS. Any index below 0 or
     * above 134 gives Color.TRANSPARENT instead of reading the array.
     */
    public static int paletteColor(int index) {
        if (index >= 0 && index <= 134) {
            return ReaderConstants.PALETTE_COLORS[index];
        } else {
            return Color.TRANSPARENT;
        }
    }

    /**
     * Switches between a drawn status bar with dark icons over full-screen layout and a
     * translucent status bar with default UI flags. The third argument is passed straight to
     * setStatusBarColor, so it is used as an ARGB color value, not resolved as a resource id.
     */
    public static void setStatusBarStyle(Activity activity, boolean fullSize, int toolbarBackgroundResId) {
        Window window = activity.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // In full-size mode, FLAG_TRANSLUCENT_STATUS must be cleared before setStatusBarColor
        // takes effect. LIGHT_STATUS_BAR switches the status bar icons to dark.
        if (fullSize) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(toolbarBackgroundResId);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(0);
        }
        // The root view of the content frame stops fitting system windows and requests insets
        // again, so the new flags apply on the next layout. This is skipped when no content view
        // has been set yet.
        ViewGroup contentFrameLayout = window.findViewById(Window.ID_ANDROID_CONTENT);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null) {
            ViewCompat.setFitsSystemWindows(parentView, false);
            ViewCompat.requestApplyInsets(parentView);
        }
    }

    /**
     * 获取批注或者图形的颜色，按照不同的类型去取不同的值
     */
    public static int annotationColor(int mode, SharedPreferences prefs) {
        // Alpha stays 0 for modes 26 to 29, which set no alpha. Index 10 is used for any mode the
        // switch does not list.
        int alpha = 0;
        int index = 10;
        // Each mode group reads its own preference key and falls back to a default palette index
        // when nothing is stored. Modes 37, 8 and 9 scale a stored 0 to 100 progress value to 0 to
        // 255. For example, 50 gives (int)(0.5 * 255) = 127.
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
                index = prefs.getInt("textAnnotationColor", 10);
                alpha = 255;
                break;
            case 34:
                index = prefs.getInt("WriteAnnotationColor", 0);
                alpha = 255;
                break;
            case 37:
                index = prefs.getInt("WriteAnnotationColor", 6);
                alpha = prefs.getInt("ColorAlphaSeekBarProgress", 100);
                alpha = (int) ((alpha / 100.0f) * 255);
                break;
            case 8:
            case 9:
                index = prefs.getInt("GraphicsAnnotationColor", 10);
                alpha = prefs.getInt("OvalAlphaSeekBarProgress", 100);
                alpha = (int) ((alpha / 100.0f) * 255);
                break;
            case 10:
            case 11:
                index = prefs.getInt("GraphicsAnnotationColor", 10);
                alpha = 255;
                break;
            case 12:
                index = prefs.getInt("WriteAnnotationColor", 3);
                alpha = 255;
                break;
            // 只取颜色，透明度保持为 0
            case 26:
            case 27:
            case 28:
            case 29:
                index = prefs.getInt("GraphicsAnnotationColor", 10);
                break;
            default:
                alpha = 255;
                break;
        }
        // A palette index outside 0 to 134 gives transparent, so the result keeps the chosen alpha
        // over black.
        int color = paletteColor(index);

        // Only the palette's RGB is kept. The palette alpha is replaced by the alpha chosen above.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Normalizes a timestamp string to "yyyy-MM-dd HH:mm:ss" by stripping every non-digit and
     * choosing a pattern by digit count. 14 digits are read with a four-digit year and 12 digits
     * with a two-digit year. Any other count uses a pattern with dashes that digit-only text
     * cannot match, so parsing fails and the input comes back unchanged. A null input gives "".
     */
    public static String formatDateString(String s) {
        if (s == null) {
            return "";
        }
        String str_all = Pattern.compile("[^0-9]").matcher(s).replaceAll("").trim();

        String format = "";
        if (14 == str_all.length()) {
            format = "yyyyMMddHHmmss";
        } else if (12 == str_all.length()) {
            format = "yyMMddHHmmss";
        } else {
            format = "yyyy-MM-dd HH-mm-ss";
        }
        // SimpleDateFormat is lenient by default, so an out-of-range field such as minute 75 rolls
        // over into the next hour instead of failing.
        SimpleDateFormat sdf_0 = new SimpleDateFormat(format);
        try {
            Date date = sdf_0.parse(str_all);
            SimpleDateFormat sdf_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            s = sdf_1.format(date);
        } catch (ParseException ignored) {
        }

        return s;
    }

    /**
     * Current time in the default locale and time zone, with Chinese date unit characters.
     */
    public static String nowDisplayTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Current time as 14 digits with no separators, the same shape formatDateString reads with a
     * four-digit year.
     */
    public static String nowCompactTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Decodes an image at reduced size using a first pass that reads bounds only. The sample size
     * is the integer part of height / 400. For example, a height of 1000 gives 2, which halves
     * both sides, and any height under 800 decodes at full size. Returns null on an exception or
     * when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int sampleSize = height / 400;
            // A missing file gives outHeight -1 and an integer quotient of 0, so this clamps to 1
            // and the second decode returns null.
            options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The density bucket of the screen, for example 480, not the measured physical dpi.
     */
    public static int getScreenDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取指定文件夹下的所有文件
     */
    public static List<File> collectFiles(String strPath, List<File> filelist) {

        // Adds only the direct children of strPath, files and subdirectories alike, to the
        // caller's list and returns that same list. Nothing is added when strPath is not a
        // directory.
        File dir = new File(strPath);
        if (dir.isDirectory()) {
            /* 获取文件下的所有文件，并遍历 */
            File[] files = dir.listFiles();
            for (File file : files) {
                /* 添加到list中 */
                filelist.add(file);
            }
        }
        return filelist;
    }

    /**
     * 保留两位小数
     */
    public static float roundTo2Decimals(float f) {
        // Rounds half up to two places in float. For example, 3.14159 becomes 314.159, then 314,
        // then 3.14. The result can still print with float noise.
        return Math.round(f * 100.0f) / 100.0f;
    }

    /**
     * Reverse lookup by exact float equality. With duplicate values the last matching key wins
     * because the loop does not stop early. Returns "" when no value matches.
     */
    public static String findKeyByValue(LinkedHashMap<String, Float> map, float value) {
        String foundKey = "";

        for (Map.Entry<String, Float> entry : map.entrySet()) {
            float tmpValue = entry.getValue();

            if (tmpValue == value) {
                foundKey = entry.getKey();
            }
        }
        return foundKey;
    }

    /**
     * Returns the first position i in 1 to size whose dash pattern has the same elements as the
     * model's dash path. Returns 0 for a null model, a solid line (no dash path) or no match, so 0
     * serves as the solid or unknown line type.
     */
    public static int findDashIndex(AnnotationModel annotModel) {
        int index = 0;
        if (annotModel == null || annotModel.getDashPath() == null) {
            return index;
        }

        for (int i = 1; i <= ReaderConstants.getDashPatterns().size(); i++) {
            if (Arrays.equals(ReaderConstants.getDashPatterns().get(i), annotModel.getDashPath())) {
                return i;
            }
        }

        return index;
    }

    /**
     * Copies a file handed over by another app into a private cache laid out as
     * thirdFile/<key>/<name>. The key is an MD5 of the file's MD5 joined with its path, so the
     * same content at the same path reuses the cached copy, while changed content or a new path
     * gets a new folder. Returns the path of the cached copy.
     */
    public static String copyToThirdFileCache(Context context, String originalPath) {
        File originalFile = new File(originalPath);
        String fileMD5 = MD5.getFileMD5(originalFile);
        String md5key = MD5.GetMD5Code(fileMD5 + originalPath);
        String filePath = null;

        // thirdFile=>{ID}=>{fileName}
        String fileCacheDir = context.getExternalFilesDir(null).getAbsolutePath() + "/thirdFile";
        // Only subdirectories of the cache folder are considered. The list is null when the cache
        // folder does not exist yet, which forces a copy.
        List<File> midDirs = new File(fileCacheDir).isDirectory() ? Arrays.asList(new File(fileCacheDir).listFiles(File::isDirectory)) : null;
        File[] tmpFiles = null;
        boolean fileKeyExists = false;

        if (midDirs != null) {
            for (File file : midDirs) {
                String tmpStr = file.getName();
                if (md5key.equals(tmpStr)) {
                    fileKeyExists = true;
                    tmpFiles = file.listFiles();
                }
            }
        }

        // On a cache hit, the path of the last file listed in the key folder is returned. A key
        // folder that exists but is empty returns null and does not copy again.
        if (fileKeyExists && tmpFiles != null) {
            for (File realFile : tmpFiles) {
                filePath = realFile.getAbsolutePath();
            }
        } else {
            try {
                File targetDir = new File(fileCacheDir, md5key);
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                File targetFile = new File(targetDir.getAbsolutePath() + File.separator + originalFile.getName());
                // Copy failures are rethrown unchecked, so callers do not need a checked exception
                // here.
                filePath = FileUtil.copyFileWithStats(context, originalFile, targetFile);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return filePath;
    }

    /**
     * 将PageWH[w, h] 转换为纸张名称
     *
     * @param pageWH
     * @return
     */
    public static String paperSizeName(float[] pageWH) {
        String paperSizeName = "A4";

        // Sizes are rounded and then swapped so width is the short side, so landscape and portrait
        // pages give the same name. Thresholds are tried from largest to smallest, and a page
        // smaller than every threshold still reports "A4".
        int width = Math.round(pageWH[0]);
        int height = Math.round(pageWH[1]);
        int tmp;
        if (width > height) {
            tmp = width;
            width = height;
            height = tmp;
        }

        // Both sides must reach a size's minimum. For example, 260 x 360 fails A3 but passes B4,
        // and 297 x 210 becomes 210 x 297, which gives A4.
        if (width >= 297 && height >= 420) //A3
        {
            paperSizeName = "A3";
        } else if (width >= 250 && height >= 353) //B4
        {
            paperSizeName = "B4";
        } else if (width >= 210 && height >= 297) //A4
        {
            paperSizeName = "A4";
        } else if (width >= 176 && height >= 250) //B5
        {
            paperSizeName = "B5";
        } else if (width >= 148 && height >= 210) //A5
        {
            paperSizeName = "A5";
        }

        return paperSizeName;
    }

    /**
     * The path is fixed, so each print job overwrites the previous PDF.
     */
    public static String getPrintFilePath(Context context) {
        return context.getExternalFilesDir(null) + "/printFile/print.pdf";
    }


    /**
     * 将源字符串进行 SHA-256 编码处理，返回 16 进制的字符串
     *
     * @param sourceStr 源字符串
     * @return 加密后的 16 进制字符串
     */
    public static String sha256Hex(String sourceStr) {
        // The string is hashed as UTF-8 and returned as 64 lower-case hex characters through
        // bytesToHex. Returns "" if the algorithm or charset is unavailable.
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(sourceStr.getBytes("UTF-8"));
            result = bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断Uri请求来源，微信、QQ、TIM、钉钉、网易邮箱、QQ邮箱、其他
     *
     * @param absolutePath
     * @return
     */
    public static String identifyFileSource(String absolutePath) {
        // Labels the app a file came from by checking fixed path fragments in order. The first
        // match wins, and null, empty or unmatched paths get the default label.
        String fileSource = "其他";
        if (TextUtils.isEmpty(absolutePath)) {
            return fileSource;
        }
        if (absolutePath.contains("com.tencent.mm/MicroMsg")) {
            fileSource = "微信";
        } else if (absolutePath.contains("com.tencent.tim/Tencent/TIMfile_recv")) {
            fileSource = "TIM";
        } else if (absolutePath.contains("com.tencent.mobileqq")) {
            fileSource = "QQ";
        } else if (absolutePath.contains("emulated/0/DingTalk")) {
            fileSource = "钉钉";
        } else if (absolutePath.contains("com.netease.mail.fileprovider/file/0/.attachments")) {
            fileSource = "网易邮箱";
        } else if (absolutePath.contains("com.tencent.androidqqmail.attachprovider/mail_external/Download/QQMail")) {
            fileSource = "QQ邮箱";
        } else {
            fileSource = "其他";
        }
        return fileSource;
    }

    /**
     * 将Throwable堆栈信息转化为字符串
     *
     * @param e
     * @return
     */
    public static String stackTraceToString(Throwable e) {
        // Returns "" if printing the trace throws. StringWriter needs no closing, so only the
        // PrintWriter is closed.
        String res = "";
        StringWriter stringWriter = null;
        PrintWriter writer = null;
        try {
            stringWriter = new StringWriter();
            writer = new PrintWriter(stringWriter);
            e.printStackTrace(writer);
            res = stringWriter.toString();
        } catch (Exception ex) {
        } finally {
            if (writer != null) writer.close();
        }
        return res;
    }

    /**
     * Null and empty both map to the fixed placeholder label.
     */
    public static String orNoneText(String str) {
        return TextUtils.isEmpty(str) ? "无" : str;
    }

    /**
     * Returns 0 when this package's info cannot be found. The int versionCode field is read.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        int versionCode = 0;
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" when the package info cannot be found. versionName itself may still be null if
     * the manifest omits it.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取真实的屏幕高度，包括底部虚拟按键
     *
     * @param window
     * @return
     */
    public static Integer[] getRealScreenSize(Window window) {
        // Returns null for a null window. Otherwise index 0 is the width and index 1 the height in
        // pixels, including system bars, in the current orientation.
        if (window == null) {
            return null;
        }
        Integer[] result = new Integer[2];
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = window.getWindowManager();
        // 使用getRealMetrics获取包括底部导航栏在内的整个屏幕尺寸
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        result[0] = metrics.widthPixels;
        result[1] = metrics.heightPixels;
        return result;
    }

    /**
     * Grants the target package both read and write access to the Uri. Any Throwable is swallowed,
     * so the caller gets no signal whether the grant happened. A null Uri does nothing.
     */
    public static void grantUriPermissionSafely(Context context, String packageName, Uri uri) {
        if (uri == null) {
            return;
        }
        try {
            context.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 使用系统默认的SSL证书校验
     */
    public static void trustAllCertificates() {
        // Null key managers and null trust managers make SSLContext.init use the platform
        // defaults. The result becomes the process-wide default socket factory for
        // HttpsURLConnection. Any exception leaves the earlier default in place.
        try {
            // Install the platform's default trust managers
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Two lower-case hex digits per byte. For example, byte -1 becomes 255 and then "ff", and 10
     * becomes "0a" through the leading-zero branch.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成16进制字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Drops the alpha byte and prints six upper-case digits. For example, 0x80FF0000 becomes
     * "#FF0000".
     */
    public static String colorToHexString(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. Any
     * failure to start it, such as no app handling the intent, shows a toast instead.
     */
    public static void dialPhone(Context context, String phoneNumber) {
        try {
            Uri uri = Uri.parse("tel:" + phoneNumber);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.customShow("此设备不支持拨号！");
        }
    }

    /**
     * Returns true when called less than CLICK_INTERVAL_MS after the previous call. The timestamp
     * is updated on every call, including rejected ones, so steady tapping keeps being rejected.
     * For example, calls at 0, 1500 and 3000 ms return false, true, true, because each gap is 1500
     * ms.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime < CLICK_INTERVAL_MS;
        lastClickTime = time;
        return flag;
    }

    /**
     * API level 24 or higher.
     */
    public static boolean isAndroidNOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The argument is not read. The result is the shared enabled field.
     */
    public static boolean isFlagEnabled(String str) {
        return enabled;
    }

    /**
     * Package-private and false until code in this package sets it.
     */
    static boolean enabled;

    /**
     * True only when a connected network is Wi-Fi or mobile. A connection of any other type, such
     * as ethernet, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        // 网络连接管理对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 可用的网络连接信息
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

        // 判断连接是否可用
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    // wifi连接可用
                    if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                    // 3G,GPRS连接可用
                    else if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tells the user to save before opening another document. Confirm opens filePath in
     * OfdActivity as a non-temporary file tagged with source, neutral dismisses and may record the
     * file as recently read, and cancel only dismisses.
     */
    public static void showUnsavedDialog(final Context context, final String filePath, final String source) {
        final ConfirmDialog dialog = new ConfirmDialog(context, "文档未保存");
        dialog.show();
        dialog.setButtonTexts("取消", "全部保存");
        dialog.setMessage("请先保存正在编辑的文档，再继续打开新文档。");

        // The window attributes are changed after show(). In landscape the width comes from
        // DeviceUtils.getScreenHeight, and in portrait from getScreenWidth.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DeviceUtils.getScreenHeight(context);
        } else {
            params.width = DeviceUtils.getScreenWidth(context);
        }
        dialog.getWindow().setAttributes(params);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setClickListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onConfirm() {
                final Intent intent = new Intent(context, OfdActivity.class);
                intent.putExtra("OFD_FILE", new File(filePath));
                intent.putExtra("tmp_file", false);
                intent.putExtra("OFD_SOURCE", source);
                context.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onNeutral() {
                dialog.dismiss();
                // Only the merge-document source updates the recent-files table. Other sources
                // just dismiss.
                if ("合并文档".equals(source)) {
                    RecentlyReadDoc recentlyReadDoc = new Select().from(RecentlyReadDoc.class)
                            .where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(filePath)).querySingle();
                    // An unseen path gets a new OfdDoc row and a RecentlyReadDoc row with zero
                    // pages and read page "0", in that order, because the recent entry refers to
                    // the saved document. A known path only has its last-read time refreshed.
                    if (recentlyReadDoc == null) {
                        OfdDoc ofdDoc = new OfdDoc();
                        ofdDoc.setPath(filePath);
                        ofdDoc.setPageCount(0);
                        ofdDoc.save();

                        RecentlyReadDoc rrd = new RecentlyReadDoc();
                        rrd.setLastReadTime(new Date());
                        rrd.setOfdDoc(ofdDoc);
                        rrd.setPageCount(0);
                        rrd.setReadPages("0");
                        rrd.save();
                    } else {
                        recentlyReadDoc.setLastReadTime(new Date());
                        recentlyReadDoc.update();
                    }
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Compares the support level that the installed client reports with a fixed minimum.
     * canShareFileToWx uses this to decide whether a content Uri can be shared.
     */
    public static boolean isWxFileShareSupported(IWXAPI api) {
        return api.getWXAppSupportAPI() >= 0x27000D00;
    }

    /**
     * 检测是否拥有存储权限
     *
     * @param context 上下文
     */
    public static boolean hasStoragePermission(Context context) {
        // Both write and read storage permissions must be granted. Either one missing gives false.
        return ContextCompat.checkSelfPermission(context, permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 清空剪切板
     *
     * @param context
     */
    public static void clearClipboard(Context context) {
        // Ends by putting a plain-text clip with empty label and empty text on the clipboard.
        // Exceptions are printed and not rethrown.
        ClipboardManager m = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (m == null) {
            return;
        }

        try {
            ClipData clipData = m.getPrimaryClip();
            m.setPrimaryClip(clipData);
            ClipData newClipData = ClipData.newPlainText("", "");
            m.setPrimaryClip(newClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Content-Uri sharing needs both the client support level and API 24 or higher.
     */
    public static boolean canShareFileToWx(IWXAPI api) {
        return isWxFileShareSupported(api) && isAndroidNOrAbove();
    }

    /**
     * 微信分享文件
     *
     * @param context
     * @param file
     * @param uri
     */
    public static void shareFileToWeChat(Context context, File file, Uri uri) {
        // A new IWXAPI is created for each call and registered only just before sending.
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

        WXMediaMessage msg;
        WXFileObject fileObject = new WXFileObject();
        String fileName;

        // When supported, the content Uri string is sent as the path and the name is the text
        // after its last '/'. Otherwise the absolute file path and file name are used. The title
        // is percent-decoded so an encoded Uri name reads normally.
        if (canShareFileToWx(api)) {
            fileObject.setFilePath(uri.toString());
            fileName = uri.toString().substring(uri.toString().lastIndexOf('/') + 1);
        } else {
            fileObject.setFilePath(file.getAbsolutePath());
            fileName = file.getName();
        }
        msg = new WXMediaMessage(fileObject);
        msg.title = Uri.decode(fileName);
        msg.description = "分享文件描述";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag includes the current milliseconds so that separate share requests
        // are told apart.
        req.transaction = "sendFile" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // Nothing is sent when the client app is not installed, and the caller is not told.
        if (api.isWXAppInstalled()) {
            api.registerApp("YOUR_WECHAT_APP_ID");
            api.sendReq(req);
        }
    }

    /**
     * Matches networks by the type name "WIFI" and isConnected, so a connected mobile network
     * alone gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取所有网络连接信息
        if (null != connectivityManager) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    //判断获取到的网络状态是否是WIFI状态
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Writes the Base64 data to a cache file named with a random UUID and the given type as
     * extension, then builds a bitmap from it. bmp, gif and png, in any letter case, are decoded
     * directly. An "ofd" file is opened as a Document and exported to an image file that is then
     * decoded. Any other type, such as jpg, returns null. A Base64 or write error propagates to
     * the caller.
     */
    public static Bitmap decodeBase64Bitmap(Context context, String base64Data, String type) throws Exception {
        String fileName = "";
        // An empty type returns null before anything is written.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        String absolutePath = context.getCacheDir().getAbsolutePath() + File.separator;
        fileName = randomUuid() + "." + type;
        final String path = absolutePath + fileName;
        writeBase64ToFile(base64Data, path);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        if (type.toLowerCase(Locale.ENGLISH).equals("bmp")
                || type.toLowerCase(Locale.ENGLISH).equals("gif")
                || type.toLowerCase(Locale.ENGLISH).equals("png")) {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file));
        }
        if (type.toLowerCase(Locale.ENGLISH).equals("ofd")) {
            final Document document = Document.open(file, null);
            // A file the Document library cannot open gives null and no image.
            if (document == null || !document.isOpen()) {
                return null;
            }

            fileName = randomUuid() + ".png";
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final int dpi = dm.densityDpi;
            float[] pageWH = document.getPageWH(0);
            if (pageWH != null) {
                float pw = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, pageWH[0], dm);
                int scale = 0;
                // exportPicture returns false on failure. In that case the document is closed and
                // the bitmap stays null.
                boolean ok = document.exportPicture(absolutePath, fileName, "JPG", "1-3", false, scale, 0, DeviceUtils.dip2Px(context, 50), 0);
                if (ok) {
                    File f = new File(absolutePath + fileName);
                    bitmap = BitmapFactory.decodeStream(new FileInputStream(f));
                } else {
                    document.close();
                }
            }
        }
        return bitmap;
    }

    /**
     * Appends sid to a fixed URI without escaping it and starts it. Returns false and shows a
     * toast when no app handles the URI.
     */
    public static boolean openQqQrCode(Context ctx, String sid) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + sid));
        try {
            ctx.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.customShow("请先安装QQ");
            return false;
        }
        return true;
    }

    /**
     * Decodes at full size. Both exceptions and OutOfMemoryError are caught, which shows the
     * image-too-large toast and returns null.
     */
    public static Bitmap decodeBitmapSafely(String path) {
        try {
            return BitmapFactory.decodeFile(path, null);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
            ToastUtil.showShort("图片太大！");
        }
        return null;
    }

    /**
     * 获取指定文件夹下的所有文件
     *
     * @param strPath
     * @return
     */
    public static List<File> listFilesSortedByTime(String strPath) {
        // Returns the direct children of strPath sorted oldest first by lastModified. The list is
        // empty, never null, when the path is not a directory.
        List<File> filelist = new ArrayList<>();
        collectFiles(strPath, filelist); // 获取指定文件夹下的所有文件

        /* 按时间排序 */
        if (filelist != null && filelist.size() > 0) {
            // The comparator gives the same order as Long.compare on the two modification times.
            Collections.sort(filelist, new Comparator<File>() {
                @Override
                public int compare(File file, File newFile) {
                    if (file.lastModified() < newFile.lastModified()) {
                        return -1;
                    } else if (file.lastModified() == newFile.lastModified()) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
        }
        return filelist;
    }

    /**
     * Decodes with Base64.DEFAULT and overwrites outFile. Invalid Base64 throws before the file is
     * opened.
     */
    public static void writeBase64ToFile(String base64, String outFile) throws Exception {
        byte[] ret = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream fos = new FileOutputStream(outFile);
        fos.write(ret);
        fos.close();
    }


    /**
     * ensure folder exist
     *
     * @param folder
     * @return
     */
    public static String ensureDirectory(String folder) {
        // The result of mkdirs is not checked, so the absolute path is returned even if creation
        // failed.
        File f = new File(folder);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f.getAbsolutePath();
    }

    /**
     * delete specific directory and its files
     *
     * @param dir
     * @return
     */
    public static boolean deleteDirectoryContents(String dir) {
        // Empties dir recursively but keeps dir itself. Returns false only when dir does not
        // exist. Failed deletions are printed to stderr and true is still returned.
        File file = new File(dir);
        //check directory exists
        if (!file.exists()) {
            System.err.println("The dir are not exists!");
            return false;
        } else {
            String[] files = file.list();

            for (String fileName : files) {
                File f = new File(dir, fileName);
                if (f.isDirectory()) {
                    // A subdirectory is emptied first because File.delete cannot remove a
                    // non-empty directory.
                    deleteDirectoryContents(f.getAbsolutePath());
                    f.delete();
                } else {
                    if (!f.delete()) {
                        System.err.println("Failed to delete " + fileName);
                    }
                }
            }
        }
        return true;
    }

    /**
     * applyDimension with millimetres uses the display's xdpi. For example, 25.4 mm at xdpi 440
     * gives 440 px. mmToPxByDpi uses densityDpi instead and can differ.
     */
    public static float mmToPx(Context context, float mm) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, context.getResources().getDisplayMetrics());
    }

    // 删除文件夹
    public static void deleteDirectoryRecursive(File dir) {
        // Deletes the whole tree including dir. Each child is handled before dir.delete(), because
        // a non-empty directory cannot be removed. Null, missing or non-directory input does
        // nothing.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                deleteDirectoryRecursive(file); // 递规的方式删除文件夹
            }
        }
        dir.delete(); // 删除目录本身
    }

    /**
     * Uses the densityDpi bucket, and the cast truncates. For example, 210 mm at 480 dpi gives 210
     * * 480 / 25.4 = 3968.5, which becomes 3968.
     */
    public static int mmToPxByDpi(Context context, float mm) {
        return (int) (mm * getScreenDensityDpi(context) / 25.4F);
    }

    /**
     * Null does nothing. The delete result is ignored.
     */
    public static void deleteFile(File file) {
        if (file != null) {
            file.delete();
        }
    }

    /**
     * Returns 0 and logs a warning for null or unparsable text, so a real "0" and a failure look
     * the same to the caller.
     */
    public static double parseDoubleSafe(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            Logger.w(e.getMessage());
            return 0;
        }
    }

    /**
     * Removes the WebView variations seed file under the app's data folder, but only when it is a
     * plain file. Any error is ignored.
     */
    public static void deleteWebViewSeedFile(Context context) {
        try {
            String dir = context.getFilesDir().getParent();
            File seedFile = new File(dir + "/app_webview/variations_seed");
            if (!seedFile.exists()) {
                return;
            }

            if (!seedFile.isDirectory()) {
                seedFile.delete();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns 0 and logs a warning for null or unparsable text. For example, "12.5" gives 0
     * because parseInt accepts no decimal point.
     */
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            Logger.w(e.getMessage());
            return 0;
        }
    }

    /**
     * Hands the fixed PDF path to the system print service through FilePrintAdapter. A null
     * attributes argument leaves the print settings to the print dialog's defaults.
     */
    private static void printPdf(Context context) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        String jobName = context.getString(R.string.app_name) + "Document";
        printManager.print(jobName, new FilePrintAdapter(context, getPrintFilePath(context)), null);
        Logger.d("打印文件路径：" + getPrintFilePath(context));
    }


    /**
     * On API 21 and above the task is finished and removed. Below that, the activity is finished
     * and ActivityManager.forceStopPackage is called through reflection, and any reflection
     * failure is printed.
     */
    public static void exitApp(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
            ActivityManager mActivityMgr = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            try {
                Class<?> activityMgrObj = Class.forName("android.app.ActivityManager");
                Method forceStopMethod = activityMgrObj.getMethod("forceStopPackage", String.class);
                forceStopMethod.invoke(mActivityMgr, activity.getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one PDF to print from either the pages of the file at filePath or, when filePath is
     * null, the given bitmaps. The intermediate PNG paths are merged into the fixed print PDF,
     * which is printed only if the merge succeeds. The PNGs are deleted afterwards either way,
     * while the PDF is kept.
     */
    public static void printPages(final Context context, String filePath, List<Bitmap> bitmaps) {
        List<String> paths = new ArrayList<>();
        if (filePath != null) {
            final File file = new File(filePath);
            try {
                Document doc = Document.open(file, null);
                for (int i = 0; i < doc.getPageCount(); i++) {
                    // Pages are skipped, not rendered, whenever the document is not open.
                    if (!doc.isOpen()) {
                        continue;
                    }
                    String outDir = context.getCacheDir().getAbsolutePath() + "/";
                    String fileName = System.currentTimeMillis() + ".png";
                    float[] pageWH = doc.getPageWH(i);
                    if (pageWH != null) {
                        int pixels = mmToPxByDpi(context, pageWH[0]);
                        // Float division and then truncation. For example, a 210 mm page at 480
                        // dpi is 3968 px, and 1080 / 3968 * 100 = 27.2 becomes 27.
                        int scale = (int) (1080.0F / pixels * 100);
                        boolean ok = doc.exportPicture(outDir, fileName, "PNG", "" + i, false, getScreenDensityDpi(context), scale, 0, 0);
                        if (ok) {
                            File f = new File(outDir + fileName);
                            paths.add(f.getAbsolutePath());
                        }
                    }
                }
                // The document is closed only when the page loop ends without throwing. An
                // exception skips the close and leaves paths with whatever pages were already
                // exported.
                doc.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            paths.addAll(saveBitmapsToPrintDir(context, bitmaps));
        }

        String outputPdf = getPrintFilePath(context);
        if (Document.mergeDocumentToFile(paths, outputPdf, "pdf")) {
            printPdf(context);
        }

        for (String p : paths) {
            deleteFile(new File(p));
        }
    }

    /**
     * Wraps the rename outcome in a "RenameResult" screen event and logs its text through
     * FileUtil.logUpEvent.
     */
    public static void sendRenameResult(String path, boolean success, String key) {
        Event.Screen.RenameEvent event = new Event.Screen.RenameEvent(success, key);
        Event.Screen s = new Event.Screen("RenameResult", path, event);

        FileUtil.logUpEvent(s.toString());
    }

    public static int dipToPx(Context context, float f) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (f * scale + 0.5F);
    }

    public static boolean saveIfModified(Context context, OFDView ofdView) {
        // True when a document is open and either it is unchanged or save() succeeds. The && and
        // || short-circuit, so save() runs only for a modified document and a closed view returns
        // false without saving.
        boolean isInitialized = ofdView.hasOpenDocument() && (!ofdView.isModified() || ofdView.save());
        // When the file came from another package, its result is posted back after each successful
        // check, always marked as modified.
        if (isInitialized && !TextUtils.isEmpty(ReaderConstants.thirdPackageName)) {
            postFileRespond(context, ReaderConstants.openFilePath, true, ReaderConstants.thirdPackageName, ReaderConstants.uriMD5);
        }
        return isInitialized;
    }

    /**
     * Returns a new bitmap of the same size and config, filled with color and with the input drawn
     * over it, so transparent pixels show the color. The same Paint is used for drawBitmap, and
     * its alpha also fades the drawn image when color is translucent.
     */
    public static Bitmap addBackgroundColor(int color, Bitmap inputBitmap) {
        //创建画笔
        Paint mPaint = new Paint();
        //设置颜色
        mPaint.setColor(color);
        //设置位图的宽高
        Bitmap bm = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());
        //把位图设置在画布上，并设置缓冲区
        Canvas canvas = new Canvas(bm);
        //设置画布背景颜色，第一第二个参数是左上角和右下角的位置（参数）
        canvas.drawRect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), mPaint);
        //把原始图像绘制到新的bitmap上
        canvas.drawBitmap(inputBitmap, 0, 0, mPaint);
        return bm;
    }

    public static String saveSignaturePicture(Context context, Bitmap bitmap) {
        //SignaturePicturePath:应用内部存储目录顶层目录之下的应用签名目录
        String SignaturePicturePath = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/signnamepic/";
        // 图像保存完整路径：签名目录 + UUID 图片名 + .png
        final String savePath = SignaturePicturePath + randomUuid() + ".png";

        // The file goes under the app's internal files folder in signnamepic with a random UUID
        // name. The result is its path, or null when the write fails.
        return saveBitmapToPng(savePath, bitmap);
    }

    public static boolean fileExists(String filePath) {
        boolean isExist;
        try {
            // A null path makes the File constructor throw, which is caught and reported as false.
            File file = new File(filePath);
            isExist = file.exists();
        } catch (Exception e) {
            return false;
        }

        if (!isExist) {
            return false;
        }
        return true;
    }

    /**
     * 保存图片
     *
     * @param filepath 图片存储全路径
     * @param bitmap   图片数据
     * @return 返回存储的路径地址
     */
    public static String saveBitmapToPng(String filepath, Bitmap bitmap) {
        // Creates missing parent folders and overwrites any existing file. PNG ignores the quality
        // value. Returns null only on IOException.
        File file;
        try {
            file = new File(filepath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 取出字符串 strSrc 中所有 URL 网址
     *
     * @param strSrc
     * @return 用换行的形式展示字符串中所有的URL网址
     */
    public static String extractUrls(String strSrc) {
        // The last character of a URL cannot be . , ; : ! ? or similar, so trailing sentence
        // punctuation is left out. Only http, https, ftp and file schemes match, and each match is
        // followed by CRLF. Returns "" when nothing matches.
        StringBuffer sb = new StringBuffer();
        final String regex = "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(strSrc);

        while (matcher.find()) {
            sb.append(matcher.group() + "\r\n");
        }

        return sb.toString();
    }

    /**
     * The first URL in strSrc, without the line break extractUrls puts after it; "" when there is none.
     */
    public static String extractUrl(String strSrc) {
        String urls = extractUrls(strSrc);
        // Every match in extractUrls ends with CRLF, so indexOf finds the end of the first URL
        // whenever the text is non-empty.
        return urls.isEmpty() ? "" : urls.substring(0, urls.indexOf("\r\n"));
    }

    /**
     * Saves the bitmap as a PNG under the img folder of external storage. A plain file named img
     * is replaced by the folder. The name is the current milliseconds, and the path is returned
     * even when writing failed and was only printed.
     */
    public static String saveBitmapToImgDir(Context context, Bitmap mBitmap) {
        File file = new File(context.getExternalFilesDir(null) + "/img");
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            // mkdir creates only this one level, so its parent must already exist.
            file.mkdir();
        }

        String name = System.currentTimeMillis() + ".png";
        File f = new File(file, name);
        if (f.exists()) {
            f.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return f.getAbsolutePath();
    }

    private static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Writes each bitmap as a PNG in the printImg folder, named by the current milliseconds. Paths
     * are returned in bitmap order, and printPages deletes them after merging.
     */
    private static List<String> saveBitmapsToPrintDir(Context context, List<Bitmap> bitmaps) {
        List<String> paths = new ArrayList<>();
        File file = new File(context.getExternalFilesDir(null) + "/printImg");
        if (file.exists() && file.isFile()) {
            file.delete();
        }
        if (!file.exists()) {
            file.mkdir();
        }

        for (Bitmap mBitmap : bitmaps) {
            String name = System.currentTimeMillis() + ".png";
            File f = new File(file, name);
            if (f.exists()) {
                f.delete();
            }

            try {
                FileOutputStream out = new FileOutputStream(f);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            paths.add(f.getAbsolutePath());
        }

        return paths;
    }

    /**
     * 上报错误日志文件
     */
    public static void reportCrashLog() {
        // Uploads crashLog/event.txt from external storage when it exists and is non-empty. The
        // request runs asynchronously, and the file is deleted only when the success callback gets
        // a response with a non-null body, so a failed upload keeps it for the next call.
        String CRASH_LOG_DIR = OfdReaderApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/crashLog";
        final File crashLogFile = new File(CRASH_LOG_DIR, "event.txt");
        if (!crashLogFile.exists() || 0 == FileSizeUtil.getFileSize(crashLogFile)) {
            return;
        }

        // The server address is passed through ReaderConstants.server. The headers and form fields
        // are filled from the ReaderConstants fields listed, and the log goes as the multipart
        // "file" field.
        OkGo.<String>post(ReaderConstants.server("https://update.vendor.example/client/api/report/action"))
                .headers("uid", ReaderConstants.USER_ID)
                .headers("token", ReaderConstants.ACCOUNT_NAME)
                .params("version", ReaderConstants.PHONE_NUMBER)
                .params("versionType", ReaderConstants.OS_NAME)
                .params("productName", ReaderConstants.DEVICE_TYPE)
                .params("file", crashLogFile)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response == null || response.body() == null) {
                            return;
                        }

                        // 上传成功后删除对应的日志文件
                        FileUtil.deleteFile(crashLogFile.getAbsolutePath());
                    }
                });
    }

    /**
     * Builds an intent with a custom action limited to this app's package, carrying the download
     * URL, version and checksum as extras. NEW_TASK lets a non-Activity context start it.
     */
    public static Intent buildUpdateNotificationIntent (String href, String version, String md5) {
        final Intent intent = new Intent("com.dorvador.ofdreader.Notification");
        intent.putExtra("downloadUrl", href);
        intent.putExtra("version", version);
        intent.putExtra("md5", md5);
        intent.setPackage("com.dorvador.ofdreader");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return intent;
    }

    /**
     * Returns the alpha of the last appearance unit, or 255 for a null or empty list.
     */
    public static int getGraphicAlpha(List<GraphicUnit> appearance) {
        int result = 255;

        if (appearance != null) {
            for (GraphicUnit gu : appearance) {
                result = gu.getAlpha();
            }
        }

        return result;
    }

    /**
     * 向调用方分发 Respond 结果
     */
    public static void postFileRespond(Context context, String outputPath, boolean modify, String packageName, String inFile) {
        // On API 24 and above a FileProvider content Uri is created and read access is granted to
        // the caller. Older versions use a file Uri. If the output file no longer exists, nothing
        // is dispatched.
        Uri outuri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outuri = FileProvider.getUriForFile(context, "com.dorvador.ofdreader.fileProvider", new File(outputPath));
            context.grantUriPermission(packageName, outuri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            outuri = Uri.fromFile(new File(outputPath));
        }

        File outFile = new File(outputPath);
        if (!outFile.exists()) {
            return;
        }
        // modify is sent as 1 or 0, and inFile is passed through as given.
        RespondEntity respondEntity = new RespondEntity(outputPath, outFile.getName(), packageName, modify ? 1 : 0, inFile, outuri);
        OfdReaderApplication.getInstance().dispatchResult(packageName, respondEntity);
    }

    /**
     * Prefers the before list over the after list and returns the id at index i. Returns 0 only
     * when both lists are null, and index i must exist in the list chosen.
     */
    public static long getAnnotationId(OperationAnnotation operationAnnotation, int i) {
        if (operationAnnotation.getPreOfdAnnotation() != null) {
            return operationAnnotation.getPreOfdAnnotation().get(i).getId();
        } else if (operationAnnotation.getAfterOfdAnnotation() != null) {
            return operationAnnotation.getAfterOfdAnnotation().get(i).getId();
        }

        return 0;
    }

    /**
     * Animates the layout height from startHeight to endHeight with ValueAnimator's default
     * duration of 300 ms and its default interpolator. Each frame sets the layout params again,
     * which triggers a new layout.
     */
    public static void animateViewHeight(ViewGroup view, int startHeight, int endHeight) {
        ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });
        anim.start();
    }

    /**
     * Builds the event text for one operation. It returns the first non-empty event found over the
     * pairs of before and after annotations. An add has no before list and a delete no after list,
     * so each reads a single empty slot in the list it lacks. A modify with an empty before or
     * after list returns "" because the nested loops never run.
     */
    private static String buildAnnotEvent(OFDView ofdView, OperationAnnotation operationAnnotation) {
        List<OFDAnnotation> preOfdAnnotation = operationAnnotation.getModifyType() == 1
                ? Collections.<OFDAnnotation>singletonList(null) : operationAnnotation.getPreOfdAnnotation();
        List<OFDAnnotation> afterOfdAnnotation = operationAnnotation.getModifyType() == 2
                ? Collections.<OFDAnnotation>singletonList(null) : operationAnnotation.getAfterOfdAnnotation();
        for (OFDAnnotation preOFDAnnotation : preOfdAnnotation) {
            for (OFDAnnotation afterOFDAnnotation : afterOfdAnnotation) {
                if (operationAnnotation.getModifyType() == 1) {
                    Event.Annot annotEvent = new Event.Annot();
                    annotEvent.title = "AnnotAdd";
                    if (afterOFDAnnotation != null) {
                        AnnotationModel annotationModel = AnnotationModelFactory.buildModel(ofdView, ofdView.getDocument(), afterOFDAnnotation);
                        fillAnnotEvent(annotEvent, annotationModel);
                        // The name stays empty when fillAnnotEvent does not know the mode or
                        // throws, so the loop keeps looking for another annotation instead of
                        // returning a bare title.
                        if (!TextUtils.isEmpty(annotEvent.title) && !TextUtils.isEmpty(annotEvent.name)) {
                            return annotEvent.toString();
                        }
                    }
                } else if (operationAnnotation.getModifyType() == 2) {
                    Event.Annot delAnnot = new Event.Annot();
                    delAnnot.title = "AnnotDelete";
                    if (preOFDAnnotation != null) {
                        AnnotationModel annotationModel = AnnotationModelFactory.buildModel(ofdView, ofdView.getDocument(), preOFDAnnotation);
                        fillAnnotEvent(delAnnot, annotationModel);
                        if (!TextUtils.isEmpty(delAnnot.title) && !TextUtils.isEmpty(delAnnot.name)) {
                            return delAnnot.toString();
                        }
                    }
                } else if (operationAnnotation.getModifyType() == 3) {
                    if (preOFDAnnotation != null && afterOFDAnnotation != null) {
                        Event.Annot preAnnot = new Event.Annot();
                        Event.Annot afterAnnot = new Event.Annot();

                        AnnotationModel preAnnotationModel;
                        AnnotationModel afterAnnotationModel;
                        preAnnot.title = "AnnotModify";
                        afterAnnot.title = "AnnotModify";
                        preAnnotationModel = AnnotationModelFactory.buildModel(ofdView, ofdView.getDocument(), preOFDAnnotation);
                        afterAnnotationModel = AnnotationModelFactory.buildModel(ofdView, ofdView.getDocument(), afterOFDAnnotation);
                        fillAnnotEvent(preAnnot, preAnnotationModel);
                        fillAnnotEvent(afterAnnot, afterAnnotationModel);

                        // A modify returns whatever Event.Annot.compareTo gives for the first pair
                        // where both sides are present, without the empty check used for add and
                        // delete.
                        return preAnnot.compareTo(afterAnnot);
                    }
                }
            }
        }

        // "" adds nothing to the text built by exportAnnotationEvents.
        return "";
    }

    /**
     * Reads every attribute from the model first, then copies only the ones that the mode's short
     * name uses. Modes 1 to 4 carry only a color, and the shape modes also carry width, line type,
     * fill and boundary. An unknown mode leaves the event untouched. An exception from any getter
     * is printed and leaves the event partly filled.
     */
    public static void fillAnnotEvent(Event.Annot annotEvent, AnnotationModel annotationModel) {
        try {
            int mode = annotationModel.getMode();
            // getGraphicAlpha gives the alpha of the last appearance unit, or 255 when there is
            // none.
            int alpha = getGraphicAlpha(annotationModel.getAppearance());
            Boolean isfill = annotationModel.isPathFill();
            String hexstring = colorToHexString(annotationModel.getColor());
            float weight = annotationModel.getWidth();
            // 0 means a solid line or a pattern that ReaderConstants does not list.
            int dashIndex = findDashIndex(annotationModel);
            int arrowType = annotationModel.getArrowType();
            String content;
            // The font size is turned back into its label from the font size table, or "" when the
            // exact float is not listed.
            String fontsize = findKeyByValue(ReaderConstants.getFontSizes(), annotationModel.getFontSize());
            boolean isB = annotationModel.isBold(), isI = annotationModel.isItalic(), isU = annotationModel.isUnderline();
            String isBox = String.valueOf(annotationModel.isStroke());
            OFDRectF bounbary = annotationModel.getBoundary();
            long resourceId = annotationModel.getResourceId();
            switch (mode) {
                case 1:
                    annotEvent.name = "HL.";
                    annotEvent.color = hexstring;
                    break;

                case 3:
                    annotEvent.name = "ST.";
                    annotEvent.color = hexstring;
                    break;

                case 2:
                    annotEvent.name = "UL.";
                    annotEvent.color = hexstring;
                    break;

                case 4:
                    annotEvent.name = "WL.";
                    annotEvent.color = hexstring;
                    break;

                case 11:
                    annotEvent.name = "A.";
                    annotEvent.arrowtype = arrowType;
                    annotEvent.color = hexstring;
                    annotEvent.weight = weight;
                    annotEvent.linetype = dashIndex;
                    annotEvent.boundary = bounbary;
                    break;

                case 10:
                    annotEvent.name = "SL.";
                    annotEvent.color = hexstring;
                    annotEvent.weight = weight;
                    annotEvent.linetype = dashIndex;
                    annotEvent.boundary = bounbary;
                    break;

                case 8:
                    annotEvent.name = "R.";
                    annotEvent.color = hexstring;
                    annotEvent.weight = weight;
                    annotEvent.alpha = alpha;
                    annotEvent.isfill = isfill;
                    annotEvent.boundary = bounbary;
                    break;

                case 9:
                    annotEvent.name = "E.";
                    annotEvent.color = hexstring;
                    annotEvent.weight = weight;
                    annotEvent.alpha = alpha;
                    annotEvent.isfill = isfill;
                    annotEvent.boundary = bounbary;
                    break;

                case 26:
                    annotEvent.name = "PI.";
                    // Mode 26 takes alpha from the model color's own alpha byte, not from the
                    // appearance units.
                    annotEvent.alpha = Color.alpha(annotationModel.getColor());
                    annotEvent.boundary = bounbary;
                    annotEvent.resourceId = resourceId;
                    break;

                case 28:
                    annotEvent.name = "SP.";
                    annotEvent.sptpye = annotationModel.getStampType();
                    annotEvent.sptag = annotationModel.getStampIndex();
                    annotEvent.boundary = bounbary;
                    break;

                case 27:
                    // Mode 27 reports the font color, not the model's main color.
                    String textBoxFontColor = colorToHexString(annotationModel.getFontColor());
                    annotEvent.name = "T.";
                    annotEvent.color = textBoxFontColor;
                    annotEvent.fontsize = fontsize;
                    annotEvent.isB = isB;
                    annotEvent.isI = isI;
                    annotEvent.isU = isU;
                    annotEvent.isBox = isBox;
                    annotEvent.boundary = bounbary;
                    content = annotationModel.getTextContent();
                    annotEvent.content = content;
                    break;

                case 29:
                    annotEvent.name = "S.";
                    annotEvent.islock = annotationModel.isLock();
                    annotEvent.boundary = bounbary;
                    break;

                case 34:
                    annotEvent.name = "PE.";
                    annotEvent.color = hexstring;
                    annotEvent.boundary = bounbary;
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Bitmap bitmap;
        // Above API 21, that is from API 22, the drawable is drawn into an ARGB_8888 bitmap at its
        // intrinsic size, which also works for vector drawables. On API 21 and below
        // decodeResource is used, which decodes only bitmap resources.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) { // 矢量图
            Drawable drawable = context.getDrawable(drawableId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else { // 位图
            bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        }

        return bitmap;
    }

    /**
     * 设置窗口透明度
     */
    public static void setWindowAlpha (float alpha, Context context) {
        // context must be an Activity, or the cast throws. alpha runs from 0, fully transparent,
        // to 1, opaque, and applies to the whole window.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

}
