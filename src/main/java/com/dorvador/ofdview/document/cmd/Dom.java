/*
 * Holds process-wide static state for the document engine, and the command shapes exchanged with
 * it. Init passes a path to OfdApi.Init and parses the JSON reply, while SetEnv and openRemoteSeal
 * push settings as key and value strings. setLicense stores the context, license and logging
 * options in static fields, and its Context is needed by checkPermission below Android R. Font
 * handling runs addFontDir, then initFontProperties to map font names to files, then getFontPath
 * or getFontList for lookups; getFontConfig renders the same directories as fontconfig XML. When
 * the nested Input and Output classes are serialized with Gson, their field names become the JSON
 * keys.
 */
package com.dorvador.ofdview.document.cmd;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.dorvador.api.OfdApi;
import com.dorvador.ofdview.document.models.Attachment;
import com.dorvador.ofdview.document.models.OFDFont;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.SearchTextLine;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.tools.DebugLogger;
import com.dorvador.ofdview.tools.FontNameReader;
import com.dorvador.ofdview.tools.GsonUtils;
import com.dorvador.ofdview.tools.OfdUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;


public final class Dom {
    /**
     * These static fields are written only by setLicense and stay null or false until it runs;
     * each call overwrites them.
     */
    public static String LICENSE;
    public static String LICENSE_VALUE;
    /**
     * Holds the application context when set, so it outlives any activity passed in;
     * checkPermission needs it on devices below Android R.
     */
    public static Context appContext;
    public static boolean isLogger;
    public static String libraryPath;
    public static String oesVersion;
    /**
     * Computed once at class load from the external storage path. initFontProperties scans it
     * first, and getFontConfig lists it only when storage permission is granted.
     */
    private static final String mDefaultFontDir = OfdUtils.getExternalStoragePath() + "/.fcconfig";
    private static final String TAG = "Dom";

    /**
     * Extra font directories in the order added, kept free of duplicates by addFontDir; nothing
     * here removes entries.
     */
    private static List<String> mFontDirs = new ArrayList<>();

    /**
     * Maps each font name read from a font file to that file's absolute path. It is null until
     * initFontProperties runs, which is what isInitFontProperties reports.
     */
    private static HashMap<String, String> mFontProperties = null;

    /**
     * Returns true only when the reply parses to a non-null Init and OfdApi.isSuccessful accepts
     * its ErrorCode. A parsed failure logs the raw reply, while a reply that parses to null
     * returns false without logging.
     */
    public static boolean Init(String path) {
        String retJson = OfdApi.Init(path);
        Init in = GsonUtils.fromJson(retJson, Init.class);
        if(in != null) {
            if(OfdApi.isSuccessful(in.ErrorCode)) {
                return true;
            }else{
                DebugLogger.info(TAG, "Init result {"+retJson+"}");
            }
        }
        return false;
    }

    /**
     * Forwards straight to OfdApi.SetEnv; openRemoteSeal uses it to hand over its JSON settings.
     */
    public static void SetEnv(String key, String value) {
        OfdApi.SetEnv(key, value);
    }

    /**
     * Duplicates are found by exact string match, so "/a/fonts" and "/a/fonts/" are both kept. The
     * font map is not refreshed here; initFontProperties must run again to pick the directory up.
     */
    public static void addFontDir(String fontDir) {
        if (!mFontDirs.contains(fontDir)) {
            DebugLogger.info(TAG, "addFontDir=" + fontDir);
            mFontDirs.add(fontDir);
        }
    }

