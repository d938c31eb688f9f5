package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.cmd.Dom;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.graphic.OFDPath;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.PagePart;
import com.dorvador.ofdview.tools.OfdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * J07: the annotation bar's pen, text box and shapes make annotations that the bar's save writes into
 * the file.
 */
@RunWith(RobolectricTestRunner.class)
public class J07AnnotateTest {
    @Before
    public void setUp() {
        OfdApi.inited = true;
        OpenedReader.grantStart();
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    @Test
    public void penStrokeIsSavedWithTheFileAndReadBack() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.tap(R.id.actionAnnotation);
        Screen.touch(reader.activity.findViewById(R.id.annotationWrite));
        OpenedReader.settle();
        assertEquals(34, reader.view.getMode());
        Screen.touch(reader.activity.findViewById(R.id.adsorptionView).findViewById(R.id.color)); // the pen's colour and width sheet
        Dialog sheet = ShadowDialog.getLatestDialog();
        View window = sheet.getWindow().getDecorView();
        SeekBar penWidth = sheet.findViewById(R.id.penSeekbar);
        int[] at = new int[2];
        penWidth.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            OpenedReader.touch(window, action, window.getWidth() * 0.8f, at[1] + penWidth.getHeight() / 2f); // a finger at four fifths of the sheet
        }
        assertEquals(80, penWidth.getProgress(), 5);
        sheet.dismiss();
        assertFalse(reader.view.canUndo()); // nothing to undo yet
        reader.stroke(100, 150, 180, 200);
        assertTrue(reader.view.isModified());
        assertTrue(reader.view.canUndo());

        Screen.touch(reader.activity.findViewById(R.id.control_ofd_annotation_layout).findViewById(R.id.save));
        OpenedReader.settle();
        // leaving the annotation bar keeps the document on screen
        Screen.touch(reader.activity.findViewById(R.id.control_ofd_annotation_layout).findViewById(R.id.back));
        OpenedReader.settle();
        assertFalse(reader.view.getCacheManager().getAllParts().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the bar has slid away
        reader.tap(R.id.actionAnnotation); // opened again, it has its tabs
        Screen.touch(reader.activity.findViewById(R.id.annotationGraphics));
        reader.activity.finish();

        OpenedReader again = OpenedReader.open(file);
        assertEquals(1, again.view.getAnnotCountOnPage(0));
        assertEquals("Path", again.view.getAnnotations(0).get(0).getType());
    }

    @Test
    public void waterPenTouchedInTheWriteToolsShowsItsOwnIcon() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "water.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.tap(R.id.actionAnnotation);
        Screen.touch(reader.activity.findViewById(R.id.annotationWrite));
        RecyclerView tools = reader.activity.findViewById(R.id.adsorptionView).findViewById(R.id.recyclerView);
        Screen.touch(tools.getChildAt(1)); // 钢笔, 水彩笔, 橡皮擦
        assertEquals(37, reader.view.getMode());
        ImageView icon = tools.getChildAt(1).findViewById(R.id.imageView);
        assertEquals(R.drawable.menu_water_pen_select, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void penTouchedInTheRecentToolsShowsItsSettingsAndEraser() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recent.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.tap(R.id.actionAnnotation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the bar has slid in
        View bar = reader.activity.findViewById(R.id.control_ofd_annotation_layout);
        GridView recent = bar.findViewById(R.id.recently_annotation_gridView);
        Screen.touch(recent.getChildAt(0)); // the pen, first of the recent tools
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the grid's click follows the press
        assertEquals(34, reader.view.getMode());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.check_eraser).getVisibility());
        Screen.touch(bar.findViewById(R.id.img_set_attr)); // its colour and width settings
        OpenedReader.settle();
        assertTrue(reader.activity.getSupportFragmentManager().findFragmentByTag("AnnotationSetDialog") != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor's lines are measured with real fonts
    public void textBoxAndLineAreSavedWithTheFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "boxes.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        typedTextBox(reader, "会议纪要");
        OpenedReader.settle();
        // 图形 → 直线, drawn after a long press as the reader's tools start
        pick(reader, R.id.annotationGraphics, 2);
        assertEquals(10, reader.view.getMode());
        reader.stroke(70, 280, 140, 330, 700);
        Screen.touch(reader.activity.findViewById(R.id.control_ofd_annotation_layout).findViewById(R.id.save));
        OpenedReader.settle();
        reader.activity.finish();

        Map<String, String> kept = new TreeMap<>();
        for (OFDAnnotation a : OpenedReader.open(file).view.getAnnotations(0)) {
            kept.put(a.getSubtype(), a.getParameters().get("text"));
        }
        assertEquals("{FreeText=会议纪要, Line=null}", kept.toString());
    }

