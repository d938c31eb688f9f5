package com.dorvador.ofdreader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shared constants of the reader: the folders other apps save documents in (relative to the
 * external storage root), the annotation palettes and widths, the stamp labels, the values sent to
 * the update and feedback server, and a few values shared between screens at run time.
 */
public class ReaderConstants {

    /** Folders other apps receive files in; callers put the storage root in front. */
    public static final String MICRO_MSG_DOWNLOAD_DIR = "/Android/data/com.tencent.mm/MicroMsg/Download";
    public static final String QQ_RECV_DIR = "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
    public static final String TIM_RECV_DIR = "/Android/data/com.tencent.tim/Tencent/TIMfile_recv";
    public static final String QQ_MAIL_DOWNLOAD_DIR = "/Android/data/com.tencent.androidqqmail/files/QQmail/Download";
    public static final String NETEASE_MAIL_ATTACHMENT_DIR = "/Android/data/com.netease.mail/files/.attachments";
    public static final String BAIDU_NETDISK_DIR = "/BaiduNetdisk";
    public static final String DINGTALK_DIR = "/DingTalk";
    public static final String DOWNLOAD_DIR = "/Download";

    /** Header and parameter values of the update and feedback requests (no account is used). */
    public static final String USER_ID = "";
    public static final String ACCOUNT_NAME = "";
    public static final String PHONE_NUMBER = "3.5.08";
    public static final String OS_NAME = "android";
    public static final String DEVICE_TYPE = "ofdreader";