    /**
     * On Android R and above it asks whether the app has all-files access; below that it checks
     * READ_EXTERNAL_STORAGE against appContext, so setLicense must have supplied a context first.
     * It only checks and never asks the user.
     */
    private static boolean checkPermission() {
        boolean permissionSuccess = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                permissionSuccess = true;
            } else {
                permissionSuccess = false;
            }
        } else {
            String[] permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            List<String> mPermissionList = new ArrayList<>();
            mPermissionList.clear();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(appContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permissions[i]);
                }
            }
            if (mPermissionList.size() > 0) {
                permissionSuccess = false;
            } else {
                permissionSuccess = true;
            }
        }
        return permissionSuccess;
    }

    /**
     * Assembles the XML in this order: /system/fonts, then the default font directory if storage
     * access is granted, then every addFontDir directory in insertion order. Fixed family aliases,
     * the conf.d include, cacheDir as the cache directory and a rescan value of 30 follow. With no
     * added directories the directory part after the default is empty.
     */
    public static String getFontConfig(String cacheDir) {
        StringBuffer localStringBuffer = new StringBuffer();
        for (int i = 0; i < mFontDirs.size(); i++) {
            String fontDir = mFontDirs.get(i);
            localStringBuffer.append("\t<dir>" + fontDir + "</dir>\n");
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\"?>\n<!DOCTYPE fontconfig SYSTEM \"fonts.dtd\">\n<fontconfig>\n\t<dir>/system/fonts</dir>\n");

        // Checked on every call, so the same directories can produce different XML once access is
        // granted later.
        boolean perssionSuccess = checkPermission();
        if(perssionSuccess){
            sb.append("\t<dir>" + mDefaultFontDir + "</dir>\n");
        }

        String fontDir = localStringBuffer.toString();
        if (TextUtils.isEmpty(fontDir)) {
            fontDir = "";
        }
        sb.append(fontDir);
        // Rewrites requests for mono to monospace, and for both sans serif and sans to sans-serif.
        sb.append("\t<match target=\"pattern\">\n\t\t<test qual=\"any\" name=\"family\">\n\t\t\t<string>mono</string>\n\t\t</test>\n\t\t<edit name=\"family\" mode=\"assign\" binding=\"same\">\n\t\t\t<string>monospace</string>\n\t\t</edit>\n\t</match>\n\t<match target=\"pattern\">\n\t\t<test qual=\"any\" name=\"family\">\n\t\t\t<string>sans serif</string>\n\t\t</test>\n\t\t<edit name=\"family\" mode=\"assign\" binding=\"same\">\n\t\t\t<string>sans-serif</string>\n\t\t</edit>\n\t</match>\n\t<match target=\"pattern\">\n\t\t<test qual=\"any\" name=\"family\">\n\t\t\t<string>sans</string>\n\t\t</test>\n\t\t<edit name=\"family\" mode=\"assign\" binding=\"same\">\n\t\t\t<string>sans-serif</string>\n\t\t</edit>\n\t</match>\n\t<include ignore_missing=\"yes\">conf.d</include>\n\t<cachedir>");
        // cacheDir is inserted as is, without XML escaping, so it must not contain characters such
        // as < or &.
        sb.append(cacheDir);
        sb.append("</cachedir>\n\t<config>\n\t\t<rescan>\n\t\t\t<int>30</int>\n\t\t</rescan>\n\t</config>\n</fontconfig>");
        String fontCfg = sb.toString();
        return fontCfg;
    }

    /**
     * Puts the default directory first unless the caller already added it, in which case it keeps
     * the caller's position. With mFontDirs [A, default] the result is [A, default]; with [A] it
     * is [default, A].
     */
    private static List<String> getFontDirs() {
        List<String> localFontDirs = new ArrayList<>();
        if (!mFontDirs.contains(mDefaultFontDir)) {
            localFontDirs.add(mDefaultFontDir);
        }
        localFontDirs.addAll(mFontDirs);
        return localFontDirs;
    }

    /**
     * Copies the keys in HashMap order, which is unspecified. If initFontProperties has not run,
     * keySet on the null map throws NullPointerException; the catch logs it and an empty list is
     * returned.
     */
    public static List<String> getFontList() {
        List<String> fontNames = new ArrayList<>();
        try {
            Set<String> listKey = mFontProperties.keySet();
            Iterator<String> iter = listKey.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                fontNames.add(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLogger.error(TAG, e.getMessage());
        }
        return fontNames;
    }

    /**
     * Tries the exact name first, then falls back to the first key that contains fontName. "Arial"
     * would match a key "Arial Bold" when no key is exactly "Arial". HashMap order is unspecified,
     * so which of several containing keys wins is not fixed. Returns null before
     * initFontProperties, for an empty name, or when nothing matches.
     */
    public static String getFontPath(String fontName) {
        String fontPath = null;
        if (mFontProperties == null) {
            return null;
        }
        if (!TextUtils.isEmpty(fontName)) {
            if (mFontProperties.containsKey(fontName)) {
                fontPath = mFontProperties.get(fontName);
            } else {
                Set<String> listKey = mFontProperties.keySet();
                Iterator<String> iter = listKey.iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (!TextUtils.isEmpty(key)) {
                        if (key.contains(fontName)) {
                            fontPath = mFontProperties.get(key);
                            break;
                        }
                    }
                }
            }
        }
        return fontPath;
    }


    /**
     * Rebuilds the map from scratch by scanning each directory from getFontDirs. Every non-empty
     * name that FontNameReader returns for a file is mapped to that file, so one collection file
     * can add several keys. The default directory comes first and put overwrites, so a name found
     * again in a later directory points at the later file.
     */
    public static void initFontProperties() {
        mFontProperties = new HashMap<>();
        for (int i = 0; i < getFontDirs().size(); i++) {
            String fontDir = getFontDirs().get(i);
            File fileFontDir = new File(fontDir);
            if (!fileFontDir.exists()) {
                DebugLogger.info(TAG, "!fileFontDir.exists()");
            } else {
                File[] files = fileFontDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        if (!TextUtils.isEmpty(name)) {
                            // Lower-casing with Locale.ENGLISH keeps the extension test
                            // independent of the device locale. "Song.TTF" qualifies through the
                            // ttf suffix.
                            name = name.toLowerCase(Locale.ENGLISH);
                        }
                        boolean result = name.endsWith("ttf");
                        result |= name.endsWith("ttc");
                        return result;
                    }
                });
                // listFiles returns null when the path is not a readable directory; such a
                // directory is skipped just like one with no matching files.
                if (files == null || files.length == 0) {
                    DebugLogger.info(TAG, "files==null");
                    continue;
                }
                for (File file : files) {
                    String fontFilePath = file.getAbsolutePath();
                    DebugLogger.info(TAG, "fontpath=" + fontFilePath);
                    FontNameReader fontNameReader = new FontNameReader();
                    fontNameReader.setFilePath(fontFilePath);
                    List<String> fontNames = fontNameReader.readFontNames();
                    for (int m = 0; m < fontNames.size(); m++) {
                        String fontName = fontNames.get(m);
                        DebugLogger.info(TAG, "fontName=" + fontName);
                        if (!TextUtils.isEmpty(fontName)) {
                            mFontProperties.put(fontName, file.getAbsolutePath());
                        }
                    }
                }

            }

        }
    }

    /**
     * True once initFontProperties has run, even if it found no fonts; it does not mean any font
     * is available.
     */
    public static boolean isInitFontProperties() {
        return mFontProperties != null ? true : false;
    }



    /**
     * conStr replaces the default server and the other modes stay "1". The settings go to the
     * engine as JSON under the DORVADOR_OES_CFG key.
     */
    public static void openRemoteSeal(String conStr) {
        RomoteSealEnv CFGentity = new RomoteSealEnv();
        CFGentity.OESMode = "1";
        CFGentity.OESServer = conStr;
        CFGentity.URLMode = "1";
        CFGentity.URIType = "1";
        Dom.SetEnv("DORVADOR_OES_CFG", GsonUtils.toJson(CFGentity));
    }

    /**
     * The shorter overloads chain down to the full one, passing oesVersion as null, isLogger as
     * false and libraryPath as null.
     */
    public static void setLicense(Context context, String license, String licenseValue) {
        setLicense(context, license, licenseValue, null);
    }

    public static void setLicense(Context context, String license, String licenseValue, String oesVersion) {
        setLicense(context, license, licenseValue, oesVersion, false);
    }

    public static void setLicense(Context context, String license, String licenseValue, String oesVersion, boolean isLogger) {
        setLicense(context, license, licenseValue, oesVersion, isLogger, null);
    }

    public static void setLicense(Context context, String license, String licenseValue, String oesVersion, boolean isLogger,
            String libraryPath) {
        // A null context leaves any earlier appContext in place, while the other fields are
        // overwritten on every call.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        LICENSE = license;
        LICENSE_VALUE = licenseValue;
        Dom.oesVersion = oesVersion;
        // A null or empty oesVersion falls back to "V4", so Dom.oesVersion is never empty after
        // this call.
        if (TextUtils.isEmpty(oesVersion)) {
            Dom.oesVersion = "V4";
        }
        Dom.isLogger = isLogger;
        Dom.libraryPath = libraryPath;
    }

    /**
     * When serialized, the field names become the JSON keys sent under the environment key.
     * openRemoteSeal assigns every field, so these initial values only appear when an instance is
     * serialized some other way.
     */
    public static class RomoteSealEnv {
        public String OESMode = "1";
        public String OESServer = "http://203.0.113.10/elseal/weboes/api";

        public String URLMode = "1";
        public String URIType = "1";


    }

    /**
     * Shape of the reply parsed in Init. Only ErrorCode is read there, and License is private with
     * no accessor in this class.
     */
    public static class Init {
        public int ErrorCode;
        private LicenseInfo License;
        public ArrayList<String> WarnMessage;

        public static class LicenseInfo {
            public boolean IsTrial;
            public int RemainDays;
        }
    }

    public static class Save {
        public static final class Input {
            /**
             * Created by its initializer before the constructor body runs, which is why the
             * constructor can set its flag without creating it first.
             */
            private ReduceImage ReduceImage = new ReduceImage();

            private EmbedFontConfig OptimizeFont;

            private DisabledSwitch RemoveUselessResoure;

            private DisabledSwitch RemoveDuplicateResoure;

            private DisabledSwitch MergeText;

            private DisabledSwitch MergeImage;

            private DisabledSwitch MergePath;
            private DisabledSwitch RemoveInvisibleObject;

            private DisabledSwitch UnitizeCTM;
            private DisabledSwitch FlattenAnnot;

            private DisabledSwitch ImageBinary;

            /**
             * After construction, only font optimisation and removing useless resources are
             * enabled (Disabled false). Every other switch is disabled, including image reduction,
             * which keeps its DPI of 100.
             */
            public Input() {
                ReduceImage.Disabled = true;

                OptimizeFont = new EmbedFontConfig();
                OptimizeFont.Disabled = false;

                RemoveUselessResoure = new DisabledSwitch();
                RemoveUselessResoure.Disabled = false;

                RemoveDuplicateResoure = new DisabledSwitch();
                RemoveDuplicateResoure.Disabled = true;

                MergeText = new DisabledSwitch();
                MergeText.Disabled = true;

                MergeImage = new DisabledSwitch();
                MergeImage.Disabled = true;

                MergePath = new DisabledSwitch();
                MergePath.Disabled = true;

                RemoveInvisibleObject = new DisabledSwitch();
                RemoveInvisibleObject.Disabled = true;

                UnitizeCTM = new DisabledSwitch();
                UnitizeCTM.Disabled = true;

                FlattenAnnot = new DisabledSwitch();
                FlattenAnnot.Disabled = true;

                ImageBinary = new DisabledSwitch();
                ImageBinary.Disabled = true;
            }


            /**
             * The setters invert their argument because the flags say Disabled: setEmbedFont(true)
             * stores Disabled false, and setOptimizeRes does the same for RemoveUselessResoure.
             */
            public void setEmbedFont(boolean embedFont) {
                this.OptimizeFont.Disabled = !embedFont;
            }

            public void setOptimizeRes(boolean embedFont) {
                this.RemoveUselessResoure.Disabled = !embedFont;
            }


            /**
             * A non-static inner class, so instances exist only through an Input. Its constructor
             * sets Disabled to false, meaning a new switch starts enabled until the Input
             * constructor changes it.
             */
            class DisabledSwitch {
                boolean Disabled;

                public DisabledSwitch() {
                    this.Disabled = false;
                }
            }

            class EmbedFontConfig extends DisabledSwitch {
                /**
                 * Fixed at "All", since nothing in this class changes it.
                 */
                String EmbedFontStrategy = "All";

            }

            class ReduceImage extends DisabledSwitch {
                int DPI = 100;
            }


        }
    }

    public static class DocSplit {
        public static final class Input {
            private String FilePath;
            private String Range;
            /**
             * Has no setter, so every DocSplit request carries "Range" alongside the caller's
             * Range string.
             */
            private String RangeType = "Range";

            public void setFilePath(String filePath) {
                this.FilePath = filePath;
            }

            public void setRange(String range) {
                this.Range = range;
            }
        }
    }

    public static class CreateDocument {
        public static final class Input {
            /**
             * PageCount, Width and Height start at 0 until set; getCount and setCount read and
             * write PageCount.
             */
            private int PageCount;
            private float Width;
            private float Height;

            public int getCount() {
                return PageCount;
            }

            public float getHeight() {
                return Height;
            }

            public float getWidth() {
                return Width;
            }

            public void setCount(int count) {
                this.PageCount = count;

            }

            public void setHeight(float height) {
                this.Height = height;
            }

            public void setWidth(float height) {
                this.Width = height;
            }
        }
    }

    public static class CustumMetaData {
        public static final class Input {
            public Map<String, String> CustomMetaDatas;
        }

        public static final class Output {
            /**
             * Holds values as Object, so a reply value need not be a string, unlike the Input map.
             */
            public Map<String, Object> CustomMetaDatas;
        }
    }

    public static class GISAzimuth {
        public static final class Output {
            public double Azimuth1;
            public double Azimuth2;
        }
    }

    public static class GISArea {
        public static final class Input {
            /**
             * Starts as an empty list so callers can add points without creating it.
             */
            public List<PointF> PointArray = new ArrayList<>();
        }
    }

    public static class GISBoundary {
        public static final class Output {
            /**
             * A non-static inner class, so a Bound can only be created through an Output instance.
             */
            public class Bound {
                public float Left;
                public float Right;
                public float Top;
                public float Bottom;
            }

            public Bound Boundary;
        }
    }

    public static class GISLocation {
        public static final class Output {
            public double Latitude;
            public double Longitude;
            public double Altitude;
        }
    }

    public static class OpenDocument {
        public static final class PathInput {
            private List<String> FilePathList;

            /**
             * Keeps the caller's list itself rather than a copy, so later changes to that list
             * show up here.
             */
            public void setFilePathList(List<String> list) {
                this.FilePathList = list;
            }
        }

        public static final class Input {
            private String FileType;

            private String RandKey;

            public String getFileType() {
                return FileType;
            }

            public String getPassword() {
                return SecPassword;
            }

            public String getRandkey() {
                return RandKey;
            }

            @SerializedName("Password")
            private String SecPassword;
            private String SeedKey;

            public void setFileType(String filetype) {
                this.FileType = filetype;
            }

            public void setPassword(String password) {
                this.SecPassword = password;
            }

            public void setRandkey(String randkey) {
                this.RandKey = randkey;
            }

        }
    }

    public static class GetActions {
        public static final class Output {
            List<GraphicUnit> Appearance;

            public List<GraphicUnit> getAppearance() {
                return Appearance;
            }
        }
    }


    public static class ExportToBuffer {
        public static final class Input {
            /**
             * Fixed at "PDF" with no setter.
             */
            private String YDocType = "PDF";


            /**
             * true selects the "All" strategy, and false clears it back to null.
             */
            public void setEmbedFont(boolean embedFont) {
                if (embedFont) {
                    this.EmbedFontStrategy = "All";
                } else {
                    this.EmbedFontStrategy = null;
                }
            }


            private String EmbedFontStrategy = null;
        }
    }


    public static class GetFontList {
        public static final class Output {
            public List<OFDFont> Fonts;
        }
    }


    public static class ExportToFile {
        public static final class Input {
            /**
             * Both options stay off unless set: no embed strategy and no boundary clipping.
             */
            private String EmbedFontStrategy = null;
            private boolean UseBoundaryAsClip = false;


            public void setEmbedFont(boolean embedFont) {
                if (embedFont) {
                    this.EmbedFontStrategy = "All";
                } else {
                    this.EmbedFontStrategy = null;
                }
            }

            public void setUseBoundaryAsClip(boolean userBoundaryAsClip) {
                this.UseBoundaryAsClip = userBoundaryAsClip;
            }

        }
    }

    public static class ReplaceAreaText {
        public static final class Input {
            public List<OFDRectF> BoundaryArray;
        }
    }

    public static class ReplaceText {

        public static final class Input {
            private String Keywords;

            public void setKeywords(String keywords) {
                this.Keywords = keywords;
            }

            public void setReplaceWords(String replaceWords) {
                this.ReplaceWords = replaceWords;
            }

            private String ReplaceWords;

        }
    }

    public static class SearchText {
        public static final class Output {
            List<SearchTextLine> SearchResult;

            /**
             * Returns the stored list itself, not a copy.
             */
            public List<SearchTextLine> getSearchList() {
                return SearchResult;
            }

        }

        public static final class Input {
            /**
             * By default the search runs from page index 0 with EndPageIndex -1, every option off
             * and IgnoreChars empty. Context has no setter and stays false.
             */
            private String IgnoreChars = "";

            private boolean CaseSensitive;

            private boolean WholeWord;
            private boolean SBCSensitive;
            private boolean SkipFooterHeader;
            private int ForceCharDirection;
            private boolean IgnoreSpace;

            private int StartPageIndex;
            private int EndPageIndex = -1;

            private boolean Context = false;

            public void setCaseSensitive(boolean caseSensitive) {
                this.CaseSensitive = caseSensitive;
            }

            public void setEndPageIndex(int endPigeIndex) {
                this.EndPageIndex = endPigeIndex;
            }

            public void setIgnoreSpace(boolean ignoreSpace) {
                this.IgnoreSpace = ignoreSpace;
            }


            public void setSBCSensitive(boolean SBCSensitive) {
                this.SBCSensitive = SBCSensitive;
            }

            public void setSkipFooterHeader(boolean skipFooterHeader) {
                this.SkipFooterHeader = skipFooterHeader;
            }

            public void setStartPageIndex(int startPageIndex) {
                this.StartPageIndex = startPageIndex;
            }


            /**
             * Maps the boolean to ForceCharDirection: true gives 2 and false gives 0. No setter
             * here produces any other value.
             */
            public void setVerticalSearch(boolean verticalSearch) {
                if (verticalSearch) {
                    this.ForceCharDirection = 2;
                } else {
                    this.ForceCharDirection = 0;
                }

            }

            public void setWholeWord(boolean wholeWord) {
                this.WholeWord = wholeWord;
            }
        }
    }


    public static class RotatePage {
        public static final class Input {
            public String getRange() {
                return Range;
            }

            public int getRotate() {
                return Rotate;
            }

            private String Range;
            /**
             * Rotate starts at 0 and Range at null until set.
             */
            private int Rotate = 0;

            public void setRange(String range) {
                this.Range = range;
            }

            public void setRotate(int rotate) {
                this.Rotate = rotate;
            }
        }
    }

    public static class InsertDocument {
        public static final class Input {
            public void setFileType(String fileType) {
                this.FileType = fileType;
            }

            public void setInsertToIndex(int insertToIndex) {
                this.InsertToIndex = insertToIndex;
            }

            /**
             * Writes IndexRange, so the value is sent under the IndexRange key, not PageRange.
             */
            public void setPageRange(String pageRange) {
                this.IndexRange = pageRange;
            }

            /**
             * By default all pages of an OFD file are inserted at index -1 with every Merge flag
             * on. The Merge flags and UsingTitleAsOutline have no setters, so they keep these
             * values.
             */
            private String FileType = "OFD";
            private int InsertToIndex = -1;
            private String IndexRange = "all";
            private boolean MergeContent = true;
            private boolean MergeAnnot = true;
            private boolean MergeTemplate = true;
            private boolean MergeOFDXML = true;
            private boolean MergeForms = true;
            private boolean MergeSignatures = true;
            private boolean MergeAttachments = true;
            private boolean MergeBookmarks = true;
            private boolean MergeCustomTags = true;
            private boolean UsingTitleAsOutline;
        }
    }

    public static class AddResource {
        /**
         * Resource kinds as plain int codes 1 to 3.
         */
        public static final int IMAGE = 1;

        public static final int AUDIO = 2;

        public static final int VIDEO = 3;

    }

    public static class ExportImage {
        public static class Input {
            public void setDPI(int DPI) {
                this.DPI = DPI;
            }

            public void setImageType(String imageType) {
                ImageType = imageType;
            }

            public void setIndexRange(String indexRange) {
                IndexRange = indexRange;
            }

            public void setScale(float scale) {
                this.Scale = scale;
            }

            /**
             * Defaults are JPG at 96 DPI, scale 1.0, BGR24, with OFD as XDocType and IMAGE as
             * YDocType; IndexRange and NumberRange stay null unless set.
             */
            String ImageType = "JPG";


            String IndexRange;
            String DIBFormat = "BGR24";
            String YDocType = "IMAGE";
            String XDocType = "OFD";
            float Scale = 1.0F;
            int DPI = 96;

            /**
             * ORs the flags into the RenderContents mask. false gives all seven bits, 0x7F (127);
             * true leaves out RC_AnnotsContent and gives 0x7D (125).
             */
            public static int renderConfig(boolean isJniVersionLower) {
                if (isJniVersionLower) {
                    return RC_PageContent | RC_SealsContent | RC_TemplatesContent | RC_RectMaskContent | RC_RevisionsContent | RC_WatermarkContent;
                } else {
                    return RC_PageContent | RC_AnnotsContent | RC_SealsContent | RC_TemplatesContent | RC_RectMaskContent | RC_RevisionsContent | RC_WatermarkContent;
                }
            }

            /**
             * Each flag is a distinct bit so they combine with OR. Being static, they are left out
             * when Gson serializes an instance.
             */
            public static final int RC_PageContent = 0x0001;
            public static final int RC_AnnotsContent = 0x0002;
            public static final int RC_SealsContent = 0x0004;
            public static final int RC_TemplatesContent = 0x0008;
            public static final int RC_RectMaskContent = 0x0010;
            public static final int RC_RevisionsContent = 0x0020;
            public static final int RC_WatermarkContent = 0x0040;

            /**
             * Set once at construction from renderConfig(false), so annotations are included by
             * default; there is no setter in this class.
             */
            private int RenderContents = renderConfig(false);
            private String NumberRange;
        }

        public static final class ImageSingle extends Input {
            public String FileName = "$$FileName_$$Number";


            /**
             * Appends the suffix, so "page" becomes "page_$$Number", while setFileName stores the
             * name unchanged.
             */
            public void setFileNameAndNumber(String fileName) {
                this.FileName = fileName + "_$$Number";
            }

            public void setFileName(String fileName) {
                this.FileName = fileName;
            }
        }


        public final static class ImageLong extends Input {
            /**
             * BackColor starts at 0 and Alignment at "Center"; both are public and set directly.
             */
            public int BackColor;
            public String Alignment = "Center";
        }
    }

    public static class AddAttachment {
        public static final class Input {
            public String FileName;
            public String Format;
            public boolean Visible;
            public long Size;
            public String Title;
        }

    }


    public static class GetAttachmentInfo {
        public static final class Output {

            List<Attachment> Attachments;

            public List<Attachment> getAttachments() {
                return Attachments;
            }

        }
    }

    public static class ExportAttachment {
        public static final class Input {
            /**
             * Index is passed as a string, and both values are fixed at construction because there
             * are no setters.
             */
            public Input(String Index, String FileName) {
                this.Index = Index;
                this.FileName = FileName;
            }

            private String Index;
            private String FileName;
        }
    }

    public static class OFDA {
        public static class OFD2OFDAInput {
            public boolean IsMergeMultiDoc;
            public String OutputDirectory;
            public boolean UseExternalAttachment;
            /**
             * Default white lists; PubKeyCertificateWhiteList holds one empty string rather than
             * being an empty array.
             */
            public String[] AttachmentRetainWhiteList = {"doc", "jpg"};
            public String[] PubKeyCertificateWhiteList = {""};
        }

        public static class CheckInput {
            private CheckSign CheckSign;
            private CheckAttach CheckAttachmentRetain;
            private CheckEmbeddedFont CheckEmbeddedFont;
            private boolean IsCheckDocStandard;

            /**
             * Each check group is created only when its flag is true and otherwise stays null.
             * checkCert is ignored unless checkSign is true, so (false, true, ...) leaves
             * CheckSign null. A null white list keeps the group's default list instead of clearing
             * it, and checkDocStandard is copied as given.
             */
            public CheckInput(boolean checkSign, boolean checkCert, String[] certWhiteList, boolean checkAttach,
                    String[] attachWhiteList, boolean checkFont, String[] fontWhiteList, boolean checkDocStandard) {
                if (checkSign) {
                    this.CheckSign = new CheckSign();
                    this.CheckSign.IsCheck = true;
                    if (checkCert) {
                        this.CheckSign.CheckPubKeyCertificate = new CheckSign.CheckCert();
                        CheckSign.CheckCert cert = this.CheckSign.CheckPubKeyCertificate;
                        cert.IsCheck = true;
                        if (certWhiteList != null) {
                            cert.PubKeyCertificateWhiteList = certWhiteList;
                        }
                    }
                }
                if (checkAttach) {
                    this.CheckAttachmentRetain = new CheckAttach();
                    this.CheckAttachmentRetain.IsCheck = true;
                    if (attachWhiteList != null) {
                        this.CheckAttachmentRetain.AttachmentRetainWhiteList = attachWhiteList;
                    }
                }
                if (checkFont) {
                    this.CheckEmbeddedFont = new CheckEmbeddedFont();
                    this.CheckEmbeddedFont.IsCheck = true;
                    if (fontWhiteList != null) {
                        this.CheckEmbeddedFont.NonEmbeddedFontWhiteList = fontWhiteList;
                    }
                }
                this.IsCheckDocStandard = checkDocStandard;
            }

            /**
             * The group types are private, so only the CheckInput constructor builds them; their
             * default lists apply whenever the matching white list argument is null.
             */
            private static class CheckSign {
                public CheckCert CheckPubKeyCertificate;
                public boolean IsCheck;

                public static class CheckCert {
                    public boolean IsCheck;
                    public String[] PubKeyCertificateWhiteList = {""};
                }
            }

            private static class CheckAttach {
                public boolean IsCheck;
                public String[] AttachmentRetainWhiteList = {"txt"};
            }

            private static class CheckEmbeddedFont {
                public boolean IsCheck;
                public String[] NonEmbeddedFontWhiteList = {"\u5b8b\u4f53"};
            }
        }
    }

    public static class FileSecType {
        public static final class Output {
            public int SecMode;
            public int SecType;
        }
    }


    public static class GetPageInfo {
        public static final class Input {
            public void setLayerMode(boolean LayerMode) {
                this.LayerMode = LayerMode;
            }

            public void setUseTextPage(boolean UseTextPage) {
                this.UseTextPage = UseTextPage;
            }

            public void setNonTextBox(boolean NonTextBox) {
                this.NonTextBox = NonTextBox;
            }

            public void setAnnotBox(boolean AnnotBox) {
                this.AnnotBox = AnnotBox;
            }

            public void setTextBox(boolean TextBox) {
                this.TextBox = TextBox;
            }

            public void setSealBox(boolean SealBox) {
                this.SealBox = SealBox;
            }



            /**
             * Every flag starts false and has a matching setter.
             */
            boolean UseTextPage = false;

            boolean NonTextBox = false;

            boolean AnnotBox = false;
            boolean TextBox = false;
            boolean SealBox = false;

            boolean LayerMode = false;

        }
    }

    public static class DocumentTextInfo {
        public static final class Input {
            public static class SelectPoint {
                /**
                 * Stores the coordinates as a two-element array [x, y]. The constructor is
                 * package-private, so points are built through Input.
                 */
                SelectPoint(int index, float x, float y) {
                    this.Index = index;
                    this.Point = new float[]{x, y};
                }

                int Index;
                float[] Point;
            }

            public static class Param {
                int SelectMode;
            }

            /**
             * Creates OptionalParam if it is absent, then sets the mode. The constructor always
             * creates one, so after construction this only replaces SelectMode.
             */
            public void setMode(int mode) {
                if (OptionalParam == null) {
                    OptionalParam = new Param();
                }
                this.OptionalParam.SelectMode = mode;
            }

            /**
             * Splits the arguments into start and end points, each pairing an index with its x and
             * y, and always attaches an OptionalParam holding Mode.
             */
            public Input(int StartIndex, int EndIndex, float StartPointX, float StartPointY, float EndPointX, float EndPointY, int Mode) {
                this.StartPoint = new SelectPoint(StartIndex, StartPointX, StartPointY);
                this.EndPoint = new SelectPoint(EndIndex, EndPointX, EndPointY);
                this.OptionalParam = new Param();
                this.OptionalParam.SelectMode = Mode;
            }


            private SelectPoint StartPoint;
            private SelectPoint EndPoint;
            private Param OptionalParam;

        }
    }

    public static class SetToken {
        /**
         * A single lower-case field, unlike the capitalised names elsewhere in this file;
         * serialized it gives the key "token".
         */
        public String token;
    }

}