    @Test
    public void penStrokeOnPage2AfterTheJumpIsSavedAsOnePathWhereTheFingerWent() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "three.ofd");
        OfdFixture.writeThreePages(file);
        OpenedReader reader = OpenedReader.open(file);
        jumpToPage2(reader);
        reader.tap(R.id.actionAnnotation);
        Screen.touch(reader.activity.findViewById(R.id.annotationWrite));
        float[] finger = {30, 40, 130, 90}; // on page 2, in page units
        reader.view.getPageMatrix(1).mapPoints(finger);
        reader.stroke(finger[0], finger[1], finger[2], finger[3]);
        Screen.touch(reader.activity.findViewById(R.id.control_ofd_annotation_layout).findViewById(R.id.save));
        OpenedReader.settle();
        reader.activity.finish();

        OFDAnnotation saved = OpenedReader.open(file).view.getAnnotations(1).get(0);
        assertEquals(1, saved.getAppearance().size());
        OFDRectF box = saved.getBoundary(); // from where the finger went down to where it lifted
        assertEquals("30 40 130 90", Math.round(box.left) + " " + Math.round(box.top) + " " + Math.round(box.right) + " " + Math.round(box.bottom));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor's lines are measured with real fonts
    public void textBoxOnPage2AfterTheJumpHasItsEditorOnItsFrame() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "scrolled.ofd");
        OfdFixture.writeThreePages(file); // three A4 pages, taller than the screen, so that going to page 2 scrolls
        OpenedReader reader = OpenedReader.open(file);
        jumpToPage2(reader);
        assertTrue(reader.view.getOfdViewCore().getCurrentYOffset() < -500);
        typedTextBox(reader, "第二页");
        AnnotationModel box = reader.view.getAnnotationModel();
        RectF frame = OfdUtils.toRectF(box.getBoundary());
        reader.view.getPageMatrix(1).mapRect(frame); // where the box's frame is drawn on the view
        int[] view = new int[2];
        int[] editor = new int[2];
        reader.view.getLocationOnScreen(view);
        box.getEditText().getLocationOnScreen(editor);
        assertEquals(1, box.getPage());
        assertEquals(frame.left, editor[0] - view[0], 2);
        assertEquals(frame.top, editor[1] - view[1], 2);
    }

    @Test
    public void lineDrawnUpRightRisesInItsSavedAppearance() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rising.ofd");
        OpenedReader reader = drawnLine(file, new float[]{40, 200, 140, 120}); // from lower left to upper right
        Screen.touch(reader.activity.findViewById(R.id.control_ofd_annotation_layout).findViewById(R.id.save));
        OpenedReader.settle();
        reader.activity.finish();

        OFDAnnotation saved = OpenedReader.open(file).view.getAnnotations(0).get(0);
        assertEquals("M 0.000 80.000 L 100.000 0.000", ((OFDPath) saved.getAppearance().get(0)).getPathData());
    }

    @Test
    public void lineDrawnIsReportedAsAnAddedAnnotation() throws Exception {
        OpenedReader reader = drawnLine(new File(RuntimeEnvironment.getApplication().getFilesDir(), "reported.ofd"), new float[]{40, 120, 140, 200});
        ShadowLog.clear();
        Dom.isLogger = true;
        try {
            com.dorvador.ofdreader.util.OfdUtils.exportAnnotationEvents(reader.view, reader.view.getRecoverManager().getUndoOperations());
        } finally {
            Dom.isLogger = false;
        }
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Logger")) {
            events.append(item.msg);
        }
        assertTrue(events.toString(), events.toString().contains("upEvent: \nAnnotAdd:{name:SL."));
    }

    /** The annotation bar's 插入 → 文本: a tap on the page opens a text box; a tap into it brings the keyboard. */
    private static void typedTextBox(OpenedReader reader, String text) throws Exception {
        reader.tap(R.id.actionAnnotation);
        pick(reader, R.id.annotationInsert, 0);
        OpenedReader.tapAt(reader.view, 150, 200);
        View box = reader.view.getAnnotationModel().getEditText();
        OpenedReader.tapAt(box, 5, 5);
        box.findFocus().onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    /** 批注 → 图形 → 直线 on the two-page fixture (unless the file is written already): a line drawn between the first two points, page 1's units mapped to the view. */
    private static OpenedReader drawnLine(File file, float[] line) throws Exception {
        if (!file.exists()) {
            OfdFixture.writeTwoPages(file);
        }
        OpenedReader reader = OpenedReader.open(file);
        reader.tap(R.id.actionAnnotation);
        pick(reader, R.id.annotationGraphics, 2);
        reader.view.getPageMatrix(0).mapPoints(line);
        reader.stroke(line[0], line[1], line[2], line[3], 700);
        return reader;
    }

    /** The page number's jump dialog, to page 2. */
    private static void jumpToPage2(OpenedReader reader) {
        Screen.touch(reader.activity.findViewById(R.id.page_nb));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the dialog brings the keyboard after 300 ms
        DialogFragment jump = (DialogFragment) reader.activity.getSupportFragmentManager().findFragmentByTag("JumpPageDialog");
        ((EditText) jump.getDialog().findViewById(R.id.et)).setText("2");
        Screen.touch(jump.getDialog().findViewById(R.id.jump));
    }

    /** A tool of the annotation bar: the group's tab, then the item at position in its panel. */
    private static void pick(OpenedReader reader, int group, int position) throws Exception {
        Screen.touch(reader.activity.findViewById(group));
        RecyclerView items = reader.activity.findViewById(R.id.adsorptionView).findViewById(R.id.recyclerView);
        assertEquals(items.getAdapter().getItemCount(), items.getChildCount()); // every tool of the panel is on screen
        Screen.touch(items.getChildAt(position));
        OpenedReader.settle();
    }

    @Test
    public void tappingASavedStrokeOffersDeleteWhichRemovesIt() throws Exception {
        OpenedReader reader = tappedSavedStroke(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tapped.ofd"));
        Screen.touch(menuItem(reader, "删除"));
        assertEquals(0, reader.view.getAnnotCountOnPage(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the line is looked for where the view draws it
    public void aSavedLineDeletedFromItsMenuLeavesTheScreen() throws Exception {
        float[] line = {40, 150, 160, 150, 100, 150}; // its ends, then its middle
        OpenedReader reader = savedLine(new File(RuntimeEnvironment.getApplication().getFilesDir(), "struck.ofd"), line);
        ThreadPoolExecutor drawing = (ThreadPoolExecutor) reader.view.getOfdViewCore().getExecutorService();
        assertTrue(Screen.inkAround(reader.view, line[4], line[5]) > 0);
        OpenedReader.tapAt(reader.view, line[4], line[5]);
        Screen.touch(menuItem(reader, "删除"));
        OpenedReader.await(() -> drawing.getActiveCount() == 0);
        assertEquals(0, reader.view.getAnnotCountOnPage(0));
        assertEquals(0, Screen.inkAround(reader.view, line[4], line[5]));
    }

    /** A saved pen stroke on the two-page fixture, tapped in reading mode so that its menu shows. */
    private static OpenedReader tappedSavedStroke(File file) throws Exception {
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.savedStroke(100, 150, 180, 200);
        OpenedReader.tapAt(reader.view, 140, 175); // a tap on the stroke
        return reader;
    }

    @Test
    public void longPressOnTextOffersHighlightWhichAddsIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "marked.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        float[] text = reader.view.getOfdViewCore().getPageCoordinates(1, 40, 35); // in page 2's "Hello OFD world"
        long t = SystemClock.uptimeMillis();
        reader.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, text[0], text[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        reader.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, text[0], text[1], 0));
        OpenedReader.settle();
        Screen.touch(menuItem(reader, "高亮"));
        OpenedReader.await(() -> reader.view.getAnnotCountOnPage(1) == 1); // saved in the background
        assertEquals("Highlight", reader.view.getAnnotations(1).get(0).getType());
    }

    @Test
    public void colourTouchedInTheColourDialogIsSavedWithTheStroke() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recoloured.ofd");
        OpenedReader reader = tappedSavedStroke(file);
        int red = 0x0000FF; // the engine's 0x00BBGGRR of the palette's 红, its sixth swatch
        assertNotEquals(red, strokeColour(reader));
        recolouredRed(reader);
        // leaving the reader asks whether to save: 保存
        reader.activity.onBackPressed();
        OpenedReader.settle();
        Screen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config));

        assertEquals(red, strokeColour(OpenedReader.open(file)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the line is looked at where the view draws it
    public void aSavedLineRecolouredRedIsDrawnRed() throws Exception {
        float[] line = {40, 150, 160, 150, 100, 150}; // its ends, then its middle
        OpenedReader reader = tappedSavedLine("reddened.ofd", line);
        recolouredRed(reader);
        Bitmap shown = Bitmap.createBitmap(reader.view.getWidth(), reader.view.getHeight(), Bitmap.Config.ARGB_8888);
        reader.view.draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel((int) line[4], (int) line[5]));
    }

    @Test
    public void aSavedLineJustBelowTheTopBarShowsItsMenuBelowItNotUnderTheBar() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "topline.ofd");
        OfdFixture.writeFourPages(file); // taller than the screen, so page 1 starts at the window's top, under the bar
        float[] line = {40, 50, 160, 50, 100, 50}; // its ends, then its middle
        OpenedReader reader = savedLine(file, line);
        OpenedReader.tapAt(reader.view, line[4], line[5]);
        int[] menu = new int[2];
        menuItem(reader, "删除").getLocationInWindow(menu);
        View bar = reader.activity.findViewById(R.id.top_bar);
        int[] barAt = new int[2];
        bar.getLocationInWindow(barAt);
        assertTrue("menu at " + menu[1] + ", line at " + line[5], menu[1] > line[5] && menu[1] >= barAt[1] + bar.getHeight());
    }

    @Test
    public void aSavedLineTappedAfterTheDocumentIsDraggedUpShowsItsMenuJustAboveIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dragged.ofd");
        OfdFixture.writeFourPages(file);
        OpenedReader reader = savedLine(file, new float[]{40, 200, 160, 200});
        View screen = reader.activity.getWindow().getDecorView();
        OpenedReader.touch(screen, MotionEvent.ACTION_DOWN, 200, 800);
        for (int i = 1; i <= 20; i++) { // a finger drag 130 px up, a move every 16 ms, held before it lifts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            OpenedReader.touch(screen, MotionEvent.ACTION_MOVE, 200, 800 - 6.5f * i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        OpenedReader.touch(screen, MotionEvent.ACTION_UP, 200, 670);
        OpenedReader.settle();
        assertTrue(reader.view.getCurrentYOffset() < -100);
        float[] middle = {100, 200}; // the line's middle where the page now shows it
        reader.view.getPageMatrix(0).mapPoints(middle);
        OpenedReader.tapAt(reader.view, middle[0], middle[1]);
        int[] menu = new int[2];
        menuItem(reader, "删除").getLocationInWindow(menu);
        assertTrue("menu at " + menu[1] + ", line at " + middle[1], menu[1] < middle[1] && menu[1] > middle[1] - 100);
    }

    /** The selection's menu 颜色 → 红, the palette's sixth swatch, then the dialog closed. */
    private static void recolouredRed(OpenedReader reader) throws Exception {
        Screen.touch(menuItem(reader, "颜色"));
        RecyclerView swatches = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        Screen.touch(swatches.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.image));
        Screen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close));
    }

    /** A line drawn as drawnLine draws it, saved and the bar left, once the page is drawn again. */
    private static OpenedReader savedLine(File file, float[] line) throws Exception {
        OpenedReader reader = drawnLine(file, line);
        View bar = reader.activity.findViewById(R.id.control_ofd_annotation_layout);
        Screen.touch(bar.findViewById(R.id.save));
        Screen.touch(bar.findViewById(R.id.back));
        ThreadPoolExecutor drawing = (ThreadPoolExecutor) reader.view.getOfdViewCore().getExecutorService();
        OpenedReader.await(() -> drawing.getActiveCount() == 0);
        return reader;
    }

    /** A line saved by savedLine, then tapped at its middle so that its menu shows. */
    private static OpenedReader tappedSavedLine(String name, float[] line) throws Exception {
        OpenedReader reader = savedLine(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), line);
        OpenedReader.tapAt(reader.view, line[4], line[5]);
        return reader;
    }

    private static int strokeColour(OpenedReader reader) {
        return ((OFDPath) reader.view.getAnnotations(0).get(0).getAppearance().get(0)).getStrokeColor().getNativeColor();
    }

    /** A button of the menu the reader shows over the selection; the view lays the menu out as it draws a frame. */
    private static View menuItem(OpenedReader reader, String text) throws Exception {
        View screen = reader.activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        OpenedReader.settle();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void widthSetInTheAppearanceOfASavedLineIsSavedWithIt() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "widened.ofd");
        float[] line = {40, 150, 160, 150, 100, 150}; // its ends, then its middle
        OpenedReader reader = savedLine(file, line);
        OpenedReader.tapAt(reader.view, line[4], line[5]);
        View sheet = widened(reader);
        assertEquals(sheet.getWidth(), sheet.findViewById(R.id.seek_bar).getWidth()); // the width bar spans the screen
        assertEquals("3.0mm", ((TextView) sheet.findViewById(R.id.lw)).getText().toString());
        Screen.touch(sheet.findViewById(R.id.dialog_close));
        // leaving the reader asks whether to save: 保存
        reader.activity.onBackPressed();
        OpenedReader.settle();
        Screen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config));

        OFDAnnotation kept = OpenedReader.open(file).view.getAnnotations(0).get(0);
        assertEquals(3.0f, ((OFDPath) kept.getAppearance().get(0)).getLineWidth(), 0.001f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the line is looked at where the view draws it
    public void aSavedLineWidenedInItsAppearanceIsDrawnWideWhileSelected() throws Exception {
        float[] line = {40, 150, 160, 150, 100, 150}; // its ends, then its middle
        OpenedReader reader = savedLine(new File(RuntimeEnvironment.getApplication().getFilesDir(), "thickened.ofd"), line);
        int thin = Screen.inkAround(reader.view, line[4], line[5]);
        OpenedReader.tapAt(reader.view, line[4], line[5]);
        Screen.touch(widened(reader).findViewById(R.id.dialog_close));
        ThreadPoolExecutor drawing = (ThreadPoolExecutor) reader.view.getOfdViewCore().getExecutorService();
        OpenedReader.await(() -> drawing.getActiveCount() == 0);
        assertTrue(Screen.inkAround(reader.view, line[4], line[5]) > thin * 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the line is looked at where the view draws it
    public void aSavedLineGivenADashInItsAppearanceIsDrawnWithGapsAndKeepsItsColourAndTheDashWhenWidened() throws Exception {
        float[] line = {40, 150, 160, 150, 100, 150}; // its ends, then its middle
        OpenedReader reader = tappedSavedLine("dashed.ofd", line);
        Screen.touch(menuItem(reader, "外观"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("1.0mm", ((TextView) sheet.findViewById(R.id.lw)).getText().toString()); // the line's own width
        GridView dashes = sheet.findViewById(R.id.line_gridView);
        assertEquals(dashes.getChildAt(0).getTop(), dashes.getChildAt(1).getTop()); // side by side, not one narrow column
        Screen.touch(dashes.getChildAt(3)); // the 4-2 dash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the grid takes a tap after its press time
        Screen.touch(sheet.findViewById(R.id.dialog_close));
        Bitmap shown = Bitmap.createBitmap(reader.view.getWidth(), reader.view.getHeight(), Bitmap.Config.ARGB_8888);
        reader.view.draw(new Canvas(shown));
        int gaps = 0; // places along the line with nothing drawn from 2 px above it to 2 px below
        for (int x = (int) line[0] + 5; x < line[2] - 5; x++) {
            boolean blank = true;
            for (int y = (int) line[5] - 2; y <= line[5] + 2; y++) blank &= shown.getPixel(x, y) == Color.WHITE;
            gaps += blank ? 1 : 0;
        }
        assertTrue(gaps > 10);
        OpenedReader.tapAt(reader.view, 300, 700); // off the line, then on it again, and widened
        OpenedReader.tapAt(reader.view, line[4], line[5]);
        Thread.sleep(1100); // 外观 takes one touch a second
        Screen.touch(widened(reader).findViewById(R.id.dialog_close));
        // leaving the reader asks whether to save: 保存
        reader.activity.onBackPressed();
        OpenedReader.settle();
        Screen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config));
        OpenedReader kept = OpenedReader.open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dashed.ofd"));
        assertEquals(0xFF0000, strokeColour(kept)); // still the blue it was drawn in (0x00BBGGRR)
        OFDPath path = (OFDPath) kept.view.getAnnotations(0).get(0).getAppearance().get(0);
        assertEquals(3.0f, path.getLineWidth(), 0.001f);
        assertEquals("[4.0, 2.0]", Arrays.toString(path.getDashPattern()));
    }

    /** The selection's menu 外观, and a finger dragged along its width bar from its start past its end (3.0mm). */
    private static View widened(OpenedReader reader) throws Exception {
        Screen.touch(menuItem(reader, "外观"));
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        SeekBar width = sheet.findViewById(R.id.seek_bar);
        int[] at = new int[2];
        width.getLocationInWindow(at);
        float y = at[1] + width.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, action, at[0] + width.getWidth() * 1.2f * i / 10, y, 0));
        }
        return sheet;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the stroke is looked for where the view draws it
    public void revokeTakesTheStrokeBackBeforeSaving() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "undone.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.tap(R.id.actionAnnotation);
        Screen.touch(reader.activity.findViewById(R.id.annotationWrite));
        OpenedReader.settle();
        reader.stroke(100, 150, 180, 200);
        View bar = reader.activity.findViewById(R.id.control_ofd_annotation_layout);
        Screen.touch(bar.findViewById(R.id.revoke));
        OpenedReader.settle();
        assertFalse(reader.view.canUndo());
        assertTrue(reader.view.canRedo());
        assertEquals(0, Screen.inkAround(reader.view, 140, 175));
        Screen.touch(bar.findViewById(R.id.save));
        OpenedReader.settle();
        reader.activity.finish();

        assertEquals(0, OpenedReader.open(file).view.getAnnotCountOnPage(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the editor's lines are measured with real fonts
    public void editOfASavedTextBoxOpensItsTextAndKeepsTheChange() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rewritten.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        typedTextBox(reader, "First words");
        View bar = reader.activity.findViewById(R.id.control_ofd_annotation_layout);
        Screen.touch(bar.findViewById(R.id.save));
        Screen.touch(bar.findViewById(R.id.back));
        OFDRectF at = reader.view.getAnnotations(0).get(0).getBoundary();
        float[] place = reader.view.getOfdViewCore().getPageCoordinates(0, at.centerX(), at.centerY());
        OpenedReader.tapAt(reader.view, place[0], place[1]); // at once, while the page is drawn again with the box
        ThreadPoolExecutor drawing = (ThreadPoolExecutor) reader.view.getOfdViewCore().getExecutorService();
        OpenedReader.await(() -> drawing.getActiveCount() == 0);
        Screen.touch(menuItem(reader, "编辑"));
        assertEquals("First words", reader.view.getAnnotationModel().getEditText().getText().toString());
        View editor = reader.view.getAnnotationModel().getEditText();
        OpenedReader.tapAt(editor, editor.getWidth() - 1, editor.getHeight() / 2f); // the cursor to the end
        editor.findFocus().onCreateInputConnection(new EditorInfo()).commitText(", more", 1);
        // leaving the reader asks whether to save: 保存
        reader.activity.onBackPressed();
        OpenedReader.settle();
        Screen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_config));

        OFDAnnotation kept = OpenedReader.open(file).view.getAnnotations(0).get(0);
        assertEquals("First words, more", kept.getParameters().get("text"));
    }

    @Test
    public void theToolsSheetOpenWhenTheReaderIsRecreatedClosesAndTheReaderStays() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recreated.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.tap(R.id.actionAnnotation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the bar has slid in
        Screen.touch(reader.activity.findViewById(R.id.control_ofd_annotation_layout).findViewById(R.id.toUp));
        assertTrue(reader.activity.getSupportFragmentManager().findFragmentByTag("annotation") != null);
        OfdActivity again = OpenedReader.recreated(reader.activity);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("annotation"));
        OFDView view = again.findViewById(R.id.ofdView);
        OpenedReader.await(() -> view.getPageCount() == 2); // the document is opened again
        assertEquals(2, view.getPageCount());
    }

    @Test
    public void aToolsSettingsOpenWhenTheReaderIsRecreatedCloseAndTheReaderStays() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.tap(R.id.actionAnnotation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the bar has slid in
        View bar = reader.activity.findViewById(R.id.control_ofd_annotation_layout);
        Screen.touch(((GridView) bar.findViewById(R.id.recently_annotation_gridView)).getChildAt(0)); // the pen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the grid's click follows the press
        Thread.sleep(1001); // MethodCallGuard drops a tap on the button within a second of the last one, also across tests
        Screen.touch(bar.findViewById(R.id.img_set_attr)); // its colour and width settings
        OpenedReader.settle();
        assertTrue(reader.activity.getSupportFragmentManager().findFragmentByTag("AnnotationSetDialog") != null);
        OfdActivity again = OpenedReader.recreated(reader.activity);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("AnnotationSetDialog"));
        OFDView view = again.findViewById(R.id.ofdView);
        OpenedReader.await(() -> view.getPageCount() == 2); // the document is opened again
        assertEquals(2, view.getPageCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the measure is looked for where the view draws it
    public void aDistanceMeasureIsDrawnAsALineBetweenItsPoints() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "measured.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        // 测距 (mode 56) from (40, 150) to (160, 150) on page 1; no tool of the app offers it and the
        // stand-in engine gives no map, so the measure is set as its touch sets it
        AnnotationModel measure = new AnnotationModel(0, 56, Color.BLUE, 1f, 1f, "", "", "");
        measure.setBoundary(new OFDRectF(0, 0, 210, 297));
        measure.getOperatePoints().add(new android.graphics.PointF(40, 150));
        measure.getOperatePoints().add(new android.graphics.PointF(160, 150));
        reader.view.setAnnotationModel(measure);
        float[] middle = {100, 150};
        reader.view.getPageMatrix(0).mapPoints(middle);
        assertTrue(Screen.inkAround(reader.view, middle[0], middle[1]) > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the canvas keeps its real matrix
    public void aPagePartOfAPageWithoutItsSizeLeavesTheCanvasWhereItWas() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sizeless.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        Bitmap tile = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // a part of page 5, which the two-page file has no size for
        reader.view.drawPagePart(canvas, new PagePart(4, tile, null, new OFDRectF(0, 0, 1, 1), false, 0, 1f, 0));
        assertTrue(canvas.getMatrix().isIdentity());
    }
}