    /**
     * The update and feedback server's url as the code names it, unless the system property
     * ofdreader.server (e.g. http://127.0.0.1:8080) points the app at another machine: then its
     * scheme and host are that base's, the path and query stay.
     */
    public static String server(String url) {
        String base = System.getProperty("ofdreader.server");
        return base == null ? url : base + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * Set while ImportFileActivity opens a tapped file, so further taps are ignored until the
     * reader is up.
     */
    public static boolean IS_DEBUG_MODE = false;

    /** The calling app of a document opened through the READER action, to hand the result back. */
    public static String thirdPackageName;
    public static String uriMD5;
    public static String openFilePath;

    /** The last picture file announced to the media scanner, and the total size announced. */
    public static String CACHE_DIR;
    public static String FILES_DIR;
    public static long LAST_UPDATE_TIME;

    /** Highlight and shape (rectangle, ellipse) colours. */
    public static final int[] HIGHLIGHT_COLORS = {0xFFFFE500, 0xFF7CF050, 0xFF5AC8FA, 0xFFFF8AD8, 0xFFFF3B30, 0xFFFF9500};
    /** Underline, strike-out and wavy-line colours. */
    public static final int[] LINE_COLORS = {0xFF000000, 0xFF1E6FFF, 0xFFFF3B30, 0xFF34C759, 0xFFFF9500, 0xFFAF52DE};
    /** Text annotation colours. */
    public static final int[] PEN_COLORS = {0xFFFF3B30, 0xFFFF9500, 0xFFFFCC00, 0xFF34C759, 0xFF1E6FFF, 0xFF000000};
    /** Straight line and arrow colours. */
    public static final int[] RECTANGLE_COLORS = {0xFF000000, 0xFF1E6FFF, 0xFF34C759, 0xFFFF9500, 0xFFFF3B30, 0xFFAF52DE};
    /** Pen and pencil colours; AnnotationSetDialog replaces the array with the user's own list. */
    public static int[] STRAIGHT_LINE_COLORS = {0xFF000000, 0xFFFF3B30, 0xFF1E6FFF, 0xFF34C759, 0xFFFF9500, 0xFFAF52DE};
    /** Watercolour pen colours. */
    public static final int[] TEXT_COLORS = {0xFF000000, 0xFFFF3B30, 0xFF1E6FFF, 0xFF34C759, 0xFFFFCC00, 0xFFAF52DE};
    /**
     * The colour dialog's palette, by index: 0-14 a row of plain colours, 15-134 a grid of 10 rows
     * by 12 hues (MatrixView), light tints first, then darker shades.
     */
    public static final int[] PALETTE_COLORS = palette();

    /** Soft pen widths in millimetres. */
    public static final float[] ALPHA_LEVELS = {0.5f, 1.0f, 1.5f, 2.0f};
    /** Hard pen widths in millimetres. */
    public static final float[] BRUSH_ALPHAS = {0.3f, 0.5f, 0.8f, 1.0f, 1.5f, 2.0f};
    /** The iFlytek pen's width levels; each level is its own position in the list (four icons). */
    public static final int[] ARROW_TYPES = {0, 1, 2, 3};

    /** Names of the annotation modes, at index mode - 1. */
    public static final String[] ANNOTATION_LABELS = {"高亮", "下划线", "删除线", "波浪线", "", "", "画笔", "矩形", "椭圆",
            "直线", "箭头", "橡皮擦", "", "", "", "", "", "", "", "", "", "", "", "", "", "图片", "文本", "印章", "签名",
            "", "", "", "", "钢笔", "铅笔", "", "水彩笔"};

    /** Titles of the standard stamps and of the dynamic (name and date) stamps. */
    public static final String[] DOC_STATUS_LABELS = {"已审核", "已批准", "已签收", "已阅", "已完成", "作废", "草稿", "机密"};
    public static final String[] DOC_STATUS_SHORT_LABELS = {"已审核", "已批准", "已阅", "同意"};

    /**
     * Dash patterns in millimetres by position; 0 is the solid line (no pattern), so a lookup past
     * the last position gives null as well.
     */
    public static Map<Integer, float[]> getDashPatterns() {
        Map<Integer, float[]> patterns = new LinkedHashMap<>();
        patterns.put(0, null);
        patterns.put(1, new float[]{1, 1});
        patterns.put(2, new float[]{2, 1});
        patterns.put(3, new float[]{4, 2});
        patterns.put(4, new float[]{4, 1, 1, 1});
        patterns.put(5, new float[]{6, 2, 2, 2});
        return patterns;
    }

    /** The Chinese font size names, largest first, with their sizes in points. */
    public static LinkedHashMap<String, Float> getFontSizes() {
        LinkedHashMap<String, Float> sizes = new LinkedHashMap<>();
        String[] names = {"初号", "小初", "一号", "小一", "二号", "小二", "三号", "小三", "四号", "小四", "五号", "小五", "六号", "小六", "七号", "八号"};
        float[] points = {42, 36, 26, 24, 22, 18, 16, 15, 14, 12, 10.5f, 9, 7.5f, 6.5f, 5.5f, 5};
        for (int i = 0; i < names.length; i++) {
            sizes.put(names[i], points[i]);
        }
        return sizes;
    }

    private static int[] palette() {
        int[] plain = {0xFF000000, 0xFF404040, 0xFF808080, 0xFFC0C0C0, 0xFFFFFFFF, 0xFFFF0000, 0xFFFF8000, 0xFFFFFF00,
                0xFF00C000, 0xFF00FFFF, 0xFF0000FF, 0xFF8000FF, 0xFFFF00FF, 0xFF804000, 0xFFFFC0CB};
        int[] colors = new int[plain.length + 10 * 12];
        System.arraycopy(plain, 0, colors, 0, plain.length);
        for (int row = 0; row < 10; row++) {
            // rows 0-4: tints from pale to full colour; rows 5-9: shades towards dark
            float saturation = row < 5 ? (row + 1) / 5f : 1f;
            float value = row < 5 ? 1f : 1f - (row - 4) * 0.15f;
            for (int column = 0; column < 12; column++) {
                colors[plain.length + row * 12 + column] = hsv(column * 30, saturation, value);
            }
        }
        return colors;
    }

    private static int hsv(float hue, float saturation, float value) {
        float c = value * saturation;
        float x = c * (1 - Math.abs((hue / 60f) % 2 - 1));
        float m = value - c;
        float[][] sectors = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
        float[] rgb = sectors[(int) (hue / 60) % 6];
        return 0xFF000000 | Math.round((rgb[0] + m) * 255) << 16 | Math.round((rgb[1] + m) * 255) << 8 | Math.round((rgb[2] + m) * 255);
    }
}
