/*
 * Collects static helpers that the document view calls for error-code translation, file and asset
 * I/O, unit conversion, rect and segment geometry, bitmap building and tinting, paint setup,
 * annotation parameter lookups and overlay drawing. Page rendering starts in
 * renderPageWithAnnotations. It asks the document for a page bitmap through renderPageBitmap2,
 * then passes that bitmap to drawOverlays, which paints pen strokes, the text being typed, sticky
 * notes and, once the core reports the display ready, exchange-like revisions onto it. Brush
 * outlines are built by buildBrushStrokes, which feeds consecutive circles to
 * connectCircleStrokes, and that method stitches outer tangents into stroke parts. Many helpers
 * come as view and core pairs, and each core variant forwards only when the core's parent is an
 * OFDView. The class has no field apart from its log tag.
 */
package com.dorvador.ofdview.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.dorvador.api.ImgUtils;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.OFDViewCore;
import com.dorvador.ofdview.ResIds;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.AType;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.PageWH;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.models.TextFragment;
import com.dorvador.ofdview.pen.Circle;
import com.dorvador.ofdview.pen.OneStroke;
import com.dorvador.ofdview.pen.PenDrawUtils;
import com.dorvador.widgets.note.NoteAnnotationRenderer;

import animation.AnnotationSelectListener;
import animation.NoteStroke;
import richtext.Line;
import richtext.Line2;
import richtext.TextRun;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Static helpers for geometry, bitmaps, files and annotations used by the OFD view.
 */
public class OfdUtils {
    /**
     * Log tag for DebugLogger; in this class only createPagePart logs with it.
     */
    private static final String TAG = "Utils";

