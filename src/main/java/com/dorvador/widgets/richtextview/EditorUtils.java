/*
 * Static helpers for the rich text editor. They convert dp and sp to pixels using display density,
 * read the first clipboard item as text, and show, hide or toggle the soft keyboard through
 * InputMethodManager. They also measure a view from its layout params and test for a single
 * punctuation mark. Two position conversions both read the paragraph list from
 * XEditText.getTextParagraph(): getCursorPoint maps a global line number to (offset inside the
 * paragraph, paragraph index), and getPointOfColumn maps a paragraph-relative offset back to
 * (offset inside the line, global line number).
 */
package com.dorvador.widgets.richtextview;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.Arrays;
import java.util.List;

import richtext.Line;
import richtext.Line2;

public class EditorUtils {
    private static final String TAG = "xUtils";

    /**
     * <p>根据手机的分辨率从 dp 的单位 转成为 px</p>
     **/
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28.0, cast to 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * <p>Get clipboard content </p>
     */
    static String getClipboardText(Context context) {
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns an empty string, never null, when there is no clipboard service, no primary
        // clip, no items, or the first item has no text; only item 0 is ever read.
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            if (clipboard.getPrimaryClip().getItemCount() > 0) {
                CharSequence text = clipboard.getPrimaryClip().getItemAt(0).getText();
                String info = text != null ? text.toString() : "";
                if (!TextUtils.isEmpty(info)) {
                    return info;
                }
            }
        }
        return "";
    }

    /**
     * 根据全局行号计算坐标
     *
     * @param index 全局行号
     * @return 坐标，x为段内位置，y为段落序号
     */
    static Point getCursorPoint(XEditText editText, int index, int layoutWord) {
        List<Line2> list = editText.getTextParagraph();
        for (int i = 0; i < list.size(); i++) {
            Line2 paragraph = list.get(i);
            if (index >= paragraph.getFirstLineNumber() && index <= paragraph.getLastLineNumber()) {
                Point point = new Point();
                point.y = i;
                for (int j = 0; j < paragraph.lines.size(); j++) {
                    if (index == paragraph.lines.get(j).lineNumber) {
                        point.x = paragraph.lines.get(j).getStartIndex() + layoutWord;
                        break;
                    }
                }
                return point;
            }
        }
        return null;
    }

    /**
     * 根据段内坐标计算出全局坐标
     *
     * @param point              段内坐标，y为段落序号
     * @param isPunctuationFront true时包含分段起点，false时包含分段终点
     * @return 全局坐标
     */
    static Point getPointOfColumn(XEditText editText, Point point, boolean isPunctuationFront) {
        // point.y must be a valid paragraph index, otherwise List.get throws.
        Line2 paragraph = editText.getTextParagraph().get(point.y);
        // An empty paragraph (start equals end) maps to column 0 of its first line, whatever
        // point.x is.
        if (paragraph.getStartIndex() == paragraph.getEndIndex()) {
            Point returnPoint = new Point(0, paragraph.getFirstLineNumber());
            return returnPoint;
        }
        for (int i = 0; i < paragraph.lines.size(); i++) {
            Line segment = paragraph.lines.get(i);
            // The two branches differ only at a boundary shared by adjacent lines. Front mode uses
            // [start, end), so an offset at one line's end goes to the next line's start. The
            // other mode uses (start, end], which keeps it at the earlier line's end. With lines
            // [0,10) and [10,20), x = 10 gives column 0 of the second line in front mode, and
            // column 10 of the first line otherwise.
            if (isPunctuationFront) {
                if (segment.getStartIndex() <= point.x && segment.getEndIndex() > point.x) {
                    // segment.getStartIndex()是分段起点座标
                    // segment.getEndIndex()是分段终点座标
                    Point returnPoint = new Point(point.x - segment.getStartIndex(), segment.lineNumber);
                    return returnPoint;
                }
            } else {
                if (segment.getStartIndex() < point.x && segment.getEndIndex() >= point.x) {
                    // segment.getStartIndex()是分段起点座标
                    // segment.getEndIndex()是分段终点座标
                    Point returnPoint = new Point(point.x - segment.getStartIndex(), segment.lineNumber);
                    return returnPoint;
                }
            }
        }
        // Reached when no line covers point.x. Because the lower bound is exclusive in the
        // non-front branch, this includes x equal to the first line's start.
        return null;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 隐藏软件键盘
     */
    public static void hideSoftInput(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Checks whether the text is a single Chinese or English punctuation mark
     */
    public static boolean isPunctuation(String text) {
        // Matches only when the whole string equals one of these ASCII or full-width marks, so
        // "a," or ",," return false. A null or empty string also returns false.
        List<String> str = Arrays.asList(",", "，", "、", ":", "：", "!", "！", ".", "。", "?", "？", ";", "；");
        if (!TextUtils.isEmpty(text)) {
            return str.contains(text);
        }
        return false;
    }

    /**
     * A positive layout width or height is measured EXACTLY. Zero, MATCH_PARENT and WRAP_CONTENT
     * (the last two are negative) fall back to UNSPECIFIED, so the view reports its natural size.
     * A view without params is treated as wrap content on both axes.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int widthSpec = 0;
        if (lp.width > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        int heightSpec = 0;
        if (lp.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        view.measure(widthSpec, heightSpec);
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    public static void showSoftInput(View editText) {
        try {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            // restartInput follows the show so the input method reconnects to this view; any
            // exception from either call is swallowed.
            imm.restartInput(editText);
        } catch (Exception e) {

        }
    }

    /**
     * <p>根据手机的分辨率从 sp 的单位 转成为 px（像素）</p>
     */
    static int sp2px(Context context, float spValue) {
        // scaledDensity also includes the user's font-size setting, unlike the density used by
        // dp2px.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