    /**
     * Encode the contents of a file into base64
     * @param filePath file path
     * @return encoded result
     */
    public static String encodeFileToBase64(String filePath) {
        File file = new File(filePath);
        // A missing file gives null rather than an empty string, so callers must test for null.
        if(!file.exists())
            return null;
        FileInputStream fin = null;
        String encodeStr = null;
        try {
            fin = new FileInputStream(file);
            // The whole file is read into one array sized from its length, so the int cast limits
            // this to files shorter than Integer.MAX_VALUE bytes.
            byte[] dataArray = new byte[(int)file.length()];
            fin.read(dataArray);
            fin.close();
            // Base64.DEFAULT wraps lines every 76 characters and ends with a newline, so the
            // result is not a single-line string.
            encodeStr = Base64.encodeToString(dataArray,  Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any FileNotFoundException or IOException is printed and leaves encodeStr null.
        return encodeStr;
    }

    /**
     * Check if the screen size class is large or bigger
     * @param context context
     * @return is large screen
     */
    public static boolean isLargeScreen(Context context) {
        // Masking keeps only the size-class bits of screenLayout; the size constants rise from
        // small to xlarge, so xlarge devices also count as large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Parse error code from OFD core to OFDView error code
     * @param errorCodeStr error code as string
     * @return converted error code
     */
    public static int parseErrorCode(String errorCodeStr) {
        // Starts at -1, which is also the result for empty input and for any code no case below
        // lists.
        String errorCode = "-1";
        if (!TextUtils.isEmpty(errorCodeStr)) {
            // Integer.parseInt throws NumberFormatException on text such as "abc"; nothing here
            // catches it, so the caller receives the exception.
            int code = Integer.parseInt(errorCodeStr);
            // Several core codes share one view code: -8 and 1401 both become -6, and 1026
            // together with 1224 to 1227 become -106. Example: "-4" hits case -4 and returns -3,
            // while "999" matches nothing and returns -1. The labels are not sorted by value, so
            // search for a code before adding it, because a duplicate case label does not compile.
            switch (code) {
                case 0:
                    errorCode = "0";
                    break;
                case 1:
                    errorCode = "1";
                    break;
                case -2:
                    errorCode = "-2";
                    break;
                case -4:
                    errorCode = "-3";
                    break;
                case -5:
                    errorCode = "-4";
                    break;
                case -6:
                    errorCode = "-5";
                    break;
                case -8:
                case 1401:
                    errorCode = "-6";
                    break;
                case -9:
                case 1402:
                    errorCode = "-7";
                    break;
                case -10:
                case 1403:
                    errorCode = "-8";
                    break;
                case -11:
                case 1404:
                    errorCode = "-9";
                    break;
                case -12:
                case 1405:
                    errorCode = "-10";
                    break;
                case -13:
                case 1406:
                    errorCode = "-11";
                    break;
                case -14:
                case 1407:
                    errorCode = "-12";
                    break;
                case -15:
                case 1408:
                    errorCode = "-13";
                    break;
                case -100:
                case 1409:
                    errorCode = "-14";
                    break;
                case -101:
                case 1410:
                    errorCode = "-15";
                    break;
                case -601:
                    errorCode = "-16";
                    break;
                case -602:
                    errorCode = "-17";
                    break;
                case -603:
                    errorCode = "-18";
                    break;
                case -604:
                    errorCode = "-19";
                    break;
                case 256:
                case 4374:
                    errorCode = "-20";
                    break;
                case 2:
                case 4371:
                    errorCode = "-21";
                    break;
                case 3:
                    errorCode = "-22";
                    break;
                case 4:
                    errorCode = "-23";
                    break;
                case 5:
                    errorCode = "-24";
                    break;
                case 6:
                    errorCode = "-25";
                    break;
                case 7:
                    errorCode = "-26";
                    break;
                case 8:
                    errorCode = "-27";
                    break;
                case 9:
                    errorCode = "-28";
                    break;
                case 16:
                    errorCode = "-29";
                    break;
                case 17:
                    errorCode = "-30";
                    break;
                case 18:
                    errorCode = "-31";
                    break;
                case 19:
                    errorCode = "-32";
                    break;
                case 20:
                    errorCode = "-33";
                    break;
                case 21:
                    errorCode = "-34";
                    break;
                case 22:
                    errorCode = "-35";
                    break;
                case 23:
                    errorCode = "-36";
                    break;
                case 24:
                case 4373:
                    errorCode = "-37";
                    break;
                case 25:
                    errorCode = "-38";
                    break;
                case 32:
                    errorCode = "-39";
                    break;
                case 33:
                    errorCode = "-40";
                    break;
                case 34:
                    errorCode = "-41";
                    break;
                case 35:
                    errorCode = "-42";
                    break;
                case 36:
                    errorCode = "-43";
                    break;
                case 37:
                    errorCode = "-44";
                    break;
                case 38:
                    errorCode = "-45";
                    break;
                case 39:
                    errorCode = "-46";
                    break;
                case 40:
                    errorCode = "-47";
                    break;
                case 41:
                    errorCode = "-48";
                    break;
                case 48:
                    errorCode = "-49";
                    break;
                case 49:
                    errorCode = "-50";
                    break;
                case 50:
                    errorCode = "-51";
                    break;
                case 51:
                    errorCode = "-52";
                    break;
                case 52:
                    errorCode = "-53";
                    break;
                case 53:
                    errorCode = "-54";
                    break;
                case 54:
                    errorCode = "-55";
                    break;
                case 55:
                case 4370:
                    errorCode = "-56";
                    break;
                case 56:
                    errorCode = "-57";
                    break;
                case 57:
                    errorCode = "-58";
                    break;
                case 64:
                    errorCode = "-59";
                    break;
                case 65:
                    errorCode = "-60";
                    break;
                case 66:
                    errorCode = "-61";
                    break;
                case 67:
                    errorCode = "-62";
                    break;
                case 68:
                    errorCode = "-63";
                    break;
                case 69:
                    errorCode = "-64";
                    break;
                case 70:
                    errorCode = "-65";
                    break;
                case 71:
                    errorCode = "-66";
                    break;
                case 72:
                    errorCode = "-67";
                    break;
                case 73:
                    errorCode = "-68";
                    break;
                case 80:
                    errorCode = "-69";
                    break;
                case 81:
                    errorCode = "-70";
                    break;
                case 82:
                    errorCode = "-71";
                    break;
                case 83:
                    errorCode = "-72";
                    break;
                case 84:
                    errorCode = "-73";
                    break;
                case 85:
                    errorCode = "-74";
                    break;
                case 86:
                    errorCode = "-75";
                    break;
                case 87:
                    errorCode = "-76";
                    break;
                case 88:
                    errorCode = "-77";
                    break;
                case 89:
                    errorCode = "-78";
                    break;
                case 96:
                    errorCode = "-79";
                    break;
                case 97:
                    errorCode = "-80";
                    break;
                case 98:
                    errorCode = "-81";
                    break;
                case 99:
                    errorCode = "-82";
                    break;
                case 100:
                case 4384:
                    errorCode = "-83";
                    break;
                case 101:
                case 4385:
                    errorCode = "-84";
                    break;
                case 102:
                case 4386:
                    errorCode = "-85";
                    break;
                case 103:
                case 4387:
                    errorCode = "-86";
                    break;
                case 104:
                    errorCode = "-87";
                    break;
                case 105:
                    errorCode = "-88";
                    break;
                case 112:
                    errorCode = "-89";
                    break;
                case 4372:
                    errorCode = "-90";
                    break;
                case 4375:
                    errorCode = "-91";
                    break;
                case 4376:
                    errorCode = "-92";
                    break;
                case 4377:
                    errorCode = "-93";
                    break;
                case 4388:
                    errorCode = "-94";
                    break;
                case 4389:
                    errorCode = "-95";
                    break;
                case 58:
                    errorCode = "-96";
                    break;
                case 59:
                    errorCode = "-97";
                    break;
                case -3:
                    errorCode = "-98";
                    break;
                case 60:
                    errorCode = "-99";
                    break;
                case 61:
                    errorCode = "-100";
                    break;
                case 62:
                    errorCode = "-101";
                    break;
                case 63:
                    errorCode = "-102";
                    break;
                case 200:
                    errorCode = "-103";
                    break;
                case 1024:
                    errorCode = "-104";
                    break;
                case 1025:
                    errorCode = "-105";
                    break;
                case 1026:
                case 1224:
                case 1225:
                case 1226:
                case 1227:
                    errorCode = "-106";
                    break;
                case 1027:
                    errorCode = "-107";
                    break;
                case 1028:
                    errorCode = "-108";
                    break;
                case 1029:
                    errorCode = "-109";
                    break;
                case 1030:
                    errorCode = "-110";
                    break;
                case 1031:
                    errorCode = "-111";
                    break;
                case 1032:
                    errorCode = "-112";
                    break;
                case 1033:
                    errorCode = "-113";
                    break;
                case 1034:
                    errorCode = "-114";
                    break;
                case 1035:
                    errorCode = "-115";
                    break;
                case 1036:
                    errorCode = "-116";
                    break;
                case 1037:
                    errorCode = "-117";
                    break;
                case 1038:
                    errorCode = "-118";
                    break;
                case 1039:
                    errorCode = "-119";
                    break;
                case 1040:
                    errorCode = "-120";
                    break;
                case 1124:
                    errorCode = "-121";
                    break;
                case 1125:
                    errorCode = "-122";
                    break;
                case 1324:
                    errorCode = "-123";
                    break;
                case 1325:
                    errorCode = "-124";
                    break;
                case 1326:
                    errorCode = "-125";
                    break;
                case 1327:
                    errorCode = "-126";
                    break;
                case -605:
                    errorCode = "-127";
                    break;
            }
        }
        // The result is kept as a string and parsed back here; every assigned value is an int
        // literal, so this final parse cannot fail.
        return Integer.parseInt(errorCode);
    }

    /**
     * Getting the root dir of external storage
     * @return external storage root path
     */
    public static String getExternalStoragePath() {
        // Returns an empty string, not null, when storage is not mounted, so callers building
        // paths from it must check for emptiness.
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            return path.toString();
        } else {
            return "";
        }
    }

    /**
     * Delete a single file
     * @param path path
     * @return whether successfully deleted
     */
    public static boolean deleteFile(String path) {
        // A missing path or a directory returns false without touching anything; directories are
        // handled by deleteDirectory.
        boolean flag = false;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * Delete directory and all files and subdirs underneath
     * @param dir directory
     * @return whether successfully delete
     */
    public static boolean deleteDirectory(String dir) {
        // File drops a trailing separator when it normalizes a path, so "/a/b" and "/a/b/" end up
        // naming the same directory.
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        if (dirFile.exists() && dirFile.isDirectory()) {
            boolean flag = true;
            File[] files = dirFile.listFiles();
            // listFiles returns null on an I/O error or missing permission, and that is reported
            // as a failed delete.
            if (files == null)
                return false;
            // Children are removed depth-first; the first failure stops the loop and leaves the
            // remaining entries and the directory itself in place.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                } else if (files[i].isDirectory()) {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                }
            }
            if (!flag)
                return false;
            // A directory can only be deleted once it is empty, which is why it is removed after
            // its contents.
            return dirFile.delete() ? true : false;
        } else {
            // A path that does not exist or names a regular file also returns false.
            return false;
        }
    }

    /**
     * Delete path, either file or directory
     * @param path path to delete
     * @return whether successfully deleted
     */
    public static boolean deletePathRecursive(String path) {
        // Null, empty and nonexistent paths all return false, so false does not distinguish
        // "nothing to delete" from "delete failed".
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        if (!file.exists())
            return false;
        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * Convert id name to resource id
     * @param context context
     * @param name name as string
     * @return id resource
     */
    public static int getResourceIdByName(Context context, String name) {
        Resources r = context.getResources();
        // Looks the name up among "id" resources of the app's own package; getIdentifier returns 0
        // when no such id exists.
        int id = r.getIdentifier(name,"id",context.getPackageName());
        return id;
    }

    /**
     * Decides which annotations drawExchangeAnnotations paints. Exchange needs exsubtype equal to
     * "exchange" or "nolinkexchange" (case-sensitive), Replace and InsertLine need a non-empty
     * itemrect, and any other subtype, an empty subtype or a null map gives false.
     */
    public static boolean isExchangeLike(String subType, Map<String, String> map) {
        if (map == null) return false;
        if (TextUtils.isEmpty(subType))
            return false;
        if (subType.equals("Exchange")) {
            String exsubtype = map.get("exsubtype");
            if (!TextUtils.isEmpty(exsubtype) && (exsubtype.equals("exchange") || exsubtype.equals("nolinkexchange")))
                return true;
        } else if (subType.equals("Replace") || subType.equals("InsertLine")) {
            String itemRect = map.get("itemrect");
            if (!TextUtils.isEmpty(itemRect))
                return true;
        }
        return false;
    }

    /**
     * Adjust boundary for the given dash flag
     * @param rectF rect to draw
     * @param dashFlag dash flag of the boundary
     * @param model model to draw
     * @return adjusted rect
     */
    private static OFDRectF adjustBoundaryForMode(OFDRectF rectF, int dashFlag, AnnotationModel model) {
        OFDRectF newBoundF = null;
        // Flags 16, 32, 128, 304, 320 and 336 grow the rect by one unit on every side, so
        // (10,10,20,20) becomes (9,9,21,21).
        if (dashFlag == 16 || dashFlag == 32 || dashFlag == 128
                || dashFlag == 336 || dashFlag == 320 || dashFlag == 304) {
            newBoundF = new OFDRectF(rectF.left - 1f, rectF.top - 1f, rectF.right + 1f, rectF.bottom + 1f);
        } else if (dashFlag == 48) {
            // Flag 48 grows each side by half of width divided by getRadio: width 4 and radio 2
            // move every edge out by 1.
            float width = model.getWidth() / model.getRadio();
            newBoundF = new OFDRectF(rectF.left - width / 2f, rectF.top - width / 2f, rectF.right + width / 2f, rectF.bottom + width / 2f);
        } else if (dashFlag == 144
                || dashFlag == 80
                || dashFlag == 64
                || dashFlag == 256
                || dashFlag == 112
                || dashFlag == 96) {
            // Every remaining flag returns a copy of the unchanged rect, so callers may change the
            // result without touching the model's boundary.
            newBoundF = new OFDRectF(rectF);
        } else if (dashFlag == 288) {
            newBoundF = new OFDRectF(rectF);
        } else {
            newBoundF = new OFDRectF(rectF);
        }
        return newBoundF;
    }

    /**
     * Measure a view according to its layout params
     * @param view view
     */
    public static void measureWithLayoutParams(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // A view without layout params is measured as wrap_content on both axes.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int widthSpec;
        // Only a positive fixed size becomes EXACTLY; MATCH_PARENT (-1) and WRAP_CONTENT (-2) both
        // fall through to UNSPECIFIED, so the view reports its natural size on that axis.
        if (layoutParams.width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(
                    layoutParams.width, View.MeasureSpec.EXACTLY);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        int heightSpec;
        if (layoutParams.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(
                    layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        // Afterwards getMeasuredWidth and getMeasuredHeight hold values even for a view never
        // attached; renderEditTextBitmap reads those sizes and returns null for a view measured as
        // 0.
        view.measure(widthSpec, heightSpec);
    }

    /**
     * Save bytes to given directory with a given suffix and random name
     * @param dir directory name
     * @param buffer bytes
     * @param suffix suffix
     * @return absolute path
     */
    public static String saveBytesWithRandomName(String dir, byte[] buffer, String suffix) {
        // A random UUID keeps names from clashing; the suffix is added after a dot as given, so
        // "png" yields "<uuid>.png".
        String fileName = UUID.randomUUID().toString() + "." + suffix;
        // buffer must not be null, because its length is read before any file work starts.
        String path = writeBytesToFile(buffer, 0, buffer.length, dir, fileName);
        return path;
    }

    /**
     * UUID.randomUUID produces a random version 4 id, returned in the 36-character hyphenated
     * form.
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Allocates an empty ARGB_4444 bitmap for one tile of a page and wraps it in a PagePart; no
     * page content is rendered here. Returns null when the size is invalid or memory runs out.
     */
    public static PagePart createPagePart(OFDView ofdView, boolean onThumbnail, OFDRectF bound, int index,
                                          float rectScrollX, float rectScrollY, long id, long handlerID) {
        PagePart pagePart = null;
        try {
            float rate = 1;
            // For thumbnails the zoom cancels out: rate is 0.5 / zoom, so bitmapZoom ends as
            // definition * 0.5. At zoom 2 and definition 1, rate is 0.25, definition 0.25 and
            // bitmapZoom 0.5.
            if (onThumbnail) {
                rate = 0.5f / ofdView.getZoom();
            }
            float definition = ofdView.getDefinition() * rate;
            float bitmapZoom = ofdView.getZoom() * definition;
            // fileZoom uses the page's own zoom rather than the view zoom and is stored in the
            // PagePart.
            float fileZoom = ofdView.getPageZoom(index) * definition;
            // Bitmap size is bound size times the scroll factor times bitmapZoom: a 100 by 50
            // bound with factors 1 at zoom 2 and definition 1 gives 200 by 100. The int casts
            // truncate, and a size of 0 makes createBitmap throw, which the catch turns into null.
            float newBitmapWidth = bound.width() * rectScrollX * bitmapZoom;
            float newBitmapHeight = bound.height() * rectScrollY * bitmapZoom;
            Bitmap tempBitmap = Bitmap.createBitmap((int) newBitmapWidth, (int) newBitmapHeight, Bitmap.Config.ARGB_4444);
            pagePart = new PagePart(index, tempBitmap, null, bound, onThumbnail, id, fileZoom, handlerID);
        } catch (OutOfMemoryError | Exception thr) {
            thr.printStackTrace();
            DebugLogger.info(TAG, "createPenBitmap:" + thr.getMessage());
            return null;
        }
        return pagePart;
    }

    /**
     * Getting text fragments XML based on model
     * @param model model
     * @return text fragments in xml
     */
    public static String getTextFragmentsXml(AnnotationModel model) {
        // A null model gives an empty string, the same as a model with no fragments.
        if (model == null)
            return "";
        List<TextFragment> textFragmentList = model.getNewFragments();
        if (textFragmentList == null || textFragmentList.size() == 0) {
            // With no new fragments, mode 33 still serializes the model's empty-text fragment
            // list; every other mode returns an empty string.
            if (model.getMode() == 33) {
                textFragmentList = model.getEmptyTextFragment();
                return fragmentsToXml(textFragmentList);
            }
            return "";
        }
        return fragmentsToXml(textFragmentList);
    }

    /**
     * Turning text fragments into XML
     * @param fragmentList text fragment list
     * @return fragments in xml
     */
    public static String fragmentsToXml(List<TextFragment> fragmentList) {
        if (fragmentList == null || fragmentList.size() == 0)
            return "";
        // Output shape is "<fragmentlist> <fragment .../> ... </fragmentlist>", with a space
        // before each fragment and before the closing tag.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("<fragmentlist>");
        for (int i = 0; i < fragmentList.size(); i++) {
            TextFragment textFragment = fragmentList.get(i);
            stringBuffer.append(" <fragment");
            // Content and font name go through escapeXml; the numeric and boolean attributes print
            // digits and true or false only, so they need no escaping.
            stringBuffer.append(" content=\""+escapeXml(textFragment.getContent())+"\"");
            stringBuffer.append(" fontSize=\""+textFragment.getFontSize()+"\"");
            stringBuffer.append(" fontBold=\""+textFragment.isFontBold()+"\"");
            stringBuffer.append(" blockIndex=\""+textFragment.getBlockIndex()+"\"");
            stringBuffer.append(" lineIndex=\""+textFragment.getLineIndex()+"\"");
            stringBuffer.append(" fontUnderline=\""+textFragment.isFontUnderline()+"\"");
            stringBuffer.append(" fontItalic=\""+textFragment.isFontItalic()+"\"");
            int fontColor = textFragment.getFontColor();
            int bgColor = textFragment.getBackgroundColor();
            // Colours are written as #AARRGGBB in lower-case hex, alpha first: opaque red
            // 0xFFFF0000 becomes "#ffff0000".
            String fontColorString = String.format("#%02x%02x%02x%02x", Color.alpha(fontColor), Color.red(fontColor), Color.green(fontColor), Color.blue(fontColor));
            String bgColorString = String.format("#%02x%02x%02x%02x", Color.alpha(bgColor), Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
            stringBuffer.append(" fontColor=\""+fontColorString+"\"");
            stringBuffer.append(" backgroundColor=\""+bgColorString+"\"");
            stringBuffer.append(" fontName=\""+escapeXml(textFragment.getFontName())+"\"");
            stringBuffer.append("/>");
        }
        stringBuffer.append(" </fragmentlist>");
        return stringBuffer.toString();
    }

    /**
     * Convert drawable to bitmap
     * @param drawable drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable){
        // Drawables without an intrinsic size, such as a plain ColorDrawable, report -1 here, and
        // createBitmap then throws IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Non-opaque drawables get ARGB_4444 to keep alpha; opaque ones get RGB_565, which has no
        // alpha channel and also takes two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE? Bitmap.Config.ARGB_4444: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable paints into whatever bounds it
        // had before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Width of the screen in pixels
     * @param context context
     * @return width in pixels
     */
    public static int getScreenWidth(Context context) {
        // Width in physical pixels from the resources' display metrics; the value changes when the
        // device rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Build an ARGB_4444 bitmap from raw int pixel bytes
     *
     * @param buffer pixel bytes
     * @param width  bitmap width
     * @param height bitmap height
     */
    public static Bitmap bytesToBitmap(byte[] buffer, int width, int height) {
        // ByteBuffer is big-endian by default, so each four bytes become one int in A, R, G, B
        // order, the packed ARGB layout setPixels reads.
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, buffer.length);
        // remaining * 8 / 32 is the byte count divided by four; trailing bytes that do not fill an
        // int are dropped. Example: 4000 bytes give 1000 ints, enough for a 25 by 40 bitmap.
        int[] data = new int[byteBuffer.remaining() * 8 / 32];
        byteBuffer.asIntBuffer().get(data);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        // setPixels needs at least width * height ints, otherwise it throws
        // ArrayIndexOutOfBoundsException; the ARGB_4444 config keeps only four bits per channel.
        bitmap.setPixels(data, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    /**
     * Index of the first zero byte, or the buffer length if there is none
     *
     * @param buff bytes
     * @return index of the first zero byte
     */
    public static int indexOfZeroByte(byte buff[]) {
        // Returns buff.length when no byte is zero and 0 for an empty array, so the result can
        // serve directly as a length, e.g. for new String(buff, 0, n).
        int index = 0;
        while (index < buff.length
                && buff[index] != 0) ++index;
        return index;
    }

    /**
     * Write part of a byte array to a file, creating the directory if needed
     *
     * @param buffer     bytes
     * @param offset     start offset in the buffer
     * @param contentLen number of bytes to write
     * @param filePath   directory
     * @param fileName   file name
     * @return absolute path of the file, or null
     */
    public static String writeBytesToFile(byte[] buffer, int offset, int contentLen, String filePath, String fileName) {
        File relativeFile = null;
        FileOutputStream outputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File externalFile = new File(filePath);
            // The path is joined with "/" by hand; a directory already ending in a slash gives a
            // double slash, which File normalizes.
            relativeFile = new File(filePath + "/" + fileName);
            // mkdirs creates the whole directory chain; its result is not checked, so a failure
            // shows up later as an exception from createNewFile or the stream.
            if (!externalFile.exists()) {
                externalFile.mkdirs();
            }
            if (!relativeFile.exists()) {
                relativeFile.createNewFile();
            }
            // FileOutputStream truncates an existing file, so it ends up holding exactly
            // contentLen bytes taken from offset.
            outputStream = new FileOutputStream(relativeFile);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            bufferedOutputStream.write(buffer, offset, contentLen);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and closes the underlying stream, so the
            // second close below has nothing left to do.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The File object exists before any I/O, so its path comes back even when writing failed;
        // only a null filePath, which makes new File throw, leaves it null.
        if (relativeFile != null) {
            return relativeFile.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Returns the text after the last dot: "a.tar.gz" gives "gz". Without a dot, or with the dot
     * as last character as in "name.", the input is returned unchanged; null and empty input come
     * back as given.
     */
    public static String getSuffixAfterDot(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int times = fileName.lastIndexOf('.');
            if (times > -1 && times < fileName.length() - 1) {
                fileName = fileName.substring(times + 1);
            }
        }
        return fileName;
    }

    /**
     * Write a whole byte array to the given directory and file name
     *
     * @param buff bytes
     * @return absolute path of the file, or null
     */
    public static String writeBytesToDirectory(byte[] buff, String path, String fileName) {
        // A null buff throws NullPointerException here, before any file is touched.
        int contentLen = buff.length;
        return writeBytesToFile(buff, 0, contentLen, path, fileName);
    }

    /**
     * Decoding Base64 string to bitmap
     */
    public static Bitmap decodeBase64Bitmap(Resources resources, String base64String) {
        // Base64.decode throws IllegalArgumentException on malformed input; BitmapFactory returns
        // null when the bytes are not an image.
        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Declaring the source as 160 dpi and the target as the screen density makes BitmapFactory
        // scale the result: on a 480 dpi screen a 100 px wide image decodes 300 px wide.
        options.inTargetDensity = resources.getDisplayMetrics().densityDpi;
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length, options);
    }

    /**
     *
     * @param fileName directory path
     * @param suffix number used as the png file name
     * @return Returns a file path
     */
    public static String buildPngPath(String fileName, int suffix) {
        // Joins directory and number as dir/N.png: ("/cache", 3) gives "/cache/3.png". No
        // directory is created.
        String path = fileName + "/" + suffix + ".png";
        return path;
    }

    /**
     * Copying an external stream into a given file
     * @param in input stream
     * @param dst destination file
     * @throws IOException exception
     */
    public static void copyStreamToFile(InputStream in, File dst) throws IOException {
        FileOutputStream out = null;
        try {
            // FileOutputStream truncates dst, so any previous content is replaced.
            out = new FileOutputStream(dst);
            int len = -1;
            // Copies in 4 KB chunks until read returns -1, writing only the len bytes each read
            // delivered.
            byte[] buffer = new byte[4096];
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // The nested finally closes out even when closing in throws; in is closed by this
            // method, so callers must not reuse it.
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    /**
     * Creates an empty file with a random UUID name under the cache directory's ofdsource folder
     * and returns its path; on IOException the path is still returned though the file may not
     * exist.
     */
    private static String createCacheSourcePath(Context context) {
        String path = null;
        try {
            path = context.getCacheDir().getAbsolutePath() + "/ofdsource/" + UUID.randomUUID().toString();
            File file = new File(path);
            if (!file.exists()) {
                // The parent is the ofdsource folder, which mkdirs creates on first use.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Save a bitmap to the given path
     * @param path path
     * @param bitmap bitmap
     * @return absolute path of the saved file
     */
    public static String saveBitmapToFile(String path, Bitmap.CompressFormat type, int quality, Bitmap bitmap) {
        File file = null;
        try {
            file = new File(path);
            // Missing parent directories are created first; createNewFile would otherwise throw
            // IOException.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Lossless formats such as PNG ignore quality; for JPEG it runs from 0 to 100.
            bitmap.compress(type, quality, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // Only IOException is handled here, and it makes the method return null instead of a
            // path.
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Escapes &, <, > and double quotes for use inside a double-quoted attribute. & goes first so
     * the ampersands added by the later replacements are not escaped again: a<b & "c" becomes
     * a&lt;b &amp; &quot;c&quot;. Null and empty input give "".
     */
    public static String escapeXml(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        string=string.replaceAll("&", "&amp;");
        string=string.replaceAll("<", "&lt;");
        string=string.replaceAll(">", "&gt;");
        string=string.replaceAll("\"", "&quot;");
        return string;
    }

    /**
     * Copies the asset named testLicense into the app's external files directory under ofdwater,
     * overwriting any earlier copy, and returns that file; any IOException returns null.
     */
    public static File extractTestLicense(Context context) {
        // getExternalFilesDir(null) can return null when external storage is unavailable; File
        // with a null parent then uses the child path as given.
        File testLicense = new File(context.getExternalFilesDir(null), "/ofdwater/testLicense");

        InputStream stream = null;
        try {
            if (!testLicense.exists()) {
                testLicense.getParentFile().mkdirs();
                testLicense.createNewFile();
            }
            stream = context.getAssets().open("testLicense");
            // copyStreamToFile also closes the asset stream.
            copyStreamToFile(stream, testLicense);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return testLicense;
    }

    /**
     * Add a StickyNote stamp type to the list
     * @param result result
     */
    public static void addStickyNoteStamp(List<AType> result) {
        if (result == null)
            return;
        // An entry of type Stamp and subtype StickyNote; renderPageBitmap2 adds it when the core
        // has a pending redraw.
        AType point = new AType();
        point.setType("Stamp");
        point.setSubType("StickyNote");
        result.add(point);
    }

    /**
     * Like addStickyNoteStamp but flags the entry with ExternalPopup="true", the value
     * isExternalStickyNote tests; renderPageBitmap2 adds it when notes are hidden. getParameters
     * must return a non-null map, since put is called on it directly.
     */
    public static void addExternalStickyNote(List<AType> result) {
        if (result == null)
            return;
        AType point = new AType();
        point.setType("Stamp");
        point.setSubType("StickyNote");
        point.getParameters().put("ExternalPopup", "true");
        result.add(point);
    }

    /**
     * Render a page and draw pen strokes, text input, sticky notes and revisions on it
     * @param pageIndex index of page
     * @param width requested width of bitmap
     * @param height requested height of bitmap
     * @param password password for the ofd
     * @param extra extra render argument passed to the document
     * @param ofdView OFDView
     * @return rendered bitmap of the page with annotation
     */
    public static Bitmap renderPageWithAnnotations(int pageIndex, float width,
            float height, String password, String extra, OFDView ofdView) {
        // Any exception or OutOfMemoryError, including ones thrown while drawing overlays, yields
        // null.
        try {
            Bitmap pageBitmap = renderPageBitmap2(pageIndex, width, height, password, extra, ofdView);
            // A null or recycled bitmap means rendering failed, so overlays are skipped.
            if (pageBitmap == null || pageBitmap.isRecycled()) {
                return null;
            }
            // Overlays paint straight into the returned bitmap, so the document must hand back a
            // mutable one.
            drawOverlays(pageBitmap, ofdView, pageIndex);
            return pageBitmap;
        } catch (OutOfMemoryError | Exception e) {
        }
        return null;
    }

    /**
     * Render bitmap for a given page of a given OFD
     * @param page page to render
     * @param width width of the bitmap
     * @param height height of the bitmap
     * @param ofdPwd password
     * @param extra extra render argument passed to the document
     * @param ofdView view
     * @return bitmap
     */
    public static Bitmap renderPageBitmap2(int page, float width, float height, String ofdPwd,
                                           String extra, OFDView ofdView) {
        try {
            // The filter list travels with the page request; the two helpers below add sticky-note
            // stamp entries depending on core state.
            ArrayList<AType> typeList = new ArrayList<AType>();
            if (ofdView.getOfdViewCore().isPendingRedraw()) {
                addStickyNoteStamp(typeList);
            }
            if (!ofdView.getOfdViewCore().isShowNote())
                addExternalStickyNote(typeList);
            // The null argument and the true flag pass through to Document.renderPageBitmap
            // unchanged; any throwable from it gives null.
            return ofdView.getDocument().renderPageBitmap(page, null, width, height, ofdPwd, extra, true, typeList);
        } catch (OutOfMemoryError | Exception e) {
            return null;
        }
    }

    /**
     * Loading the test license using BitmapFactory
     * @param context context
     * @return bitmap
     */
    public static Bitmap loadTestLicenseBitmap(Context context) {
        AssetManager am = context.getResources().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = am.open("testLicense");
            // decodeStream returns null when the asset is not an image; a missing asset throws and
            // also ends as null.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Reads a text asset line by line and appends "\n" after each line, so a last line without a
     * newline gains one. A missing asset or read error returns the text read so far, often empty.
     */
    public static String readAssetAsText(Context context, String path) {
        String content = "";
        try {
            InputStream is = context.getAssets().open(path);
            if (is != null) {
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    content += line + "\n";
                }
                is.close();
            }
        } catch (FileNotFoundException e) {
            DebugLogger.debug("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            DebugLogger.debug("TestFile", e.getMessage());
        }
        return content;
    }

    /**
     * Read external data file
     * @return data in the file
     * @throws IOException exception
     */
    public static String readExternalDataFile() throws IOException {
        // Returns null when storage is not mounted; a missing data.txt throws
        // FileNotFoundException to the caller.
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            File file = new File(path, "data.txt");
            FileReader fileReader = new FileReader(file);
            StringBuffer sb = new StringBuffer();
            int c = 0;
            // Reads one char per call from an unbuffered reader until -1.
            while ((c = fileReader.read()) != -1) {
                sb.append((char) c);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * Read full text file
     * @param filePath file path
     * @return text read
     */
    public static String readTextFileFull(String filePath) {
        // Null comes back only when the file does not exist; an I/O error mid-read returns the
        // lines read so far, and an empty file gives "".
        String fileContent = "";
        StringBuilder sb = new StringBuilder();
        try {
            File f = new File(filePath);
            if (f.exists()) {
                FileReader fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                String line = "";
                line = br.readLine();
                while (line != null) {
                    // Every line gets "\n", so "a\r\nb" comes back as "a\nb\n".
                    sb.append(line).append("\n");
                    line = br.readLine();
                }
                br.close();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        fileContent = sb.toString();
        return fileContent;
    }

    /**
     * Writing a string to a given file
     * @param content content
     * @param filePath file path
     * @param name name
     */
    public static void writeStringToFile(String content, String filePath, String name) {
        try {
            // name is resolved against filePath; an existing file is overwritten, not appended to.
            File file = new File(filePath, name);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // FileWriter uses the platform default charset; failures are printed and not reported
            // to the caller.
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Append a string to data.txt on external storage
     * @param logData string to append
     * @throws IOException exception
     */
    public static void appendToDebugLog(String logData) throws IOException {
        // Appends without adding a newline, so callers supply their own separators; nothing is
        // written when storage is not mounted.
        String sdStatus = Environment.getExternalStorageState();
        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            File path = Environment.getExternalStorageDirectory();
            File file = new File(path, "data.txt");
            // The true flag opens in append mode and creates data.txt when it is absent.
            FileWriter fileWriter = new FileWriter(file, true);
            fileWriter.write(logData);
            fileWriter.close();
        }
    }

    /**
     * Convert mm to px
     * @param context context
     * @param mm mm
     * @return px
     */
    public static float mmToPx(Context context, float mm) {
        // Uses only the horizontal dpi, with 25.4 mm per inch: 10 mm at 254 dpi is 100 px.
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        return (mm * xdpi) / 25.4f;
    }

    /**
     * Convert px to mm
     * @param context context
     * @param px px
     * @return mm
     */
    public static float pxToMm(Context context, float px) {
        // Inverse of mmToPx: 100 px at 254 dpi is 10 mm.
        float xdpi = context.getResources().getDisplayMetrics().xdpi;
        return (px / xdpi) * 25.4f;
    }

    /**
     * Convert mm to pt
     * @param mm mm
     * @return pt
     */
    public static float mmToPt(float mm) {
        // 0.35277778 mm is one point (25.4 / 72), so 25.4 mm gives about 72 pt.
        return mm / 0.35277778f;
    }

    /**
     * Convert pt to mm
     * @param pt pt
     * @return mm
     */
    public static float ptToMm(float pt) {
        // 12 pt gives about 4.233 mm; fragmentsToBlocks uses this before applying the page zoom.
        return pt * 0.35277778f;
    }

    /**
     * Convert dp to px
     * @param context context
     * @param dp dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.625
        // is 26.25 + 0.5 = 26.75, cast to 26 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Convert px to dp
     * @param context context
     * @param px px
     * @return dp
     */
    public static int pxToDp(Context context, float px) {
        // 100 px at density 3 is 33.33 + 0.5 = 33.83, cast to 33 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Convert sp to px
     * @param context context
     * @param sp sp
     * @return px
     */
    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale, so the result grows with the system text
        // size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Convert px to sp
     * @param context context
     * @param px px
     * @return sp
     */
    public static int pxToSp(Context context, float px) {
        // Inverse of spToPx with the same rounding by adding 0.5.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * Whether the device model name contains EBEN
     * @return true for such devices
     */
    public static boolean isEbenDevice() {
        try {
            // SystemProperties is not public API, so it is reached through reflection; any
            // failure, such as a missing class or method, makes the method return false.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            // The model string is matched case-sensitively with contains.
            String deviceModel = (String)get.invoke(null, "ro.product.model");
            if (!TextUtils.isEmpty(deviceModel) && deviceModel.contains("EBEN"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns a new rect limited to r2's edges when intersect reports an overlap, otherwise null:
     * (0,0,10,10) with (5,5,20,20) gives (5,5,10,10).
     */
    public static OFDRectF clipRectFCopy(OFDRectF r1, OFDRectF r2) {
        if (r1.intersect(r2)) {
            OFDRectF retRect = new OFDRectF(r1);
            if (r2.left > retRect.left)
                retRect.left = r2.left;
            if (r2.top > retRect.top)
                retRect.top = r2.top;
            if (r2.right < retRect.right)
                retRect.right = r2.right;
            if (r2.bottom < retRect.bottom)
                retRect.bottom = r2.bottom;
            return retRect;
        }
        return null;
    }

    /** Run directly when on the main thread, otherwise post to the main looper */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the call stays synchronous; from other threads the runnable runs
        // later, so callers must not assume it has finished when this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            // A new Handler bound to the main looper is created for every call.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    /**
     * Prefers userinfo.datatag and falls back to dataTag when that is missing or empty; a null map
     * gives null. applyUserInfo writes the first key.
     */
    public static String getDataTag(Map<String, String> map) {
        if (map == null) return null;
        String param = getParam(map, "userinfo.datatag");
        if (TextUtils.isEmpty(param)) {
            param = getParam(map, "dataTag");
        }
        return param;
    }

    /**
     * Prefers userinfo.userid and falls back to userID when that is missing or empty; a null map
     * gives null.
     */
    public static String getUserId(Map<String, String> map) {
        if (map == null) return null;
        String param = getParam(map, "userinfo.userid");
        if (TextUtils.isEmpty(param)) {
            param = getParam(map, "userID");
        }
        return param;
    }

    /**
     * Null and "" count as equal; otherwise the check is a case-sensitive equals. (null, "") is
     * true, ("a", null) is false.
     */
    public static boolean equalsOrBothEmpty(String str1, String str2) {
        if(TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2))
            return true;
        if(!TextUtils.isEmpty(str1)) {
            if(str1.equals(str2))
                return true;
        } else if(!TextUtils.isEmpty(str2)) {
            if(str2.equals(str1))
                return true;
        }
        return false;
    }

    /**
     * The core must sit directly in an OFDView; any other parent, or none, counts as not owning
     * the annotation.
     */
    public static boolean isAnnotationInCore(OFDAnnotation annotation, OFDViewCore core) {
        if(core.getParent() != null && core.getParent() instanceof OFDView) {
            return isAnnotationOwnedByView(annotation, (OFDView)core.getParent());
        }
        return false;
    }

    /**
     * Same parent rule as isAnnotationInCore, applied to a model.
     */
    public static boolean isModelInCore(AnnotationModel model, OFDViewCore core) {
        if(core.getParent() != null && core.getParent() instanceof OFDView) {
            return isModelInView(model, (OFDView)core.getParent());
        }
        return false;
    }

    /**
     * Euclidean distance: (0,0) to (3,4) gives 5.
     */
    public static float distance(PointF point1, PointF point2) {
        float v = (float) Math.sqrt(Math.pow(point1.y - point2.y, 2) +
                Math.pow(point1.x - point2.x, 2));
        return v;
    }

    /**
     * Locale.ENGLISH forces a dot as decimal separator so parseFloat can read the text back.
     * DecimalFormat rounds HALF_EVEN by default, so 1.125f gives 1.12, and "#.##" drops trailing
     * zeros.
     */
    public static float roundTo2Digits(float f) {
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
        return Float.parseFloat(df.format(f));
    }

    public static float roundTo4Digits(float f) {
        // Math.round(float) returns an int, so f * 10000 must stay within int range (about ±214748
        // for f); 1.23456 gives 12345.6, rounds to 12346 and returns 1.2346.
        float f2 = Math.round(f * 10000);
        return f2/10000;
    }

    /**
     * Getting the visible chunk of the page rectangle
     * @param view view
     * @param pageNum page index
     * @param pageWH page width and height
     * @return visible part of the page as fractions of the page size, or null when not visible
     */
    public static OFDRectF computePageRectInView(OFDView view, int pageNum, float[] pageWH) {
        if (pageWH == null) {
            return null;
        }

        float localLeft;
        float localRight;
        float localBottom;
        float localTop;
        // Fit-width layout takes the page top from getPageTextHeight and the left from
        // getPageAnnotScale(true); the other layout adds getPageOffset to that left and takes the
        // top from getPageAnnotScale(false).
        if (view.getOfdViewCore().isFitWidth()) {
            localTop = view.getOfdViewCore().getPageTextHeight(pageNum);
            // getNormalizedScale turns page size into view units; the same conversion divides the
            // offsets below to give fractions.
            localBottom = localTop + view.getOfdViewCore().getNormalizedScale(pageWH[1]);
            localLeft = view.getOfdViewCore().getPageAnnotScale(pageNum, true);
            localRight = localLeft + view.getOfdViewCore().getNormalizedScale(pageWH[0]);
        } else {
            localLeft = view.getOfdViewCore().getPageOffset(pageNum) + view.getOfdViewCore().getPageAnnotScale(pageNum, true);
            localTop = view.getOfdViewCore().getPageAnnotScale(pageNum, false);
            localBottom = localTop + view.getOfdViewCore().getNormalizedScale(pageWH[1]);
            localRight = localLeft + view.getOfdViewCore().getNormalizedScale(pageWH[0]);
        }

        // Note: the local page rect is relative to the view coordinate
        // So here we need to calculate the relative visible rectf of this page
        float currentXOffset = -view.getCurrentXOffset();
        float currentYOffset = -view.getCurrentYOffset();
        // If the page is not visible, then skip
        if (currentYOffset >= localBottom || currentXOffset >= localRight) {
            return null;
        }
        float pageVisibleLeft = 0; // The x y origin is at top left
        float pageVisibleRight = 1;
        float pageVisibleTop = 0;
        float pageVisibleBottom = 1;

        // When the view's left edge is past the page's left, the hidden part is cut off as a
        // fraction: page left 100, scroll 150 and page width 500 give a left of 0.1.
        if (currentXOffset > localLeft) {
            pageVisibleLeft += (currentXOffset - localLeft) / view.getOfdViewCore().getNormalizedScale(pageWH[0]);
        }
        // Same for the right edge: page right 600, scroll 150, content width 300 and page width
        // 500 give 1 - 150 / 500 = 0.7.
        if (currentXOffset + view.getContentRect().width() < localRight) {
            pageVisibleRight -= (localRight - currentXOffset - view.getContentRect().width()) / view.getOfdViewCore().getNormalizedScale(pageWH[0]);
        }

        if (currentYOffset > localTop) {
            pageVisibleTop += (currentYOffset - localTop) / view.getOfdViewCore().getNormalizedScale(pageWH[1]);
        }
        if (currentYOffset + view.getContentRect().height() < localBottom) {
            pageVisibleBottom -= (localBottom - currentYOffset - view.getContentRect().height()) / view.getOfdViewCore().getNormalizedScale(pageWH[1]);
        }

        // The result holds fractions of the page in 0 to 1, not coordinates;
        // computeVisiblePageArea multiplies them by the page size.
        OFDRectF pageRectInView = new OFDRectF(pageVisibleLeft,pageVisibleTop,
                pageVisibleRight, pageVisibleBottom);
        return pageRectInView;
    }

    /**
     * Turning a rect into path string
     * @param anType annotation mode
     * @param rect rect
     * @return path points separated by spaces
     */
    public static String rectToPathString(int anType, OFDRectF rect) {
        if (rect == null) return null;
        StringBuffer sb = new StringBuffer();
        // Modes other than 10 and 11 give the four corners clockwise from top-left, so (0,0,4,2)
        // becomes "0.0 0.0 4.0 0.0 4.0 2.0 0.0 2.0"; modes 10 and 11 give only the two diagonal
        // corners, "0.0 0.0 4.0 2.0".
        if (anType != 10 && anType != 11) {
            sb.append(rect.left);
            sb.append(" ");
            sb.append(rect.top);
            sb.append(" ");
            sb.append(rect.right);
            sb.append(" ");
            sb.append(rect.top);
            sb.append(" ");
            sb.append(rect.right);
            sb.append(" ");
            sb.append(rect.bottom);
            sb.append(" ");
            sb.append(rect.left);
            sb.append(" ");
            sb.append(rect.bottom);
        } else {
            sb.append(rect.left);
            sb.append(" ");
            sb.append(rect.top);
            sb.append(" ");
            sb.append(rect.right);
            sb.append(" ");
            sb.append(rect.bottom);
        }
        return sb.toString();
    }

    /**
     * Marks the model as drawn on top and returns a callback that refreshes it later
     * @return callback, or null for modes that are not drawn on top
     */
    public static NoteStroke createDrawCallback(OFDViewCore core, AnnotationModel model) {
        // Only the listed modes are drawn on top; for any other mode the model is left untouched
        // and null is returned.
        int mode = model.getMode();
        if (mode != 50 && mode != 51 && mode != 39 && mode != 1 && mode != 2 && mode != 3 && mode != 4
                && mode != 8 && mode != 9 && mode != 10 && mode != 11 && mode != 26 && mode != 17
                && mode != 20 && mode != 18 && mode != 21 && mode != 16 && mode != 19 && mode != 22
                && mode != 27 && mode != 49) {
            return null;
        }
        // The model is flagged and registered with the core before the callback is built, so the
        // core holds it in its top list from now on.
        model.setTopDraw(true);
        core.addTopAnnotation(model);
        return new NoteStroke() {
            @Override
            public void refreshNormal() {
                // The mode is read again at refresh time, so a mode change after creation decides
                // which refresh acts.
                int mode = model.getMode();
                // refreshNormal acts for every mode except 50 and 51, and refreshSticky only for
                // those two, so calling both refreshes the model once.
                if (mode != 50 && mode != 51) {
                    core.setAnnotationModelAndRefresh(model);
                }
            }
            @Override
            public void refreshSticky() {
                int mode = model.getMode();
                if (mode == 50 || mode == 51) {
                    core.setAnnotationModelAndRefresh(model);
                }
            }
        };
    }

    public static Bitmap renderEditTextBitmap(AnnotationModel model) {
        // The model's edit view is drawn at its measured size; an unmeasured view reports 0 and
        // gives null.
        View view = model.getEditText();
        if (view == null) return null;
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (width == 0 || height == 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // draw paints the view and its children in the view's own coordinates; the caller owns the
        // bitmap and must recycle it.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a space-separated point list for modes 48 and 49 and stores a key point on the model
     * as a side effect; any other mode gives an empty string and null bounds give null.
     */
    public static String buildCalloutPath(int mode, OFDRectF pixelBounds, AnnotationModel model) {
        if (pixelBounds == null) return null;
        StringBuffer sb = new StringBuffer();
        if (mode == 48) {
            // The key point sits 5 units right of the top-right corner and closes the path: bounds
            // (0,0,10,20) give "0.0 20.0 0.0 0.0 10.0 20.0 10.0 0.0 15.0 0.0".
            PointF pLast = new PointF(pixelBounds.right + 5, pixelBounds.top);
            model.setKeyPoint(pLast);
            sb.append(pixelBounds.left);
            sb.append(" ");
            sb.append(pixelBounds.bottom);
            sb.append(" ");
            sb.append(pixelBounds.left);
            sb.append(" ");
            sb.append(pixelBounds.top);
            sb.append(" ");
            sb.append(pixelBounds.right);
            sb.append(" ");
            sb.append(pixelBounds.bottom);
            sb.append(" ");
            sb.append(pixelBounds.right);
            sb.append(" ");
            sb.append(pixelBounds.top);
            sb.append(" ");
            sb.append(pLast.x);
            sb.append(" ");
            sb.append(pLast.y);
        } else if (mode == 49) {
            PointF pLast;
            // Mode 49 follows the vertical centre line: a point 1.75 above the bottom, two points
            // 1.5 to each side at 0.5 above the bottom, the midpoint, the top, then a key point 5
            // right of the top centre; this string ends with a space.
            pLast = new PointF(pixelBounds.centerX() + 5, pixelBounds.top);
            model.setKeyPoint(pLast);
            final float arrowHalfWidth = 1.5f;
            final float arrowHeight = 1.75f;
            sb.append(pixelBounds.centerX());
            sb.append(" ");
            sb.append(pixelBounds.bottom - arrowHeight);
            sb.append(" ");
            sb.append(pixelBounds.centerX() - arrowHalfWidth);
            sb.append(" ");
            sb.append(pixelBounds.bottom - 0.5f);
            sb.append(" ");
            sb.append(pixelBounds.centerX() + arrowHalfWidth);
            sb.append(" ");
            sb.append(pixelBounds.bottom - 0.5f);
            sb.append(" ");
            sb.append(pixelBounds.centerX());
            sb.append(" ");
            sb.append((pixelBounds.top + pixelBounds.bottom - arrowHeight)/2);

            sb.append(" ");
            sb.append(pixelBounds.centerX());
            sb.append(" ");
            sb.append(pixelBounds.top);
            sb.append(" ");
            sb.append(pLast.x);
            sb.append(" ");
            sb.append(pLast.y);
            sb.append(" ");
        }
        return sb.toString();
    }

    public static Bitmap createWatermarkBitmap(Context context, int bitmapWidth, int bitmapHeight,
                                               String watermarkText, Typeface fontTypeFace, int color,
                                               float fontSize, float margin, float degree) {
        // fontSize is in sp and margin in dp; both become pixels through the current display
        // metrics.
        float fontSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, context.getResources().getDisplayMetrics());
        float mh = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, context.getResources().getDisplayMetrics());
        Bitmap bitmap = null;
        // The grid is laid out over the diagonal so the rotated text still reaches every corner: a
        // 300 by 400 bitmap has a diagonal of 500.
        int diagonal = (int) Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect bounds = new Rect();
        paint.setTextSize(fontSize2);
        // Text bounds are measured with the typeface the paint has at this point, since
        // fontTypeFace is applied a few lines later.
        paint.getTextBounds(watermarkText, 0, watermarkText.length(), bounds);
        int textWidth = bounds.width();
        int textHeight = bounds.height();
        try {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            paint.setColor(color);
            paint.setDither(true);
            if (fontTypeFace != null) {
                paint.setTypeface(fontTypeFace);
            }
            paint.setFilterBitmap(true);
            canvas.rotate(degree, bitmapWidth / 2.0f, bitmapWidth / 2.0f);
            // Shifting by half the size difference centres the diagonal-sized grid on the bitmap.
            canvas.translate((bitmapWidth - diagonal) / 2.0f, (bitmapHeight - diagonal) / 2.0f);
            // Columns step by text width plus margin and rows by text height plus margin, so those
            // sums must be positive for the loops to advance; odd rows shift by half a text width
            // to stagger the pattern.
            for (int x = 0; x <= diagonal; x = (int) (x + textWidth + mh)) {
                int y = 0;
                int heightCount = 0;
                while (y <= diagonal) {
                    if (heightCount % 2 == 0) {
                        canvas.drawText(watermarkText, x, y, paint);
                    } else {
                        canvas.drawText(watermarkText, x + textWidth / 2, y, paint);
                    }
                    y = (int) (y + mh + textHeight);
                    heightCount++;
                }
            }
            canvas.save();
        } catch (OutOfMemoryError ex) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        return bitmap;
    }

    public static Bitmap fillBitmapWithColor(Bitmap oriBitmap, String color) {
        // An empty colour returns the original untouched; otherwise the original is recycled and a
        // new bitmap returned, so callers must drop their reference to it.
        if (TextUtils.isEmpty(color)) return oriBitmap;
        Paint paint = new Paint();
        // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few colour names and throws
        // IllegalArgumentException otherwise; that exception is not caught here.
        paint.setColor(Color.parseColor(color));

        Bitmap newBitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), oriBitmap.getConfig());

        Canvas canvas = new Canvas(newBitmap);
        // The colour fills the whole area first and the bitmap is drawn over it, so transparent
        // pixels show the colour.
        canvas.drawRect(0, 0, oriBitmap.getWidth(), oriBitmap.getHeight(), paint);
        canvas.drawBitmap(oriBitmap, 0, 0, paint);
        recycleBitmap(oriBitmap);
        return newBitmap;
    }

    /**
     * Any parse failure, including a missing key that passes null to parseColor, gives 0, which is
     * fully transparent black.
     */
    public static int getColor(Map<String, String> map, String param) {
        try {
            return Color.parseColor(getParam(map, param));
        } catch (Exception e) {
        }
        return 0;
    }

    public static Bitmap tintBitmapByColor(Bitmap oriBitmap, String color) {
        if (TextUtils.isEmpty(color)) return oriBitmap;
        try {
            int intColor = Color.parseColor(color);
            int r = Color.red(intColor);
            int g = Color.green(intColor);
            int b = Color.blue(intColor);
            int a = Color.alpha(intColor);

            // Starts from the identity colour matrix; entries 0, 6, 12 and 18 are the scale
            // factors of red, green, blue and alpha.
            float[] src = new float[] { 1, 0, 0, 0, 0,
                    0, 1, 0, 0, 0,
                    0, 0, 1, 0, 0,
                    0, 0, 0, 1, 0 };
            // Each channel is multiplied by the tint channel over 255: with tint #80FF0000 an
            // opaque white pixel becomes red with alpha about 128 and no green or blue.
            src[0] = r / 255f;
            src[6] = g / 255f;
            src[12] = b / 255f;
            src[18] = a / 255f;

            ColorMatrix colorMx = new ColorMatrix(src);
            ColorMatrixColorFilter csf = new ColorMatrixColorFilter(colorMx);
            Paint paint = new Paint();

            Bitmap newBitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), oriBitmap.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            paint.setColorFilter(csf);
            canvas.drawBitmap(oriBitmap, 0, 0, paint);
            // The original is recycled only on success; an invalid colour or other exception
            // returns the original unchanged.
            recycleBitmap(oriBitmap);
            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oriBitmap;
    }

    /**
     * Draws the text being typed onto a rendered page only when the view is editing, the current
     * model is on this page, the core calls its mode editable and the model is in text input.
     */
    private static void drawTextInputOf(Bitmap oriBmp, OFDView view, int page) {
        AnnotationModel model = view.getAnnotationModel();
        if (oriBmp == null || oriBmp.isRecycled() || model == null || page != model.getPage()) return;
        if (!view.isEditing()) return;
        if (view.getOfdViewCore().isEditableMode(model.getMode()) && model.isTextInputing()) {
            Bitmap editBmp = renderEditTextBitmap(model);
            if (editBmp == null)
                return;
            float radio = 1;
            float[] arr = view.getMapPagesWH().get(page);
            if (arr == null)
                return;
            // radio maps page units to bitmap pixels: a page 210 wide rendered 840 px wide gives
            // 4.
            radio = oriBmp.getWidth() / arr[0];
            Canvas canvas = new Canvas(oriBmp);

            Matrix matrix = new Matrix();
            matrix.setScale(radio, radio);
            // The edit bitmap is drawn through the shared AnnotationBitmapDrawer and recycled
            // right after, so it lives only for this call.
            AnnotationBitmapDrawer.getInstance().drawAnnotationBitmap(canvas, model,  matrix, editBmp, true);
            recycleBitmap(editBmp);
        }
    }

    /**
     * Returns the box enclosing every text boundary, seeded from the first; (0,0,5,5) and
     * (3,-2,8,4) give (0,-2,8,5). An empty list returns an all-zero rect.
     */
    public static RectF unionTextBounds(List<OFDText> textList) {
        int count = textList.size();
        float n1 = 0;
        float n2 = 0;
        float n3 = 0;
        float n4 = 0;
        for(int i = 0; i < count; i++) {
            OFDText text = textList.get(i);
            OFDRectF bound = text.getBoundary();

            if(i == 0) {
                n1 = bound.left;
                n2 = bound.top;
                n3 = bound.right;
                n4 = bound.bottom;
            } else {
                float a1 = bound.left;
                float a2 = bound.top;
                float a3 = bound.right;
                float a4 = bound.bottom;

                if(a1 < n1)
                    n1 = a1;
                if(a2 < n2)
                    n2 = a2;
                if(n3 < a3)
                    n3 = a3;
                if(n4 < a4)
                    n4 = a4;
            }
        }
        return new RectF(n1, n2, n3, n4);
    }

    /**
     * Builds a fresh rect so neither input changes: (0,0,5,5) with (3,-2,8,4) gives (0,-2,8,5).
     * Edges are only compared, so inputs with left above right are not reordered; normalizeRect
     * does that.
     */
    public static OFDRectF unionOfdRect(OFDRectF rect1, OFDRectF rect2) {
        OFDRectF unionRect = new OFDRectF(rect1.left, rect1.top, rect1.right,
                rect1.bottom);
        if (rect2.left < unionRect.left) unionRect.left = rect2.left;
        if (rect2.top < unionRect.top) unionRect.top  = rect2.top;
        if (rect2.right > unionRect.right) unionRect.right = rect2.right;
        if (rect2.bottom > unionRect.bottom) unionRect.bottom = rect2.bottom;
        return unionRect;
    }

    /**
     * Touching edges count as overlap: (0,0,5,5) and (5,0,10,5) give true, since only a strict gap
     * returns false.
     */
    public static boolean ofdRectsOverlap(OFDRectF rect1, OFDRectF rect2) {
        if (rect1.left > rect2.right || rect1.right < rect2.left
                || rect1.top > rect2.bottom || rect1.bottom < rect2.top) {
            return false;
        }
        return true;
    }

    /**
     * Same inclusive test as ofdRectsOverlap, for RectF.
     */
    public static boolean rectsOverlap(RectF rect1, RectF rect2) {
        if (rect1.left > rect2.right || rect1.right < rect2.left
                || rect1.top > rect2.bottom || rect1.bottom < rect2.top) {
            return false;
        }
        return true;
    }

    /**
     * The rect is transformed as a path and its axis-aligned bounds returned, so a 90 degree turn
     * of a 10 by 20 rect gives a 20 by 10 box; the input rect is not changed.
     */
    public static RectF rotateMatrixRectBounds(RectF rect, Matrix matrix) {
        Path path = new Path();
        path.addRect(rect, Path.Direction.CW);
        path.transform(matrix);
        RectF retRect = new RectF();
        path.computeBounds(retRect, false);
        return retRect;
    }

    /** Bounds of the rect rotated by the given radians around its centre */
    public static OFDRectF computeRotateRect(OFDRectF boundF, double deg) {
        Path path = new Path();
        OFDRectF secondRect = new OFDRectF(boundF.left, boundF.top, boundF.right, boundF.bottom);
        path.addRect(new RectF(secondRect.left, secondRect.top, secondRect.right, secondRect.bottom), Path.Direction.CCW);
        Matrix rotateMatrix = new Matrix();
        // The angle argument is in radians and is converted because Matrix.setRotate takes
        // degrees: PI/2 becomes 90.
        float degrees = (float)Math.toDegrees(deg);
        rotateMatrix.setRotate(degrees, boundF.centerX(), boundF.centerY());
        path.transform(rotateMatrix);
        RectF retRect = new RectF();
        // With exact bounds, a 10 by 20 rect turned by PI/2 gives a 20 by 10 box around the same
        // centre.
        path.computeBounds(retRect, true);
        secondRect = new OFDRectF(retRect);
        return secondRect;
    }

    /** Rotates the top-left and bottom-right corners of the rect around the given centre */
    public static RectF rotateRectAroundCenter(RectF ofdRectBounds, float centerX, float centerY, float angle) {
        // A zero angle returns the same instance, not a copy.
        if (0.0f == angle) return ofdRectBounds;
        // The angle is in degrees and cast to int first, so 45.7 turns by 45 degrees.
        PointF leftTopPointf = rotatePointAround(new PointF(ofdRectBounds.left, ofdRectBounds.top),
                new PointF(centerX, centerY), Math.toRadians((int) angle));
        PointF rightBottomPointf = rotatePointAround(new PointF(ofdRectBounds.right, ofdRectBounds.bottom),
                new PointF(centerX, centerY), Math.toRadians((int) angle));
        // Only two corners are turned, so after 180 degrees left exceeds right and top exceeds
        // bottom; normalizeRect reorders such a result.
        return new RectF(leftTopPointf.x,leftTopPointf.y,rightBottomPointf.x,rightBottomPointf.y);
    }

    public static boolean checkModelSavable(OFDViewCore core, AnnotationModel model) {
        if (model != null) {
            if (!core.isPageVisible(model.getMode())) {
                model.isNoSave();
            }
        }
        return true;
    }

    /**
     * Null-safe conversion; null in gives null out.
     */
    public static RectF toRectF(OFDRectF boundF) {
        if(boundF == null)
            return null;
        return new RectF(boundF.left, boundF.top, boundF.right, boundF.bottom);
    }

    /**
     * Transform a page rect into the view coordinates of the page
     * @param boundF rect in page coordinates
     * @param core view core
     * @param pageNum page index
     * @return transformed rect
     */
    public static RectF toPageRect(RectF boundF, OFDViewCore core, int pageNum) {
        // Copies into OFDRectF because PathUtils.transformForPage takes that type; the 0 and true
        // arguments pass through unchanged.
        OFDRectF newRectF = new OFDRectF(boundF);
        newRectF = PathUtils.transformForPage(newRectF, core, pageNum, 0, true);
        return toRectF(newRectF);
    }

    /** Whether the point (x, y) lies inside the box spanned by the two points */
    public static boolean isPointInSegmentBox(float x, float y, PointF ps, PointF pe) {
        // The box is inclusive and built from the two points in either order, so the segment may
        // run any direction; a vertical segment admits only its exact x.
        if(ps.x <= pe.x) {
            if(x < ps.x || x > pe.x)
                return false;
        } else if(x < pe.x || x > ps.x)
            return false;

        if(ps.y <= pe.y) {
            if(y < ps.y || y > pe.y)
                return false;
        } else if(y < pe.y || y > ps.y)
            return false;

        return true;
    }

    /** Intersection of segment point1-point2 with segment point3-point4, or null */
    public static PointF intersectSegments(PointF point1, PointF point2, PointF point3, PointF point4) {
        float k1 = 0;
        float k2 = 0;
        float r1 = 0;
        float r2 = 0;

        float x = 0;
        float y = 0;

        PointF ret = null;
        // Slope-intercept form: a vertical first segment fixes x and evaluates the second line
        // there, so (0,0)-(0,10) with (-5,5)-(5,5) gives (0,5).
        if (point1.x == point2.x && point3.x != point4.x) {
            k2 = (point4.y - point3.y) / (point4.x - point3.x);
            r2 = point4.y - k2 * point4.x;
            x = point1.x;
            y = k2 * x + r2;
            if (isPointInSegmentBox(x, y, point1, point2) && isPointInSegmentBox(x, y, point3, point4)) {
                ret = new PointF(x, y);
            }
        } else if (point1.x != point2.x && point3.x == point4.x) {
            k1 = (point2.y - point1.y) / (point2.x - point1.x);
            r1 = point2.y - k1 * point2.x;
            x = point4.x;
            y = k1 * x + r1;
            if (isPointInSegmentBox(x, y, point1, point2) && isPointInSegmentBox(x, y, point3, point4)) {
                ret = new PointF(x, y);
            }
        } else if (point1.x != point2.x && point3.x != point4.x) {
            // Two sloped lines meet at x = (r1 - r2) / (k2 - k1): (0,0)-(10,10) and (0,10)-(10,0)
            // give k1 1, k2 -1, r1 0, r2 10, so (5,5).
            k1 = (point2.y - point1.y) / (point2.x - point1.x);
            r1 = point2.y - k1 * point2.x;
            k2 = (point4.y - point3.y) / (point4.x - point3.x);
            r2 = point4.y - k2 * point4.x;
            // Parallel lines, collinear ones included, return null, as do two vertical segments,
            // which none of the branches handles.
            if (k1 != k2) {
                x = (r1 - r2) / (k2 - k1);
                y = k1 * x + r1;
                // The point must lie in both segments' boxes, so crossing lines whose segments
                // stop short return null.
                if (isPointInSegmentBox(x, y, point1, point2) && isPointInSegmentBox(x, y, point3, point4)) {
                    ret = new PointF(x, y);
                }
            }
        }
        return ret;
    }

    /**
     * Joint point of segment point1-point2 and segment point3-point4. Falls back to the line
     * intersection, to point2, or to a point turned by 45 degrees depending on the angle between them.
     */
    public static PointF intersectLines(PointF point1, PointF point2, PointF point3, PointF point4) {
        float k1 = 0f;
        float r1 = 0f;

        float k2 = 0f;
        float r2 = 0f;

        // The first vector runs from point2 to point1 and the second from point3 to point4; the
        // angle below is taken between these two.
        float dx1 = point1.x - point2.x;
        float dy1 = point1.y - point2.y;
        float dx2 = point4.x - point3.x;
        float dy2 = point4.y - point3.y;

        float x = 0;
        float y = 0;
        PointF linePoint = null;
        PointF retPoint = null;

        // Same three slope cases as intersectSegments, but the line intersection is kept in
        // linePoint even when it falls outside the segments.
        if (dx1 == 0 && dx2 != 0) {
            k2 = dy2 / dx2;
            r2 = point4.y - k2 * point4.x;
            x = point1.x;
            y = k2 * x + r2;
            linePoint = new PointF(x, y);
            if (isPointInSegmentBox(x, y, point1, point2) && isPointInSegmentBox(x, y, point3, point4)) {
                retPoint = linePoint;
            }
        } else if (dx1 != 0 && dx2 == 0) {
            k1 = dy1 / dx1;
            r1 = point2.y - k1 * point2.x;
            x = point3.x;
            y = k1 * x + r1;
            linePoint = new PointF(x, y);
            if (isPointInSegmentBox(x, y, point1, point2) && isPointInSegmentBox(x, y, point3, point4)) {
                retPoint = linePoint;
            }
        } else if (dx1 != 0 && dx2 != 0) {
            k1 = dy1 / dx1;
            r1 = point2.y - k1 * point2.x;
            k2 = dy2 / dx2;
            r2 = point4.y - k2 * point4.x;
            if (k1 != k2) {
                x = (r1 - r2) / (k2 - k1);
                y = k1 * x + r1;
                linePoint = new PointF(x, y);
                if (isPointInSegmentBox(x, y, point1, point2) && isPointInSegmentBox(x, y, point3, point4)) {
                    retPoint = linePoint;
                }
            }
        }

        if (retPoint != null) {
            return retPoint;
        }

        // With the angle rounded to whole degrees, a line point at 90 to 179 degrees is returned,
        // exactly 180 returns point2, and every other case, such as an acute angle or no line
        // point, uses rotatePointBy45(point2, point3).
        double angle = angleBetweenVectors(dx1, dy1, dx2, dy2);
        if (linePoint != null && angle >= 90.0 && angle < 180.0) {
            return linePoint;
        } else if (angle == 180.0) {
            return point2;
        }
        return rotatePointBy45(point2, point3);
    }

    /** Moves point towards center by cos(45°) and turns it by 45 degrees around center */
    private static PointF rotatePointBy45(PointF center, PointF point) {
        float dx = point.x - center.x;
        float dy = point.y - center.y;

        float tShrink = 1;
        float tShrinkY = 1;
        // cos 45° is about 0.7071, so with center (0,0) and point (10,0) the point first moves to
        // (7.071,0) and then turns to (5,5).
        tShrink = (float) Math.cos(Math.PI / 4);
        tShrinkY = tShrink;

        dx *= tShrink;
        dy *= tShrinkY;
        point = new PointF(center.x + dx, center.y + dy);
        point = rotatePointAround(point, center, Math.PI / 4);
        return point;
    }

    public static PointF rotatePointAround(PointF point, PointF center,
            double angleRadians) {
        // Translate to the origin, rotate, translate back; with y pointing down, as on a canvas, a
        // positive angle turns clockwise on screen. Example: (10,0) around (0,0) by PI/2 gives
        // about (0,10).
        float cosRadians = (float) Math.cos(angleRadians);
        float sinRadians = (float) Math.sin(angleRadians);
        float dx = point.x;
        float dy = point.y;
        float x = cosRadians * (dx - center.x) - sinRadians
                * (dy - center.y) + center.x;
        float y = sinRadians * (dx - center.x) + cosRadians
                * (dy - center.y) + center.y;

        return new PointF(x, y);
    }

    /**
     * Angle between two vectors in whole degrees: acos((a.b) / (|a||b|))
     * @param x1 vector 1
     * @param y1 vector 1
     * @param x2 vector 2
     * @param y2 vector 2
     * @return angle between vectors
     */
    public static double angleBetweenVectors(float x1, float y1, float x2, float y2) {
        double dot = x1*x2+y1*y2;
        double a = Math.hypot(x1, y1);
        double b = Math.hypot(x2, y2);
        // A zero-length vector gives 0/0 = NaN; acos(NaN) is NaN and Math.round(NaN) is 0, so the
        // result is 0 degrees. Rounding error past ±1 also makes acos return NaN and ends as 0.
        double cosb = dot/(a*b);
        double angleb = Math.acos(cosb);
        double degreeb = Math.toDegrees(angleb);
        // Rounding to whole degrees lets intersectLines test for exactly 180.
        return Math.round(degreeb);
    }

    /** Updates page sizes and keeps the position that was at the top-left of the content */
    public static void updatePagesSizes(OFDViewCore core, Map<Integer, float[]> pagesWH) {
        // Remembers which page point sits at the content's top-left before sizes change; when that
        // spot falls between pages (null) it retries one divider lower.
        float[] originDragFloat = core.screenToPagePoint(core.getContentRect().left, core.getContentRect().top);
        if (originDragFloat == null) {
            originDragFloat = core.screenToPagePoint(core.getContentRect().left,
                    core.getContentRect().top + core.getDivider());
        }

        for (Map.Entry<Integer, float[]> entry : pagesWH.entrySet()) {
            int key = entry.getKey();
            float[] val = entry.getValue();

            // Each key must already exist in the core's map, otherwise this throws
            // NullPointerException; the stored array is updated in place and its third slot reset
            // to 1.
            float[] currentWH = core.getMapPagesWH().get(key);
            currentWH[0] = val[0];
            currentWH[1] = val[1];
            currentWH[2] = 1.0f;
            core.getMapPagesWH().put(key, currentWH);
        }
        core.clearSelection();
        // Only fit-width layout restores the scroll: the remembered point, whose slot 2 holds the
        // page index, goes through the page matrix built from the new sizes, and the view scrolls
        // so it lands at the origin again.
        if (core.isFitWidth() && originDragFloat != null) {
            float pointX = originDragFloat[0];
            float pointY = originDragFloat[1];
            int newPointPage = (int) originDragFloat[2];
            Path pathAfter = new Path();
            RectF resultRectFAfter = new RectF();
            pathAfter.addRect(pointX, pointY, pointX + 1.0f, pointY + 1.0f, Path.Direction.CCW);
            Matrix matrix = core.getPageMatrix(newPointPage);
            pathAfter.transform(matrix);
            pathAfter.computeBounds(resultRectFAfter, true);
            float offsetX = -resultRectFAfter.left;
            float offsetY = -resultRectFAfter.top;
            core.scrollToOffset(offsetX, offsetY, false, true);
        }
    }

    /**
     * Joins two brush circles with their outer tangents and appends the result to the stroke parts
     */
    public static void connectCircleStrokes(OneStroke onePath, Circle circle1, Circle circle2, int strokeCount) {
        // Stroke parts keep left points appended at the end and right points inserted at the
        // front, so the right list runs backwards along the stroke.
        float x1 = circle1.x;
        float y1 = circle1.y;
        float x2 = circle2.x;
        float y2 = circle2.y;
        float z1 = circle1.r;
        float z2 = circle2.r;

        // distance between the two centres
        double d = Math.hypot(x1 - x2, y1 - y2);
        List<OneStroke.StrokePart> parts = onePath.getParts();
        // one circle inside the other: there are no outer tangents
        if (d <= Math.abs(z1 - z2) || d == 0) {
            // The single dot is added only when the stroke has no parts yet and this is its last
            // circle, so a stroke whose dabs all nest inside each other still shows something.
            if (parts.size() == 0 && strokeCount == onePath.getOldCircles().size() - 1) {
                // use the largest circle as a single dot
                List<Circle> Allcircles = onePath.getOldCircles();
                Circle localMaxCircle = null;
                if (Allcircles != null) {
                    for (int i = 0; i < Allcircles.size(); i++) {
                        if (i == 0) {
                            localMaxCircle = new Circle();
                            localMaxCircle.setValue(Allcircles.get(i));
                        } else if ((localMaxCircle != null) && Allcircles.get(i).r > localMaxCircle.r) {
                            localMaxCircle.setValue(Allcircles.get(i));
                        }
                    }
                }
                if (localMaxCircle != null) {
                    OneStroke.StrokePart someCircleTestPath = new OneStroke.StrokePart();
                    // The dot is stored as one left point at the bottom and one right point at the
                    // top of the largest circle.
                    PointF p1 = new PointF(localMaxCircle.x, localMaxCircle.y + localMaxCircle.r);
                    someCircleTestPath.getLeftPoints().add(p1);
                    PointF p2 = new PointF(localMaxCircle.x, localMaxCircle.y - localMaxCircle.r);
                    someCircleTestPath.getRightPoints().add(p2);
                    parts.add(someCircleTestPath);
                }
            }
            // When circle2 is smaller it takes circle1's values, which changes the caller's circle
            // object for the next join.
            if (circle2.r < circle1.r) {
                circle2.setValue(circle1);
            }
            return;
        }

        // tangent angles
        double alpha = Math.atan2(y2 - y1, x2 - x1);
        // acos((r1 - r2) / d) is the angle from the centre line to the outer tangent points.
        // Centres (0,0) and (10,0) with radii 2 and 2 give alpha 0 and thita PI/2, so p1 (0,2), p2
        // (10,2), p3 (10,-2), p4 (0,-2).
        double thita = Math.acos( (z1 - z2) / d);

        double angle1 = alpha + thita;
        double angle2 = alpha - thita;
        PointF p1 = pointOnCircle(circle1, angle1);
        PointF p2 = pointOnCircle(circle2, angle1);
        PointF p3 = pointOnCircle(circle2, angle2);
        PointF p4 = pointOnCircle(circle1, angle2);

        boolean needCheck = true;
        // centres very close to each other: start a new part instead of joining
        PointF circleP1 = new PointF(circle1.x, circle1.y);
        PointF circleCenter2 = new PointF(circle2.x, circle2.y);
        float cCommonDis = distance(circleP1, circleCenter2);
        float maxR = Math.max(circle1.r, circle2.r);
        // The threshold is half the larger radius: radii 4 and 6 start a new part when the centres
        // are closer than 3.
        if (cCommonDis < maxR/2) {
            needCheck = false;
        }

        // A new part holds p1 then p2 on the left and p3 before p4 on the right, matching the
        // backwards right list.
        if (!needCheck || parts.size() == 0) {
            OneStroke.StrokePart newCirclePath = new OneStroke.StrokePart();
            newCirclePath.getLeftPoints().add(p1);
            newCirclePath.getLeftPoints().add(p2);

            newCirclePath.getRightPoints().add(0, p4);
            newCirclePath.getRightPoints().add(0, p3);

            parts.add(newCirclePath);
        } else {
            OneStroke.StrokePart latestPart = parts.get(parts.size() - 1);
            List<PointF> leftPoints = latestPart.getLeftPoints();
            List<PointF> rightPoints = latestPart.getRightPoints();
            // The joint of the previous left edge and the new one replaces the last left point and
            // p2 follows, so the outline bends at the joint rather than overlapping.
            PointF nextPoint = intersectLines(leftPoints.get(leftPoints.size() - 2), leftPoints.get(leftPoints.size() - 1),
                    p1, p2);

            // The right side uses the first two right points, because that list grows at the
            // front.
            PointF lastPoint2 = intersectLines(p3, p4, rightPoints.get(0), rightPoints.get(1));

            if (nextPoint != null) {
                leftPoints.set(leftPoints.size() - 1, nextPoint);
                leftPoints.add(p2);
            } else {
                leftPoints.add(p1);
                leftPoints.add(p2);
            }

            if (nextPoint != null) {
                rightPoints.set(0, lastPoint2);
                rightPoints.add(0, p3);
            } else {
                rightPoints.add(0, p4);
                rightPoints.add(0, p3);
            }
        }
    }

    /**
     * Point on the circle's edge at the given angle in radians; angle 0 lies right of the centre.
     */
    private static PointF pointOnCircle(Circle circle, double angle) {
        return new PointF((float) (circle.x + circle.r * Math.cos(angle)), (float) (circle.y + circle.r * Math.sin(angle)));
    }

    /** Removes duplicate values, keeping the first occurrence */
    public static List<Integer> distinctIntegers(List<Integer> listToBeHandle) {
        // Keeps the order of first occurrences: [3,1,3,2,1] gives [3,1,2]. A null element throws
        // NullPointerException when unboxed.
        List<Integer> returnList = new ArrayList<Integer>(listToBeHandle.size());
        for (int i = 0; i < listToBeHandle.size(); i++) {
            int curInt = listToBeHandle.get(i);
            if (!returnList.contains(curInt)) {
                returnList.add(curInt);
            }
        }
        return returnList;
    }

    /**
     * True for the listed subtypes (case-sensitive) when no itemrect is set; for those subtypes
     * parameters must not be null, since get is called on it directly.
     */
    public static boolean isRevisionWithoutRect(String subtype, Map<String, String> parameters) {
        if (!TextUtils.isEmpty(subtype)) {
            if (subtype.equals("RectHighlight") || subtype.equals("AddRevisions") || subtype.equals("DelRevisions")
                    || subtype.equals("InsertLine") || subtype.equals("Replace") || subtype.equals("Movedout") || subtype.equals("MovedIn")) {
                String itemRect = parameters.get("itemrect");
                if (!TextUtils.isEmpty(itemRect)) return false;
                return true;
            }
        }
        return false;
    }

    /**
     * Ownership is decided by isOwnedByView from the model's mode and parameters.
     */
    public static boolean isModelInView(AnnotationModel model, OFDView view) {
        HashMap<String, String> parameters = model.getParameters();
        return isOwnedByView(model.getMode(), parameters, view);
    }

    public static float truncateDecimals(float value) {
        // ROUND_DOWN rounds toward zero: 2.9 gives 2.0 and -2.9 gives -2.0. NaN or an infinite
        // value makes new BigDecimal throw NumberFormatException.
        return new BigDecimal(value).setScale(0, BigDecimal.ROUND_DOWN).floatValue();
    }

    /**
     * Null and "" count as the same text; otherwise a case-sensitive equals decides.
     */
    public static boolean isSameText(String first, String second) {
        if (!TextUtils.isEmpty(first) && !TextUtils.isEmpty(second)) {
            return second.equals(first);
        }
        return TextUtils.isEmpty(first) && TextUtils.isEmpty(second);
    }

    /**
     * Type and subtype are compared ignoring case, so "stamp" with "FREETEXT" also matches.
     */
    public static boolean isFreeTextStamp(String type, String subType) {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(subType) && type.equalsIgnoreCase("Stamp")
                && subType.equalsIgnoreCase("FreeText");
    }

    /**
     * Numbers convert directly; other objects go through their trimmed string form, so " 1.5 "
     * gives 1.5; null or unparsable values give defaultValue.
     */
    public static float toFloat(Object value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return Float.valueOf(String.valueOf(value).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** Outer tangent points of two circles, or null when there are none */
    public static List<PointF> getTangentPoints(Circle circle1, Circle circle2) {
        List<PointF> points = new ArrayList<>();
        double d = Math.hypot(circle1.x - circle2.x, circle1.y - circle2.y);
        // Nested circles, equal centres and circles touching from inside (d equal to the radius
        // difference) have no outer tangents and give null, the same cases connectCircleStrokes
        // treats as nested.
        if (!(d < Math.abs(circle1.r - circle2.r)) && d != 0.0 && d != Math.abs(circle1.r - circle2.r)) {
            double alpha = Math.atan2(circle2.y - circle1.y, circle2.x - circle1.x);
            double radiusDiff = circle1.r - circle2.r;
            double thita = Math.acos(radiusDiff / d);
            double angle1 = alpha + thita;
            PointF p1 = pointOnCircle(circle1, angle1);
            PointF p2 = pointOnCircle(circle2, angle1);
            double angle2 = alpha - thita;
            PointF p3 = pointOnCircle(circle2, angle2);
            PointF p4 = pointOnCircle(circle1, angle2);
            // Points come as p1, p2 on one tangent and p3, p4 on the other, with the same naming
            // connectCircleStrokes uses.
            points.add(p1);
            points.add(p2);
            points.add(p3);
            points.add(p4);
            return points;
        }
        return null;
    }

    /**
     * Joins a whole part and hundredths into one number and multiplies by 1.524: (2, 50) gives 2.5
     * * 1.524 = 3.81.
     */
    public static float convertUnits(int whole, int hundredths) {
        double fraction = (float) hundredths;
        double value = (float) (fraction / 100.0) + whole;
        return (float) (value * 1.524);
    }

    /**
     * Concatenates the texts with no separator and skips null entries; a null list gives null
     * while an empty list gives "".
     */
    public static String getOfdTextContent(AnnotationModel model) {
        List<OFDText> ofdTexts = model.getOfdTexts();
        if (ofdTexts == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < ofdTexts.size(); i++) {
            OFDText text = ofdTexts.get(i);
            if (text != null) {
                buffer.append(text.getText());
            }
        }
        return buffer.toString();
    }

    /**
     * Callbacks from createDrawCallback act in refreshSticky only for modes 50 and 51, so the rest
     * do nothing here.
     */
    public static void refreshStickyStrokes(List<NoteStroke> strokes) {
        if (strokes != null) {
            for (NoteStroke stroke : strokes) {
                stroke.refreshSticky();
            }
        }
    }

    /**
     * Counterpart of refreshStickyStrokes for every mode except 50 and 51.
     */
    public static void refreshNormalStrokes(List<NoteStroke> strokes) {
        if (strokes != null) {
            for (NoteStroke stroke : strokes) {
                stroke.refreshNormal();
            }
        }
    }

    /** Draws the bitmap of source into the matching area of target, then recycles source */
    public static void mergePagePart(PagePart target, PagePart source) {
        if (target != null && source != null) {
            Bitmap targetBitmap = target.getContentBitmap();
            Bitmap sourceBitmap = source.getContentBitmap();
            if (targetBitmap != null && !targetBitmap.isRecycled() && sourceBitmap != null
                    && !sourceBitmap.isRecycled()) {
                OFDRectF targetBounds = target.getPageRelativeBounds();
                OFDRectF sourceBounds = source.getPageRelativeBounds();
                Canvas canvas = new Canvas(targetBitmap);
                // The scale turns page-relative units into target pixels: target bounds 0.5 wide
                // over 500 px give 1000 px per unit.
                float scaleX = targetBitmap.getWidth() / targetBounds.width();
                float scaleY = targetBitmap.getHeight() / targetBounds.height();
                // Translating by the target's origin lets source bounds be used directly: a source
                // left of 0.6 in a target starting at 0.5 lands at 0.6 * 1000 - 500 = 100 px.
                canvas.translate(-scaleX * targetBounds.left, -scaleY * targetBounds.top);
                Rect src = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
                RectF dst = new RectF(sourceBounds.left * scaleX, sourceBounds.top * scaleY,
                        scaleX * sourceBounds.right, scaleY * sourceBounds.bottom);
                // The whole source bitmap is stretched into dst, so tiles of different resolution
                // are resampled.
                canvas.drawBitmap(source.getContentBitmap(), src, dst, null);
            }
            // source.recycle() runs in every case where both parts are non-null, even when nothing
            // was drawn, so callers must not use source afterwards.
            source.recycle();
        }
    }

    /** Groups text fragments into blocks of text runs sized for the page zoom */
    public static List<Line2> fragmentsToBlocks(int page, List<TextFragment> fragments, OFDView view) {
        if (fragments != null) {
            int blockIndex = -1;
            List<Line2> blocks = new ArrayList<>();
            float zoom = view.getPageZoom(page);
            for (int i = 0; i < fragments.size(); i++) {
                TextFragment fragment = fragments.get(i);
                // A new block starts at the first fragment and whenever blockIndex changes:
                // indexes 0,0,1,0 give three blocks, since the return to 0 is not merged with the
                // first.
                if (i == 0 || blockIndex != fragment.getBlockIndex()) {
                    blockIndex = fragment.getBlockIndex();
                    Line2 block = new Line2();
                    block.setAlignment(0);
                    blocks.add(block);
                }
                TextRun run = new TextRun();
                run.text = fragment.getContent();
                // Font size goes from points to millimetres and is multiplied by the page zoom: 12
                // pt at zoom 2 gives about 8.47.
                run.fontSize = ptToMm(fragment.getFontSize()) * zoom;
                run.textColor = fragment.getFontColor();
                run.bold = fragment.isFontBold();
                run.underline = fragment.isFontUnderline();
                run.fontName = fragment.getFontName();
                run.backgroundColor = fragment.getBackgroundColor();
                // A typeface is set only when Dom knows a path for the font name and that file
                // exists; otherwise the run keeps its default.
                String fontPath = Dom.getFontPath(fragment.getFontName());
                if (!TextUtils.isEmpty(fontPath)) {
                    Typeface typeface = loadTypeface(fontPath);
                    if (typeface != null) {
                        run.typeface = typeface;
                    }
                }
                run.italic = fragment.isFontItalic();
                // Runs go onto the last line of the current block; blocksToFragments walks the
                // same structure back.
                blocks.get(blocks.size() - 1).getLastLine().addRun(run);
            }
            return blocks;
        }
        // A null list gives null, while an empty list gives an empty block list.
        return null;
    }

    /**
     * The translated view code becomes the message of the cause: core code "-4" gives a cause
     * whose message is "-3".
     */
    public static IOException createCoreException(String message, String code) {
        int errorCode = parseErrorCode(code);
        return new IOException(message, new Throwable(String.valueOf(errorCode)));
    }

    /**
     * SimpleDateFormat uses the default locale and time zone, so the same text can give different
     * epoch millis on differently set devices; unparsable text returns 0.
     */
    public static long parseTime(String time, String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Identical to parseTime.
     */
    public static long parseDate(String time, String pattern) {
        return parseTime(time, pattern);
    }

    /**
     * Alias of getBitmapFromDrawableRes.
     */
    public static Bitmap loadDrawableAsBitmap(Context context, int resId) {
        return getBitmapFromDrawableRes(context, resId);
    }

    public static Bitmap getBitmapFromDrawableRes(Context context, int resId) {
        Bitmap bitmap;
        // From API 22 the drawable is drawn onto an ARGB_4444 bitmap, which also covers vector
        // drawables; a drawable without intrinsic size reports -1 there and createBitmap throws.
        // On older versions decodeResource returns null for non-bitmap resources.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = context.getDrawable(resId);
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    /**
     * Anti-aliased paint that fills or strokes; strokeWidth only affects the stroke style.
     */
    public static Paint createPaint(int color, boolean fill, float strokeWidth) {
        Paint paint = new Paint();
        paint.setColor(color);
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        return paint;
    }

    /**
     * Edges count as inside, so a point on rect.right returns true, unlike RectF.contains, which
     * excludes the right and bottom edges.
     */
    public static boolean containsPoint(float x, float y, RectF rect) {
        return !(x < rect.left) && !(x > rect.right) && !(y < rect.top) && !(y > rect.bottom);
    }

    /**
     * Mode 46 runs along the top to lineX, down that line through middleY to the bottom, then to
     * the right: (0,0,10,20) with lineX 4 and middleY 10 gives "0.0 0.0 4.0 0.0 4.0 10.0 4.0 20.0
     * 10.0 20.0 ". Mode 47 goes up a second line at secondLineX and ends at the top right; other
     * modes give "".
     */
    public static String buildMovePath(int mode, OFDRectF rect, float lineX, float secondLineX, float middleY) {
        if (rect == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        if (mode == 46) {
            buffer.append(rect.left);
            buffer.append(" ");
            buffer.append(rect.top);
            buffer.append(" ");
            buffer.append(lineX);
            buffer.append(" ");
            buffer.append(rect.top);
            buffer.append(" ");
            buffer.append(lineX);
            buffer.append(" ");
            buffer.append(middleY);
            buffer.append(" ");
            buffer.append(lineX);
            buffer.append(" ");
            buffer.append(rect.bottom);
            buffer.append(" ");
            buffer.append(rect.right);
            buffer.append(" ");
            buffer.append(rect.bottom);
            buffer.append(" ");
        } else if (mode == 47) {
            buffer.append(rect.left);
            buffer.append(" ");
            buffer.append(rect.top);
            buffer.append(" ");
            buffer.append(lineX);
            buffer.append(" ");
            buffer.append(rect.top);
            buffer.append(" ");
            buffer.append(lineX);
            buffer.append(" ");
            buffer.append(middleY);
            buffer.append(" ");
            buffer.append(lineX);
            buffer.append(" ");
            buffer.append(rect.bottom);
            buffer.append(" ");
            buffer.append(secondLineX);
            buffer.append(" ");
            buffer.append(rect.bottom);
            buffer.append(" ");
            buffer.append(secondLineX);
            buffer.append(" ");
            buffer.append(middleY);
            buffer.append(" ");
            buffer.append(secondLineX);
            buffer.append(" ");
            buffer.append(rect.top);
            buffer.append(" ");
            buffer.append(rect.right);
            buffer.append(" ");
            buffer.append(rect.top);
            buffer.append(" ");
        }
        return buffer.toString();
    }

    /**
     * Same inclusive test as containsPoint, using the event's x and y relative to the view.
     */
    public static boolean containsEvent(MotionEvent event, RectF rect) {
        return !(event.getX() < rect.left) && !(event.getX() > rect.right) && !(event.getY() < rect.top)
                && !(event.getY() > rect.bottom);
    }

    /**
     * Flattens blocks, lines and runs into fragments and sets blockIndex to the block position, so
     * fragmentsToBlocks rebuilds the same grouping.
     */
    public static List<TextFragment> blocksToFragments(int page, List<Line2> blocks, OFDView view) {
        List<TextFragment> fragments = new ArrayList<>();
        if (blocks != null) {
            // Runs hold sizes in zoomed millimetres; runToFragment divides by this zoom to get
            // points back.
            float zoom = view.getPageZoom(page);
            for (int i = 0; i < blocks.size(); i++) {
                Line2 block = blocks.get(i);
                if (block != null) {
                    List<Line> lines = block.lines;
                    if (lines != null) {
                        for (int j = 0; j < lines.size(); j++) {
                            List<TextRun> runs = lines.get(j).runs;
                            if (runs != null) {
                                for (int k = 0; k < runs.size(); k++) {
                                    TextFragment fragment = runToFragment(runs.get(k), zoom);
                                    fragment.setBlockIndex(i);
                                    fragments.add(fragment);
                                }
                            }
                        }
                    }
                }
            }
        }
        return fragments;
    }

    /** Indexes of the pages currently shown, one extra on each side when scrolling horizontally */
    public static List<Integer> getVisiblePages(OFDView view) {
        List<Integer> pages = new ArrayList<>();
        if (view.getOfdViewCore().isFitWidth()) {
            // In fit-width layout getScaledDp turns the top and bottom scroll positions into page
            // indexes.
            int first = view.getOfdViewCore().getScaledDp(-view.getCurrentYOffset());
            int last = view.getOfdViewCore().getScaledDp(view.getContentRect().height() - view.getCurrentYOffset());
            // When first equals last, or last comes out below first, only first is returned.
            if (first < last) {
                for (; first <= last; first++) {
                    pages.add(first);
                }
            } else {
                pages.add(first);
            }
        } else {
            int first = view.getOfdViewCore().convertDpToPx(-view.getCurrentXOffset());
            int last = view.getOfdViewCore().convertDpToPx(view.getContentRect().width() - view.getCurrentXOffset());
            // Horizontal layout widens the range by one page on each side within 0 and pageCount -
            // 1: visible pages 3 to 4 out of 10 become 2 to 5.
            if (first > 0) {
                first--;
            }
            if (last < view.getPageCount() - 1) {
                last++;
            }
            if (first < last) {
                for (; first <= last; first++) {
                    pages.add(first);
                }
            } else {
                pages.add(first);
            }
        }
        return pages;
    }

    /**
     * An empty path or a missing file gives null; existing files are loaded through TypefaceCache
     * rather than here.
     */
    public static Typeface loadTypeface(String path) {
        File file;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        } else {
            file = null;
        }
        if (file != null && file.exists()) {
            return TypefaceCache.getTypeface(path);
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the core is not inside an OFDView.
     */
    public static List<Integer> getVisiblePagesInCore(OFDViewCore core) {
        if (core.getParent() != null && core.getParent() instanceof OFDView) {
            return getVisiblePages((OFDView) core.getParent());
        }
        return null;
    }

    /**
     * Alpha is masked off and six upper-case hex digits printed: 0x80FF8800 gives "#FF8800".
     */
    public static String toHexColor(int color) {
        return String.format("#%06X", Integer.valueOf(color & 0xffffff));
    }

    /**
     * Adds one AType per id, carrying only the id; the map keys are ignored, so ids from every
     * page end up in one flat list.
     */
    public static void addIdFilters(List<AType> list, Map<Integer, List<Long>> map) {
        if (list != null && map != null) {
            for (Map.Entry<Integer, List<Long>> entry : map.entrySet()) {
                List<Long> ids = entry.getValue();
                if (ids != null && ids.size() > 0) {
                    for (int i = 0; i < ids.size(); i++) {
                        long id = ids.get(i);
                        AType type = new AType();
                        type.setId(id);
                        list.add(type);
                    }
                }
            }
        }
    }

    /**
     * The view serves only to supply the window token for the input method manager.
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scaling by -1 mirrors the bitmap, and createBitmap moves the result back into positive
     * coordinates, so no translate is needed; filtering smooths the copy.
     */
    public static Bitmap flipBitmap(Bitmap bitmap, boolean horizontal, boolean vertical) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        if (horizontal && vertical) {
            matrix.postScale(-1.0F, -1.0F);
        } else if (horizontal) {
            matrix.postScale(-1.0F, 1.0F);
        } else if (vertical) {
            matrix.postScale(1.0F, -1.0F);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Boolean.parseBoolean never throws and is true only for "true" in any case; a missing key
     * gives false.
     */
    public static boolean getBoolean(Map<String, String> map, String key) {
        try {
            return Boolean.parseBoolean(getParam(map, key));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Works on a copy, so neither input changes; rects that only touch give null, because
     * RectF.intersect needs a positive overlap.
     */
    public static RectF intersectRect(RectF rect1, RectF rect2) {
        RectF result = new RectF(rect1);
        if (result.intersect(rect2)) {
            return result;
        }
        return null;
    }

    /**
     * Null and already recycled bitmaps are skipped, so a second call on the same bitmap does
     * nothing.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * RectF.intersect already shrinks r1 to the overlap when it returns true, so the caller's r1
     * is changed; the copy and clamps below then give that same rect.
     */
    public static RectF clipRectF(RectF r1, RectF r2) {
        if (r1.intersect(r2)) {
            RectF retRect = new RectF(r1);
            if (r2.left > retRect.left)
                retRect.left = r2.left;
            if (r2.top > retRect.top)
                retRect.top = r2.top;
            if (r2.right < retRect.right)
                retRect.right = r2.right;
            if (r2.bottom < retRect.bottom)
                retRect.bottom = r2.bottom;
            return retRect;
        }
        return null;
    }

    /**
     * A missing key or unparsable value gives 0.0; parseDouble(null) throws NullPointerException,
     * which the catch covers too.
     */
    public static double getDouble(Map<String, String> map, String key) {
        try {
            return Double.parseDouble(getParam(map, key));
        } catch (Exception e) {
            return 0.0;
        }
    }

    /** Draws pen strokes, the text being typed, sticky notes and revisions onto a rendered page */
    public static void drawOverlays(Bitmap bitmap, OFDView view, int page) {
        // Call order sets the layering: pen strokes first, then typed text, then sticky notes, and
        // exchange revisions last, on top.
        drawPenStrokes(bitmap, view, page);
        drawTextInputOf(bitmap, view, page);
        drawStickyNotes(bitmap, view, page);
        // Exchange annotations are drawn only after the core reports the display ready.
        if (view.getOfdViewCore().isDisplayReady()) {
            drawExchangeAnnotations(bitmap, view, page);
        }
    }

    /**
     * Missing or unparsable values give 0.
     */
    public static float getFloat(Map<String, String> map, String key) {
        try {
            return Float.parseFloat(getParam(map, key));
        } catch (Exception e) {
            return 0.0F;
        }
    }

    /**
     * Inclusive overlap test, same result as ofdRectsOverlap, so touching rects count as
     * intersecting.
     */
    public static boolean isOfdRectIntersected(OFDRectF rect1, OFDRectF rect2) {
        return !(rect1.right < rect2.left) && !(rect2.right < rect1.left) && !(rect1.bottom < rect2.top)
                && !(rect2.bottom < rect1.top);
    }

    /**
     * Integer.parseInt rejects decimals, so "1.0" gives 0, as does a missing key.
     */
    public static int getInt(Map<String, String> map, String key) {
        try {
            return Integer.parseInt(getParam(map, key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "12" gives 12; missing or unparsable values give 0.
     */
    public static long getLong(Map<String, String> map, String key) {
        try {
            return Long.parseLong(getParam(map, key));
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Builds models for this page's exchange-like annotations and draws each with the content
     * NoteAnnotationRenderer, scaled from page units to bitmap pixels.
     */
    private static void drawExchangeAnnotations(Bitmap bitmap, OFDView view, int page) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // getAnnotationsByPage must not return null, since the loop iterates it directly.
            List<OFDAnnotation> annotations = view.getOfdViewCore().getAnnotationsByPage(page);
            List<AnnotationModel> models = new ArrayList<>();
            for (OFDAnnotation annotation : annotations) {
                String subtype = annotation.getSubtype();
                if (!TextUtils.isEmpty(subtype) && isExchangeLike(subtype, annotation.getParameters())) {
                    models.add(AnnotationModelFactory.buildModelFromView(view, annotation));
                }
            }
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < models.size(); i++) {
                float[] pageWH = view.getMapPagesWH().get(page);
                if (pageWH == null) {
                    return;
                }
                // Scale is bitmap width over page width, and the same factor is used on both axes.
                float scale = bitmap.getWidth() / pageWH[0];
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                // Named in full because the imported NoteAnnotationRenderer is a different class
                // with the same simple name.
                com.dorvador.ofdview.content.NoteAnnotationRenderer.drawNote(canvas, models.get(i), matrix, scale, pageWH);
            }
        }
    }

    /**
     * Null-safe lookup behind all the typed getters; a null map or missing key gives null.
     */
    public static String getParam(Map<String, String> map, String key) {
        if (map != null) {
            return map.get(key);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void drawStickyNotes(Bitmap bitmap, OFDView view, int page) {
        if (bitmap != null && !bitmap.isRecycled() && view.getMapNotes() != null) {
            List<AnnotationModel> notes = view.getMapNotes().get(page);
            if (notes != null) {
                float[] pageWH = view.getMapPagesWH().get(page);
                if (pageWH == null) {
                    return;
                }
                // Page units to pixels, as in drawExchangeAnnotations.
                float scale = bitmap.getWidth() / pageWH[0];
                for (int i = 0; i < notes.size(); i++) {
                    AnnotationModel model = notes.get(i);
                    // Notes from users outside the core's user filter are skipped.
                    if (isUserVisible(view.getOfdViewCore(), model.getUserId())) {
                        Canvas canvas = new Canvas(bitmap);
                        Paint paint = new Paint();
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        // A folded note is drawn without an image; mode 50 first tries the
                        // document's image resource and then the core's annotation bitmap; mode 51
                        // is drawn without an image; other modes are not drawn.
                        if (model.isFold()) {
                            NoteAnnotationRenderer.getInstance(view.getContext())
                                    .draw(canvas, model, paint, matrix, scale, null, true, false);
                        } else if (model.getMode() == 50) {
                            Bitmap imageResource = view.getDocument().getImageResource(model.getPage(), model.getId());
                            if (imageResource == null) {
                                imageResource = view.getOfdViewCore().getAnnotationBitmap(model);
                            }
                            if (imageResource != null && !imageResource.isRecycled()) {
                                NoteAnnotationRenderer.getInstance(view.getContext())
                                        .draw(canvas, model, paint, matrix, scale, imageResource, true, false);
                                // The image is recycled right after drawing, including one from
                                // the core, so both getters must return bitmaps the caller may
                                // recycle.
                                recycleBitmap(imageResource);
                            }
                        } else if (model.getMode() == 51) {
                            NoteAnnotationRenderer.getInstance(view.getContext())
                                    .draw(canvas, model, paint, matrix, scale, null, true, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes the pen textures and hands them with all of the view's pen paths to PenDrawUtils,
     * scaled by the document's page width against the bitmap width.
     */
    private static void drawPenStrokes(Bitmap bitmap, OFDView view, int page) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        List<OneStroke> penPaths = view.getPenPaths();
        if (penPaths != null) {
            float[] pageWH = view.getDocument().getPageWH(page);
            if (pageWH != null) {
                float scale = bitmap.getWidth() / pageWH[0];
                // All four textures are decoded from resources and scaled to 10 by 10 on every
                // call.
                Bitmap pencilBitmap = PenDrawUtils.scaleBitmap(BitmapFactory.decodeResource(view.getResources(),
                        ResIds.DrawableIds.dorvador_pencil), 10, 10);
                Bitmap waterPenBitmap = PenDrawUtils.scaleBitmap(BitmapFactory.decodeResource(view.getResources(),
                        ResIds.DrawableIds.dorvador_water_pen), 10, 10);
                // The last argument is the source rect of the scaled water pen texture.
                PenDrawUtils.drawStrokePaths(canvas, penPaths, scale, page, paint, pencilBitmap, waterPenBitmap,
                        PenDrawUtils.scaleBitmap(BitmapFactory.decodeResource(view.getResources(),
                                ResIds.DrawableIds.dorvador_brush), 10, 10),
                        PenDrawUtils.scaleBitmap(BitmapFactory.decodeResource(view.getResources(),
                                ResIds.DrawableIds.dorvador_brush_first), 10, 10),
                        new Rect(0, 0, waterPenBitmap.getWidth(), waterPenBitmap.getHeight()));
            }
        }
    }

    /**
     * Decodes the whole string in memory and overwrites the file at path; malformed Base64 throws
     * IllegalArgumentException.
     */
    public static void decodeBase64ToFile(String base64, String path) throws Exception {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream stream = new FileOutputStream(path);
        stream.write(bytes);
        stream.close();
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream stream = null;
        try {
            if (bitmap != null) {
                stream = new ByteArrayOutputStream();
                // JPEG has no alpha channel, so transparency is lost; quality 100 is the least
                // lossy setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
                // toByteArray still works after close, since closing a ByteArrayOutputStream has
                // no effect.
                result = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Modes 8, 9 and 16 shrink the rect by half the width on every side, so a stroke centred on
     * the edge stays within the original rect: width 2 turns (0,0,10,10) into (1,1,9,9). Other
     * modes return the same instance.
     */
    public static OFDRectF insetBoundary(int mode, float width, OFDRectF rect) {
        if (mode == 8 || mode == 9 || mode == 16) {
            float half = width / 2.0F;
            rect = new OFDRectF(rect.left + half, rect.top + half, rect.right - half, rect.bottom - half);
        }
        return rect;
    }

    /** Point list of a note box: anchor, box centre, box start and the eight points around the box */
    public static String buildNoteBoxPath(AnnotationModel model) {
        OFDRectF noteBoundary;
        float pointX;
        float pointY;
        PointF boxCenter;
        PointF boxStart;
        // During a change the temporary fields are read, the same ones computeNoteBox writes in
        // that state.
        if (model.isTempChange()) {
            noteBoundary = model.getTemNoteBoundary();
            pointX = model.getTemPointX();
            pointY = model.getTemPointY();
            boxCenter = model.getTempNoteBoxCenter();
            boxStart = model.getTempNoteBoxStart();
        } else {
            noteBoundary = model.getNoteBoundary();
            pointX = model.getPointX();
            pointY = model.getPointY();
            boxCenter = model.getNoteBoxCenter();
            boxStart = model.getNoteBoxStart();
        }
        // The eight box points run clockwise from the top-left with side midpoints between
        // corners, and the string ends with a space; a missing boundary or box point gives null.
        if (noteBoundary != null && boxCenter != null && boxStart != null) {
            return new StringBuffer().append(pointX).append(" ").append(pointY).append(" ")
                    .append(boxCenter.x).append(" ").append(boxCenter.y).append(" ")
                    .append(boxStart.x).append(" ").append(boxStart.y).append(" ")
                    .append(noteBoundary.left).append(" ").append(noteBoundary.top).append(" ")
                    .append(noteBoundary.centerX()).append(" ").append(noteBoundary.top).append(" ")
                    .append(noteBoundary.right).append(" ").append(noteBoundary.top).append(" ")
                    .append(noteBoundary.right).append(" ").append(noteBoundary.centerY()).append(" ")
                    .append(noteBoundary.right).append(" ").append(noteBoundary.bottom).append(" ")
                    .append(noteBoundary.centerX()).append(" ").append(noteBoundary.bottom).append(" ")
                    .append(noteBoundary.left).append(" ").append(noteBoundary.bottom).append(" ")
                    .append(noteBoundary.left).append(" ").append(noteBoundary.centerY()).append(" ").toString();
        }
        return null;
    }

    /** Whether the bitmap equals an empty bitmap of the same size and config */
    public static boolean isBlankBitmap(Bitmap bitmap) {
        // A new bitmap is fully transparent, so this is true only when every pixel is 0; an opaque
        // white page counts as not blank. The temporary bitmap is recycled before returning.
        Bitmap empty = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        boolean sameAs = bitmap.sameAs(empty);
        recycleBitmap(empty);
        return sameAs;
    }

    /**
     * Swaps edges where width or height is negative: (10,5,0,8) becomes (0,5,10,8). The input is
     * not changed.
     */
    public static OFDRectF normalizeRect(OFDRectF rect) {
        OFDRectF result = new OFDRectF(rect.left, rect.top, rect.right, rect.bottom);
        if (rect.width() < 0.0F) {
            result.left = rect.right;
            result.right = rect.left;
        }
        if (rect.height() < 0.0F) {
            result.top = rect.bottom;
            result.bottom = rect.top;
        }
        return result;
    }

    /**
     * Boundary used for the selection frame and its dash flag
     * @return {OFDRectF boundary, Integer dash flag}, or null
     */
    public static Object[] getDashBoundary(OFDViewCore core, AnnotationModel model, boolean useTemp) {
        if (model != null) {
            int mode = model.getMode();
            OFDRectF boundary;
            // Boundary choice: the temporary one during a change, the note boundary for mode 38,
            // the regular one for most modes, and the folded or open sticky boundary for 50 and
            // 51.
            if (useTemp && model.isTempChange()) {
                boundary = model.getTemBoundary();
            } else if (mode == 38) {
                boundary = model.getNoteBoundary();
            } else if (mode != 50 && mode != 51) {
                boundary = model.getBoundary();
            } else if (model.isFold()) {
                boundary = new OFDRectF(model.getStickyFoldBoundary());
            } else {
                boundary = new OFDRectF(model.getStickyBoundary());
            }
            if (boundary == null) {
                return null;
            }
            // A core value other than -1 is used as given; -1 means the flag is derived below from
            // the mode, starting at 16.
            int dashFlag = core.getAnnotationType(model);
            if (dashFlag == -1) {
                dashFlag = 16;
                // Modes 1 to 4, and modes the core does not show unless the model is unsaved, keep
                // 16.
                if ((core.isPageVisible(mode) || model.isNoSave()) && mode != 1 && mode != 2 && mode != 3
                        && mode != 4) {
                    switch (mode) {
                        case 5:
                            dashFlag = 128;
                            break;
                        case 38:
                            dashFlag = 256;
                            break;
                        case 39:
                            // Some modes depend on save state: 39 gets 112 unless unsaved without
                            // a bitmap, 25, 41 and 43 get 64 only when saved, 27 gets 80 when
                            // saved and not multisign, and 31 gets 64 only when unsaved.
                            if (!model.isNoSave() || model.getBitmap() != null) {
                                dashFlag = 112;
                            }
                            break;
                        case 26:
                        case 28:
                        case 29:
                        case 54:
                            dashFlag = 64;
                            break;
                        case 8:
                        case 9:
                            dashFlag = 48;
                            break;
                        case 10:
                        case 11:
                            dashFlag = 144;
                            break;
                        case 25:
                        case 41:
                        case 43:
                            if (!model.isNoSave()) {
                                dashFlag = 64;
                            }
                            break;
                        case 27:
                            if (!model.isNoSave() && model.getMultisign() != 1) {
                                dashFlag = 80;
                            }
                            break;
                        case 30:
                            dashFlag = 32;
                            break;
                        case 31:
                            if (model.isNoSave()) {
                                dashFlag = 64;
                            }
                            break;
                        case 34:
                            dashFlag = 80;
                            break;
                        case 46:
                        case 47:
                            dashFlag = 304;
                            break;
                        case 48:
                            dashFlag = 320;
                            break;
                        case 49:
                            dashFlag = 336;
                            break;
                        case 50:
                        case 51:
                            dashFlag = 288;
                            break;
                        default:
                            break;
                    }
                }
            }
            // The rect is grown per flag and the flag stored on the model; the caller gets a copy
            // of the rect and the boxed flag. Mode 5 with 128 turns (10,10,20,20) into
            // (9,9,21,21).
            OFDRectF rect = adjustBoundaryForMode(boundary, dashFlag, model);
            model.setDashFlag(dashFlag);
            return new Object[]{new OFDRectF(rect), dashFlag};
        }
        return null;
    }

    /** Whether annotations of the user pass the core's user filter */
    public static boolean isUserVisible(OFDViewCore core, String userId) {
        // Without a filter list every user is visible; with one, an empty entry admits annotations
        // without a user id and any other entry must equal the id exactly, so an empty list hides
        // everything.
        List<String> filterOnlyUserids = core.getFilterOnlyUserids();
        if (filterOnlyUserids != null) {
            for (int i = 0; i < filterOnlyUserids.size(); i++) {
                String filterId = filterOnlyUserids.get(i);
                if (TextUtils.isEmpty(filterId)) {
                    if (TextUtils.isEmpty(userId)) {
                        return true;
                    }
                } else if (filterId.equals(userId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Exponential decay: rate 1 keeps about 36.8% of the value, rate 0 keeps all of it.
     */
    public static double decay(double value, double rate) {
        return value * Math.exp(-rate);
    }

    /**
     * Maps the rect from page units through the page matrix and checks its bounds against the
     * visible view rect; edges count as visible, and any overhang returns false.
     */
    public static boolean isRectFullyVisible(OFDViewCore core, OFDRectF rect, int page) {
        Matrix matrix = core.getPageMatrix(page);
        Path path = new Path();
        path.addRect(toRectF(rect), Path.Direction.CCW);
        path.transform(matrix);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        RectF visibleRectfOfdView = core.getVisibleRectfOfdView();
        return visibleRectfOfdView.left <= bounds.left && visibleRectfOfdView.top <= bounds.top
                && visibleRectfOfdView.right >= bounds.right && visibleRectfOfdView.bottom >= bounds.bottom;
    }

    /** Places the note box next to the side nearest to the anchor point and computes its bounds */
    public static void computeNoteBox(AnnotationModel model) {
        OFDRectF noteBoundary;
        float pointX;
        float pointY;
        // During a change the temporary fields are used, otherwise the stored ones;
        // buildNoteBoxPath reads the same pair.
        if (model.isTempChange()) {
            noteBoundary = model.getTemNoteBoundary();
            pointX = model.getTemPointX();
            pointY = model.getTemPointY();
        } else {
            noteBoundary = model.getNoteBoundary();
            pointX = model.getPointX();
            pointY = model.getPointY();
        }
        PointF leftCenter = new PointF(noteBoundary.left, noteBoundary.centerY());
        PointF rightCenter = new PointF(noteBoundary.right, noteBoundary.centerY());
        PointF topCenter = new PointF(noteBoundary.centerX(), noteBoundary.top);
        PointF bottomCenter = new PointF(noteBoundary.centerX(), noteBoundary.bottom);
        float[] distances = {(float) Math.hypot(pointX - leftCenter.x, pointY - leftCenter.y),
                (float) Math.hypot(pointX - rightCenter.x, pointY - rightCenter.y),
                (float) Math.hypot(pointX - topCenter.x, pointY - topCenter.y),
                (float) Math.hypot(pointX - bottomCenter.x, pointY - bottomCenter.y)};
        float minDistance = 0.0F;
        int nearest = 0;
        // Ties keep the earlier side in the order left, right, top, bottom, since only a strictly
        // smaller distance replaces the minimum.
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                minDistance = distances[i];
                nearest = 0;
            } else {
                float distance = distances[i];
                if (minDistance > distance) {
                    nearest = i;
                    minDistance = distance;
                }
            }
        }
        PointF boxStart;
        float centerX;
        float centerY;
        if (nearest == 0) {
            // The box centre sits halfway between the anchor and the chosen side midpoint along
            // that side's axis: a right side at x 100 with the anchor at x 140 gives centre x 120.
            centerX = Math.abs(leftCenter.x - pointX) / 2.0F + pointX;
            centerY = leftCenter.y;
            boxStart = leftCenter;
        } else if (nearest == 2) {
            centerX = topCenter.x;
            centerY = Math.abs(topCenter.y - pointY) / 2.0F + pointY;
            boxStart = topCenter;
        } else if (nearest == 3) {
            centerX = bottomCenter.x;
            centerY = Math.abs(pointY - bottomCenter.y) / 2.0F + bottomCenter.y;
            boxStart = bottomCenter;
        } else {
            centerX = rightCenter.x + Math.abs(pointX - rightCenter.x) / 2.0F;
            centerY = rightCenter.y;
            boxStart = rightCenter;
        }
        PointF boxCenter = new PointF(centerX, centerY);
        float halfFrame = model.getFramewidth() / 2.0F;
        // ratio places the arrow base 3 units from the anchor toward the box centre: anchor (0,0)
        // and centre (30,40) give distance 50, ratio 0.06 and base (1.8,2.4). An anchor on the
        // centre divides by zero.
        float ratio = 3.0F / (float) Math.hypot(pointX - boxCenter.x, pointY - boxCenter.y);
        float arrowX = pointX - (pointX - boxCenter.x) * ratio;
        float arrowY = pointY - ratio * (pointY - boxCenter.y);
        PointF arrowBase = new PointF(arrowX, arrowY);
        PointF tip = new PointF(pointX, pointY);
        // Turning the base by plus and minus 30 degrees around the anchor gives the two back
        // corners of a 60 degree arrowhead.
        PointF triPoint1 = rotatePointAround(arrowBase, tip, 0.5235987912027583);
        PointF triPoint2 = rotatePointAround(arrowBase, tip, -0.5235987912027583);
        // Every key point is padded by half the frame width and merged in, so the bounds cover the
        // drawn frame.
        OFDRectF bounds = new OFDRectF(noteBoundary);
        bounds.union(new RectF(boxStart.x - halfFrame, boxStart.y - halfFrame, boxStart.x + halfFrame,
                boxStart.y + halfFrame));
        bounds.union(new RectF(boxCenter.x - halfFrame, boxCenter.y - halfFrame, boxCenter.x + halfFrame,
                boxCenter.y + halfFrame));
        bounds.union(new RectF(pointX - halfFrame, pointY - halfFrame, pointX + halfFrame, pointY + halfFrame));
        bounds.union(new RectF(triPoint1.x - halfFrame, triPoint1.y - halfFrame, triPoint1.x + halfFrame,
                triPoint1.y + halfFrame));
        bounds.union(new RectF(triPoint2.x - halfFrame, triPoint2.y - halfFrame, triPoint2.x + halfFrame,
                triPoint2.y + halfFrame));
        // The temporary branch records start, centre and bounds, while only the stored branch also
        // keeps the arrowhead points.
        if (model.isTempChange()) {
            model.setTempNoteBoxStart(boxStart);
            model.setTempNoteBoxCenter(boxCenter);
            model.setTemBoundary(bounds);
        } else {
            model.setNoteBoxStart(boxStart);
            model.setNoteBoxCenter(boxCenter);
            model.setNoteTriPointf1(triPoint1);
            model.setNoteTriPointf2(triPoint2);
            model.setBoundary(bounds);
        }
    }

    /**
     * One AType per user id with only userinfo.userid set; getParameters must return a map.
     */
    public static void addUserIdFilters(List<AType> list, List<String> userIds) {
        if (list != null && userIds != null) {
            for (int i = 0; i < userIds.size(); i++) {
                AType type = new AType();
                type.getParameters().put("userinfo.userid", userIds.get(i));
                list.add(type);
            }
        }
    }

    /**
     * Float and int rect overlap test, inclusive at edges like ofdRectsOverlap.
     */
    public static boolean rectOverlapsRect(RectF rectF, Rect rect) {
        return !(rectF.left > rect.right) && !(rectF.right < rect.left) && !(rectF.top > rect.bottom)
                && !(rectF.bottom < rect.top);
    }

    /**
     * Delegates to ImgUtils.writeImage.
     */
    public static String writeImage(String path, Bitmap bitmap) {
        return ImgUtils.writeImage(path, bitmap);
    }

    /** Configures the paint for the model and returns {paint, boundary, page} */
    public static Object[] preparePaint(OFDViewCore core, Paint paint, AnnotationModel model) {
        int mode = model.getMode();
        int page = model.getPage();
        int color = model.getColor();
        float width = model.getWidth();
        // Mode 38 draws with its frame colour and frame width instead of the main ones.
        if (mode == 38) {
            color = model.getFrameColor();
            width = model.getFramewidth();
        }
        OFDRectF boundary = model.getBoundary();
        boolean pathFill = model.isPathFill();
        float[] dashPath = model.getDashPath();
        // The inset uses the unscaled width, while applyAnnotationPaint multiplies the stroke
        // width by the page scale.
        OFDRectF rect = insetBoundary(mode, width, boundary);
        applyAnnotationPaint(core, paint, page, color, pathFill, dashPath, mode, width);
        // Returns the same paint instance passed in, the rect, and page boxed as Integer.
        return new Object[]{paint, rect, page};
    }

    /**
     * Null annotations and empty keys are ignored; a null value is stored as null, and a missing
     * map is replaced by a new one holding only this entry.
     */
    public static void putParameter(String key, String value, OFDAnnotation annotation) {
        if (annotation == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        HashMap<String, String> parameters = annotation.getParameters();
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        parameters.put(key, value);
        annotation.setParameters(parameters);
    }

    /**
     * Null when the core is not inside an OFDView.
     */
    public static OFDRectF computePageRectInCore(OFDViewCore core, int page, float[] pageWH) {
        if (core.getParent() != null && core.getParent() instanceof OFDView) {
            return computePageRectInView((OFDView) core.getParent(), page, pageWH);
        }
        return null;
    }

    /**
     * Adds two entries, Stamp/Pencil then Stamp/Tablet.
     */
    public static void addPencilStamps(List<AType> list) {
        if (list == null) {
            return;
        }
        AType pencil = new AType();
        pencil.setType("Stamp");
        pencil.setSubType("Pencil");
        AType tablet = new AType();
        tablet.setType("Stamp");
        tablet.setSubType("Tablet");
        list.add(pencil);
        list.add(tablet);
    }

    /** Visible part of the page in page units */
    public static OFDRectF computeVisiblePageArea(OFDViewCore core, int page, float[] pageWH) {
        OFDRectF rect = computePageRectInCore(core, page, pageWH);
        float[] size = core.getMapPagesWH().get(page);
        // Fractions are multiplied by the page size: (0.1,0,0.7,0.5) on a 210 by 297 page give
        // (21,0,147,148.5).
        if (rect != null && size != null) {
            float width = size[0];
            float left = rect.left * width;
            float height = size[1];
            float top = rect.top * height;
            float right = width * rect.right;
            float bottom = height * rect.bottom;
            OFDRectF area = new OFDRectF(left, top, right, bottom);
            // With handwriting enabled the area is shifted by the page's content box origin, as
            // getVisiblePageRect also does.
            if (core.isHandWriteEnabled()) {
                PageWH wh = core.getPageInfoMap().get(page);
                if (wh != null) {
                    area.offset(wh.getContentBox().left, wh.getContentBox().top);
                }
            }
            return area;
        }
        return null;
    }

    /**
     * multisign equal to 1 returns true at once; otherwise the FormatText parameter decides, and
     * any exception from that check counts as false.
     */
    public static boolean isMultiSign(OFDAnnotation annotation) {
        HashMap<String, String> parameters = annotation.getParameters();
        if (parameters == null) {
            return false;
        }
        if (getInt(parameters, "multisign") == 1) {
            return true;
        }
        try {
            return PathUtils.isMultiSignText(getParam(parameters, "FormatText"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Multiplies the RGB channels of the bitmap in place */
    public static void scaleBitmapColors(Bitmap bitmap, float scale) {
        // The diagonal multiplies R, G and B by scale and keeps alpha: 0.5 halves each channel.
        float[] values = {scale, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, scale, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, scale, 0.0F, 0.0F,
                0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        ColorMatrix matrix = new ColorMatrix(values);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(bitmap);
        paint.setColorFilter(filter);
        // Draws the bitmap onto itself, which needs a mutable bitmap; a Canvas on an immutable one
        // throws IllegalStateException.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
    }

    /** Builds the outline parts of brush strokes (pen mode 34) from their circles */
    public static void buildBrushStrokes(List<OneStroke> strokes) {
        if (strokes == null) {
            return;
        }
        for (int i = 0; i < strokes.size(); i++) {
            OneStroke stroke = strokes.get(i);
            if (stroke.getPenMode() == 34) {
                List<Circle> oldCircles = stroke.getOldCircles();
                // A single circle is joined with itself, which takes the nested branch of
                // connectCircleStrokes and leaves one dot; an empty list adds no parts.
                if (oldCircles.size() == 1) {
                    connectCircleStrokes(stroke, oldCircles.get(0), oldCircles.get(0), 0);
                } else {
                    Circle previous = null;
                    for (int j = 0; j < oldCircles.size(); j++) {
                        // The last circle is joined only up to the midpoint between it and the
                        // previous one, with averaged radius: previous (0,0) r 4 and last (10,0) r
                        // 2 end at (5,0) r 3.
                        if (j > 0 && j == oldCircles.size() - 1 && previous != null) {
                            Circle middle = new Circle();
                            middle.setValue(previous.page, (previous.x + oldCircles.get(j).x) / 2.0F,
                                    (previous.y + oldCircles.get(j).y) / 2.0F, (previous.r + oldCircles.get(j).r) / 2.0F);
                            connectCircleStrokes(stroke, previous, middle, j);
                            previous = middle;
                        } else {
                            if (j != 0) {
                                // Every circle after the first, except the last, is joined to the
                                // one before, with j passed as the stroke count.
                                connectCircleStrokes(stroke, previous, oldCircles.get(j), j);
                            }
                            previous = oldCircles.get(j);
                        }
                    }
                }
            }
        }
    }

    public static void applyAnnotationPaint(OFDViewCore core, Paint paint, int page, int color, boolean fill,
            float[] dashPath, int mode, float width) {
        // Width and dash intervals arrive in page units and are multiplied by the page scale to
        // get pixels.
        float strokeWidth = width * core.getPageScale(page);
        // reset clears any earlier style, xfermode and path effect on the shared paint.
        paint.reset();
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
            // Filled modes 1 to 4, 16 to 22 and 46 to 49 are blended: from API 28 with DARKEN,
            // before that by forcing the alpha to 127.
            if (mode >= 1 && mode <= 4 || mode == 48 || mode == 49 || mode == 46 || mode == 47 || mode == 16
                    || mode == 17 || mode == 18 || mode == 19 || mode == 20 || mode == 21 || mode == 22) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
                } else {
                    color = Color.argb(127, Color.red(color), Color.green(color), Color.blue(color));
                }
            }
        } else if (mode == 57) {
            // Mode 57 fills even when fill is false.
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        if (dashPath != null) {
            float[] scaledDash = new float[dashPath.length];
            float scale = core.getPageScale(page);
            for (int i = 0; i < dashPath.length; i++) {
                scaledDash[i] = dashPath[i] * scale;
            }
            // Phase 0 starts each path at the beginning of its first dash.
            paint.setPathEffect(new DashPathEffect(scaledDash, 0.0F));
        }
    }

    /**
     * Focusable window that closes on outside touches, with a fully transparent background; width
     * and height are passed straight to the window.
     */
    public static PopupWindow createPopupWindow(View view, int width, int height) {
        PopupWindow window = new PopupWindow(view);
        window.setWidth(width);
        window.setHeight(height);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * Stamp with subtype Popup, ignoring case.
     */
    public static boolean isPopupStamp(String type, String subType) {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(subType) && type.equalsIgnoreCase("Stamp")
                && subType.equalsIgnoreCase("Popup");
    }

    /**
     * Keeps the current typeface when the font file is missing; bold is faked by the paint and
     * italic by a -0.2 skew, so both work for typefaces without such faces.
     */
    public static void applyFontStyle(Paint paint, boolean bold, boolean italic, String fontPath) {
        Typeface typeface = loadTypeface(fontPath);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        if (bold) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }
        if (italic) {
            paint.setTextSkewX(-0.2F);
        } else {
            paint.setTextSkewX(0.0F);
        }
    }

    /**
     * Only fill gives FILL, only stroke gives STROKE and both give FILL_AND_STROKE; neither keeps
     * reset's default, FILL. Dash arrays need at least two entries, and width and dashes are used
     * without page scaling.
     */
    public static void setupPaint(Paint paint, boolean stroke, boolean fill, float[] dashPath, int color, float width) {
        if (paint != null) {
            paint.reset();
            if (stroke && fill) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
            } else {
                if (stroke) {
                    paint.setStyle(Paint.Style.STROKE);
                }
                if (fill) {
                    paint.setStyle(Paint.Style.FILL);
                }
            }
            if (dashPath != null && dashPath.length > 1) {
                paint.setPathEffect(new DashPathEffect(dashPath, 0.0F));
            }
            paint.setColor(color);
            paint.setStrokeWidth(width);
        }
    }

    /** Boundary from the Vertices or sX/sY/eX/eY parameters, falling back to the annotation boundary */
    public static OFDRectF getVerticesBoundary(OFDAnnotation annotation) {
        Map<String, String> parameters = annotation.getParameters();
        String subtype = annotation.getSubtype();
        // InsertLine, MovedIn and NoteBox, and a null map, always use the annotation boundary.
        if (parameters != null && !"InsertLine".equalsIgnoreCase(subtype) && !"MovedIn".equalsIgnoreCase(subtype)
                && !"NoteBox".equalsIgnoreCase(subtype)) {
            OFDRectF rect = parseVertices(parameters.get("Vertices"));
            if (rect == null) {
                String startX = parameters.get("sX");
                String startY = parameters.get("sY");
                String endX = parameters.get("eX");
                String endY = parameters.get("eY");
                // All four of sX, sY, eX and eY must be present, or the annotation boundary is
                // returned; non-numeric values throw NumberFormatException.
                if (TextUtils.isEmpty(startX) || TextUtils.isEmpty(startY) || TextUtils.isEmpty(endX)
                        || TextUtils.isEmpty(endY)) {
                    return annotation.getBoundary();
                }
                float left = Float.valueOf(parameters.get("sX"));
                float top = Float.valueOf(parameters.get("sY"));
                float right = Float.valueOf(parameters.get("eX"));
                float bottom = Float.valueOf(parameters.get("eY"));
                rect = new OFDRectF(left, top, right, bottom);
            }
            return rect;
        }
        return annotation.getBoundary();
    }

    /**
     * A StickyNote stamp with a PopupID and without ExternalPopup="true"; map must not be null
     * once type and subtype match.
     */
    public static boolean isInternalStickyNote(String type, String subType, Map<String, String> map) {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(subType) && type.equalsIgnoreCase("Stamp")
                && subType.equalsIgnoreCase("StickyNote") && !TextUtils.isEmpty(map.get("PopupID"))
                && !"true".equalsIgnoreCase(map.get("ExternalPopup"));
    }

    /**
     * Stamps the annotation with the view's user name, user id and data tag.
     */
    public static void applyViewUserInfo(OFDView view, OFDAnnotation annotation) {
        applyUserInfo(view.getUserName(), view.getUserID(), view.getDataTag(), annotation);
    }

    /**
     * BigDecimal first rejects non-numbers, then its string form must match the pattern: "+5"
     * gives true, while "1e3" prints as "1E+3" and gives false.
     */
    public static boolean isNumeric(String value) {
        Pattern pattern = Pattern.compile("-?[0-9]+\\.?[0-9]*");
        String plain;
        try {
            plain = new BigDecimal(value).toString();
        } catch (Exception e) {
            return false;
        }
        if (!pattern.matcher(plain).matches()) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the core is not inside an OFDView.
     */
    public static void applyCoreUserInfo(OFDViewCore core, OFDAnnotation annotation) {
        if (core.getParent() != null && core.getParent() instanceof OFDView) {
            applyViewUserInfo((OFDView) core.getParent(), annotation);
        }
    }

    /**
     * Comma-separated left,top,right,bottom: "1,2,3,4" gives (1,2,3,4); other counts give null,
     * and a null value or non-numeric part throws.
     */
    public static OFDRectF parseRect(String value) {
        String[] parts = value.split(",");
        if (parts != null && parts.length == 4) {
            return new OFDRectF(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
                    Float.parseFloat(parts[3]));
        }
        return null;
    }

    /**
     * Pencil subtype under either Stamp or Path type, ignoring case.
     */
    public static boolean isPencil(String type, String subType) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(subType)) {
            if (type.equalsIgnoreCase("Stamp") && subType.equalsIgnoreCase("Pencil")) {
                return true;
            }
            if (type.equalsIgnoreCase("Path") && subType.equalsIgnoreCase("Pencil")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the model's creator, user id and data tag instead of the view's.
     */
    public static void applyModelUserInfo(AnnotationModel model, OFDAnnotation annotation) {
        applyUserInfo(model.getCreator(), model.getUserId(), model.getDataTag(), annotation);
    }

    /**
     * Writes base64 data to a cache file and decodes it as an image; OFD data is rendered
     * from its first page.
     */
    public static Bitmap decodeBase64Image(Context context, String base64, String suffix) throws Exception {
        if (TextUtils.isEmpty(suffix)) {
            return null;
        }
        // The data goes to a random file in the cache directory whose name ends with the given
        // suffix.
        String path = context.getCacheDir().getAbsolutePath() + "/" + randomUuid() + "." + suffix;
        saveBase64ToFile(base64, path);
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Locale locale = Locale.ENGLISH;
        // bmp, gif, png and jpg in any case are decoded straight from the file, ofd goes through
        // the document, and every other suffix returns null.
        if (!suffix.toLowerCase(locale).equals("bmp") && !suffix.toLowerCase(locale).equals("gif")
                && !suffix.toLowerCase(locale).equals("png") && !suffix.toLowerCase(locale).equals("jpg")) {
            if (suffix.toLowerCase(locale).equals("ofd")) {
                Document document = Document.open(file, null);
                if (document != null && document.isOpen()) {
                    String dir = context.getCacheDir().getAbsolutePath() + "/";
                    String name = randomUuid() + ".png";
                    int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
                    float[] pageWH = document.getPageWH(0);
                    if (pageWH != null) {
                        // Millimetres times dpi over 25.4 give pixels: a 210 mm page at 420 dpi is
                        // about 3472 px wide.
                        float pageWidthPx = pageWH[0] * densityDpi / 25.4F;
                        // The integer argument is 50 dp in pixels over the page width in pixels,
                        // times 100: 131 px over 3472 px gives (int) 3.77 = 3.
                        if (document.exportPicture(dir, name, "JPG", "1", false, densityDpi,
                                (int) (dpToPx(context, 50.0F) / pageWidthPx * 100.0F), 0, 0)) {
                            File exported = new File(dir + name);
                            // BitmapFactory detects the format from the bytes, not from the file
                            // name.
                            return BitmapFactory.decodeStream(new FileInputStream(exported));
                        }
                        document.close();
                    }
                }
            }
            return null;
        }
        return BitmapFactory.decodeStream(new FileInputStream(file));
    }

    /**
     * Null annotations are ignored; the date uses the default time zone as yyyy-MM-dd HH:mm:ss,
     * and null ids or tags are stored as null values.
     */
    public static void applyUserInfo(String creator, String userId, String dataTag, OFDAnnotation annotation) {
        if (annotation == null) {
            return;
        }
        annotation.setCreator(creator);
        annotation.setLastModDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis())));
        HashMap<String, String> parameters = annotation.getParameters();
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        // These are the keys getUserId, getDataTag and isOwnedByView look up first.
        parameters.put("userinfo.userid", userId);
        parameters.put("userinfo.datatag", dataTag);
        annotation.setParameters(parameters);
    }

    /**
     * Decodes the whole string in memory and overwrites the file at path; malformed Base64 throws
     * IllegalArgumentException.
     */
    public static void saveBase64ToFile(String base64, String path) throws Exception {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        FileOutputStream stream = new FileOutputStream(path);
        stream.write(bytes);
        stream.close();
    }

    /**
     * Checks run in order and the first match returns true: a read-only core, a confirmed
     * SignName, the annotation's own flag, locked or sw_readonly set to "true", another user's
     * annotation with no listener, and an invisible annotation. Otherwise the core's callback
     * decides, and without one the annotation is editable. getSubtype must not return null.
     */
    public static boolean isAnnotationReadOnly(OFDView view, OFDAnnotation annotation,
            AnnotationSelectListener listener) {
        Map<String, String> parameters = annotation.getParameters();
        if (view.getOfdViewCore().isReadOnly()) {
            return true;
        }
        if (annotation.getSubtype().equals("SignName") && parameters != null && "1".equals(parameters.get("confirm"))) {
            return true;
        }
        if (annotation.isReadOnly()) {
            return true;
        }
        if (parameters != null && "true".equals(parameters.get("locked"))) {
            return true;
        }
        if (parameters != null && "true".equals(parameters.get("sw_readonly"))) {
            return true;
        }
        if (!isAnnotationOwnedByView(annotation, view) && listener == null) {
            return true;
        }
        if (!annotation.isVisible()) {
            return true;
        }
        return view.getOfdViewCore().getOnReadOnlyCallback() != null
                && view.getOfdViewCore().getOnReadOnlyCallback().accept(annotation);
    }

    /**
     * Toggles the soft keyboard, passing HIDE_NOT_ALWAYS as the hide flag.
     */
    public static void toggleSoftInput(Context context) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns false, meaning editable, when the core is not inside an OFDView.
     */
    public static boolean isAnnotationReadOnlyInCore(OFDViewCore core, OFDAnnotation annotation,
            AnnotationSelectListener listener) {
        if (core.getParent() != null && core.getParent() instanceof OFDView) {
            return isAnnotationReadOnly((OFDView) core.getParent(), annotation, listener);
        }
        return false;
    }

    /**
     * A StickyNote stamp with ExternalPopup="true"; unlike isInternalStickyNote no PopupID is
     * needed.
     */
    public static boolean isExternalStickyNote(String type, String subType, Map<String, String> map) {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(subType) && type.equalsIgnoreCase("Stamp")
                && subType.equalsIgnoreCase("StickyNote") && "true".equalsIgnoreCase(map.get("ExternalPopup"));
    }

    /**
     * Reverses fragmentsToBlocks: millimetres over zoom, then points rounded to two decimals, so
     * 8.4667 at zoom 2 gives 12.0; block index starts at 0 for the caller to set, and a null run
     * gives null.
     */
    public static TextFragment runToFragment(TextRun run, float zoom) {
        if (run != null) {
            TextFragment fragment = new TextFragment();
            fragment.setContent(run.text);
            fragment.setFontName(run.fontName);
            fragment.setBlockIndex(0);
            fragment.setFontItalic(run.italic);
            fragment.setFontColor(run.textColor);
            fragment.setFontBold(run.bold);
            fragment.setBackgroundColor(run.backgroundColor);
            fragment.setFontSize(roundTo2Digits(mmToPt(run.fontSize / zoom)));
            fragment.setFontUnderline(run.underline);
            return fragment;
        }
        return null;
    }

    /** Parses "x1 y1 x2 y2" or eight values of the four corners into a rect */
    public static OFDRectF parseVertices(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split(" ");
        // Eight values use the first x and y, the second x and the third y, matching corners
        // listed top-left, top-right, bottom-right. The split is on single spaces, so doubled
        // spaces produce empty parts that throw NumberFormatException.
        if (parts.length == 8) {
            float left = Float.valueOf(parts[0]);
            float top = Float.valueOf(parts[1]);
            float right = Float.valueOf(parts[2]);
            float bottom = Float.valueOf(parts[5]);
            return new OFDRectF(left, top, right, bottom);
        }
        if (parts.length == 4) {
            float left = Float.valueOf(parts[0]);
            float top = Float.valueOf(parts[1]);
            float right = Float.valueOf(parts[2]);
            float bottom = Float.valueOf(parts[3]);
            return new OFDRectF(left, top, right, bottom);
        }
        return null;
    }

    /**
     * Height in physical pixels from display metrics; it changes with orientation.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Visible part of the page in page units, clipped to rect */
    public static OFDRectF getVisiblePageRect(OFDView view, OFDRectF rect, int page) {
        // optimalWH is used below without a null check, so the optimal size map must hold the page
        // whenever the regular map does.
        float[] optimalWH = view.getMapOptimalPagesWH().get(page);
        if (view.getMapPagesWH().get(page) == null) {
            return null;
        }
        if (rect == null) {
            return null;
        }
        float zoom = view.getPageZoom(page);
        float width = view.getContentRect().width();
        float height = view.getContentRect().height();
        boolean vertical = view.getOfdViewCore().isFitWidth();
        float visibleX;
        float visibleY;
        float left;
        float top;
        // Fit-width layout takes the visible left from the horizontal scroll, and the top from how
        // far the page top has passed above the view; a page still below the top edge starts at 0.
        if (vertical) {
            float pageTop = view.getOfdViewCore().getPageTextHeight(page) + view.getCurrentYOffset();
            visibleX = -view.getCurrentXOffset();
            // Dividing by zoom turns view pixels into page units.
            left = visibleX / zoom;
            visibleY = 0.0F;
            if (!(pageTop > 0.0F)) {
                visibleY = -pageTop;
            }
            top = visibleY / zoom;
        } else {
            // Otherwise the page's left edge on screen is its offset plus annotation scale plus
            // scroll, and the parts above or left of the view are cut off.
            float pageLeft = view.getOfdViewCore().getPageOffset(page) + view.getOfdViewCore().getPageAnnotScale(page, true) + view.getCurrentXOffset();
            float offsetY;
            if (view.getCurrentYOffset() + view.getOfdViewCore().getPageAnnotScale(page, false) < 0.0F) {
                offsetY = -(view.getOfdViewCore().getPageAnnotScale(page, false) + view.getCurrentYOffset());
            } else {
                offsetY = 0.0F;
            }
            top = offsetY / zoom;
            float visibleLeft = 0.0F;
            if (!(pageLeft > 0.0F)) {
                visibleLeft = -pageLeft;
            }
            left = visibleLeft / zoom;
            visibleX = visibleLeft;
            visibleY = offsetY;
        }
        float visibleBottom = visibleY + height;
        float bottom;
        // Visible bottom and right are capped at the page size in view units before conversion to
        // page units.
        if (visibleBottom > view.getOfdViewCore().getNormalizedScale(optimalWH[1])) {
            bottom = view.getOfdViewCore().getNormalizedScale(optimalWH[1]) / zoom;
        } else {
            bottom = visibleBottom / zoom;
        }
        float visibleRight = visibleX + width;
        float right;
        if (visibleRight > view.getOfdViewCore().getNormalizedScale(optimalWH[0])) {
            right = view.getOfdViewCore().getNormalizedScale(optimalWH[0]) / zoom;
        } else {
            right = visibleRight / zoom;
        }
        // Handwriting mode shifts by the content box origin, as computeVisiblePageArea does.
        if (view.getOfdViewCore().isHandWriteEnabled()) {
            PageWH wh = view.getPageInfoMap().get(page);
            if (wh != null) {
                left += wh.getContentBox().left;
                top += wh.getContentBox().top;
                right += wh.getContentBox().left;
                bottom += wh.getContentBox().top;
            }
        }
        // The visible area is clipped to rect, giving null when the two do not overlap.
        return clipRectFCopy(new OFDRectF(left, top, right, bottom), rect);
    }

    /**
     * Path type with subtype Movedout or MovedIn, ignoring case.
     */
    public static boolean isMovePath(String type, String subType) {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(subType) && type.equalsIgnoreCase("Path")
                && (subType.equalsIgnoreCase("Movedout") || subType.equalsIgnoreCase("MovedIn"));
    }

    /** Whether the user id and data tag in map match the view's current user */
    public static boolean isOwnedByView(int mode, Map<String, String> map, OFDView view) {
        // Modes 50 and 51 count as owned by every view.
        if (isStickyNoteMode(mode)) {
            return true;
        }
        String userID = view.getUserID();
        String dataTag = view.getDataTag();
        if (map != null) {
            // userinfo.userid and userinfo.datatag are checked first with userID and dataTag as
            // fallback, the same order as getUserId and getDataTag.
            String userId = map.get("userinfo.userid");
            if (TextUtils.isEmpty(userId)) {
                userId = map.get("userID");
            }
            String tag = map.get("userinfo.datatag");
            if (TextUtils.isEmpty(tag)) {
                tag = map.get("dataTag");
            }
            DebugLogger.debug("userIdDataTag", "uid " + userID + " " + userId);
            // Both id and tag must match, with null and empty treated as equal, so a view with no
            // user and no tag owns only annotations that also have none.
            if (!equalsOrBothEmpty(userId, userID)) {
                return false;
            }
            if (!equalsOrBothEmpty(tag, dataTag)) {
                return false;
            }
            return true;
        }
        // Without a parameter map only a view with neither user id nor data tag owns the
        // annotation.
        return TextUtils.isEmpty(userID) && TextUtils.isEmpty(dataTag);
    }

    /**
     * Null when the core is not inside an OFDView.
     */
    public static OFDRectF getVisiblePageRectInCore(OFDViewCore core, OFDRectF rect, int page) {
        if (core.getParent() != null && core.getParent() instanceof OFDView) {
            return getVisiblePageRect((OFDView) core.getParent(), rect, page);
        }
        return null;
    }

    /**
     * Canonical paths resolve symlinks and "." parts, so "/a/./b" and "/a/b" match; a missing file
     * gives false.
     */
    public static boolean isSameFile(File file1, File file2) {
        if (file1 != null && file2 != null && file1.exists() && file2.exists()) {
            try {
                return file1.getCanonicalFile().equals(file2.getCanonicalFile());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * The mode for the sticky-note check comes from AnnotationModelFactory.classifyAnnotation.
     */
    public static boolean isAnnotationOwnedByView(OFDAnnotation annotation, OFDView view) {
        HashMap<String, String> parameters = annotation.getParameters();
        return isOwnedByView(AnnotationModelFactory.classifyAnnotation(annotation), parameters, view);
    }

    /**
     * Flags 32, 48, 64, 80, 96 and 112, the same set as isSelectableDashFlag.
     */
    public static boolean isMovableDashFlag(OFDViewCore core, AnnotationModel model, int dashFlag) {
        return dashFlag == 32 || dashFlag == 48 || dashFlag == 64 || dashFlag == 80 || dashFlag == 112 || dashFlag == 96;
    }

    /**
     * Same set as isMovableDashFlag.
     */
    public static boolean isSelectableDashFlag(OFDViewCore core, AnnotationModel model, int dashFlag) {
        return dashFlag == 32 || dashFlag == 48 || dashFlag == 64 || dashFlag == 80 || dashFlag == 112 || dashFlag == 96;
    }

    /**
     * Only 48, which getDashBoundary gives to modes 8 and 9.
     */
    public static boolean isAnnotationDashFlag(OFDViewCore core, AnnotationModel model, int dashFlag) {
        return dashFlag == 48;
    }

    /**
     * The movable set without 32, the flag getDashBoundary gives to mode 30.
     */
    public static boolean isScalableDashFlag(OFDViewCore core, AnnotationModel model, int dashFlag) {
        return dashFlag == 48 || dashFlag == 64 || dashFlag == 80 || dashFlag == 112 || dashFlag == 96;
    }

    /**
     * Only 112, which getDashBoundary gives to mode 39.
     */
    public static boolean isSignDashFlag(OFDViewCore core, AnnotationModel model, int dashFlag) {
        return dashFlag == 112;
    }

    /**
     * Multiplies by factor and divides by numerator over denominator: (10, 2, 3.0, 6.0) gives 10 *
     * 2 / 0.5 = 40.
     */
    public static float scaleByRatio(float value, int factor, double numerator, double denominator) {
        return value * factor / (float) (numerator / denominator);
    }

    /**
     * The pair createDrawCallback, getDashBoundary and drawStickyNotes treat as sticky notes.
     */
    public static boolean isStickyNoteMode(int mode) {
        return mode == 51 || mode == 50;
    }

    /**
     * Modes 16 to 22, which applyAnnotationPaint also blends when filled.
     */
    public static boolean isMarkupMode(int mode) {
        return mode == 16 || mode == 17 || mode == 18 || mode == 19 || mode == 20 || mode == 21 || mode == 22;
    }


    /** A sticky note stamp, whatever popup it has */
    public static boolean isStickyNote(String type, String subType) {
        // Unlike the internal and external checks, no parameter is read.
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(subType) && type.equalsIgnoreCase("Stamp")
                && subType.equalsIgnoreCase("StickyNote");
    }

    /** A parameter value as stored: a missing value is stored as "" */
    public static String toParamValue(String value) {
        return value == null ? "" : value;
    }
}
