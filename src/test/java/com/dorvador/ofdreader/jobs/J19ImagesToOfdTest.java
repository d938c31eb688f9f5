/*
 * Turns pictures into a two-page OFD under Robolectric with native graphics. Two PNGs are inserted
 * into MediaStore, and the home screen's floating button opens the menu entry that starts the
 * image selector. Both pictures are ticked there, and the editor saves them as a document that
 * must open with two pages. setUp sets OfdApi.inited and Dom.appContext and gives the app mounted
 * external storage with all-files access. tearDown clears the flag again. waitFor polls on the
 * test thread and is also imported by J20 and J21. Each screen is built from the intent taken off
 * the application's started-activity queue.
 */
package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.ImageEditorActivity;
import com.dorvador.ofdreader.activity.ImageSelectorActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.cmd.Dom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J19: pictures picked from the device's MediaStore become one OFD document, a page per picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J19ImagesToOfdTest {
    /**
     * One Application instance serves as content resolver, permission holder and activity-start
     * queue for every step.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as the app has it once Dom.setLicense and Document's licence check have passed
        OfdApi.inited = true;
        Dom.appContext = app;
        // all-files access, as PermissionUtils asks for on Android 11+
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    /** Runs the main looper (its clock too) until done holds, while the app's worker threads go on. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 10-second deadline is measured on the wall clock, not the looper's clock, which
        // idleFor moves by itself.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // The test fails once the deadline passes with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass advances the main looper's clock by 10 ms and runs whatever falls due. It
            // then sleeps 10 real ms so background threads can finish and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** A picture saved into the device's MediaStore, as a camera app saves one. */
    private void picture(String name, int width, int height) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        // The row lands under DCIM/Camera with a PNG MIME type, where the selector is expected to
        // find it.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // The DATA column is read back for the file path the store keeps for the new row, and the
        // picture bytes are written there. The cursor closes with the try block.
        try (Cursor row = app.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            file = new File(row.getString(0));
        }
        // The store only records the path, so its folders may not exist yet.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap of the requested size is written as PNG. PNG is lossless, so the
            // quality value of 100 has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Touches the tick of a grid cell once its picture shows, a square that fills the cell, with the tick on its corner. */
    private static void pick(View cell) throws InterruptedException {
        ImageView picture = cell.findViewById(R.id.iv_image);
        // The thumbnail loads asynchronously, and measuring before it shows would check an empty
        // view.
        waitFor(() -> picture.getDrawable() != null);
        View tick = cell.findViewById(R.id.iv_select);
        Rect shown = new Rect(), tickShown = new Rect();
        picture.getGlobalVisibleRect(shown);
        tick.getGlobalVisibleRect(tickShown);
        // The picture must span the cell's full width minus its horizontal padding.
        assertEquals(cell.getWidth() - cell.getPaddingLeft() - cell.getPaddingRight(), shown.width());
        assertEquals(shown.width(), shown.height());
        // The tick must lie inside the picture, sharing its top edge and its right edge.
        assertTrue("tick " + tickShown + " on the picture's corner " + shown, shown.contains(tickShown) && tickShown.top == shown.top && tickShown.right == shown.right);
        Screen.touch(tick);
    }

    @Test
    public void twoPicturesBecomeATwoPageOfd() throws Exception {
        // One landscape picture (400 × 300) and one portrait picture (300 × 400) become the two
        // pages.
        picture("a.png", 400, 300);
        picture("b.png", 300, 400);
        // home's + popup, 图片转OFD
        Activity home = Robolectric.buildActivity(RecentlyReadActivity.class, new Intent()).setup().get();
        Screen.touch(home.findViewById(R.id.floatingButton));
        Screen.touch(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.imageOFD));
        // getNextStartedActivity removes the intent from the queue, so later calls see only newer
        // starts.
        Intent toSelector = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), toSelector.getComponent().getClassName());
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, toSelector).setup().get();
        RecyclerView grid = selector.findViewById(R.id.rv_image);
        waitFor(() -> grid.getChildCount() == 2);
        // Confirm stays disabled while nothing is picked.
        assertFalse(selector.findViewById(R.id.btn_confirm).isEnabled());
        assertEquals(selector.findViewById(R.id.btn_back).getTop(), selector.findViewById(R.id.btn_confirm).getTop()); // one title bar
        pick(grid.getChildAt(0));
        pick(grid.getChildAt(1));
        // The label shows the number picked against a limit of 20.
        assertEquals("完成(2/20)", ((TextView) selector.findViewById(R.id.tv_confirm)).getText().toString());
        Screen.touch(selector.findViewById(R.id.btn_confirm));
        Intent toEditor = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), toEditor.getComponent().getClassName());

        Activity editor = Robolectric.buildActivity(ImageEditorActivity.class, toEditor).setup().get();
        // Idling runs the editor's posted startup work before its buttons are touched.
        shadowOf(Looper.getMainLooper()).idle();
        Screen.touch(editor.findViewById(R.id.add));
        View more = shadowOf(app).getLatestPopupWindow().getContentView();
        assertNotNull(more.getBackground()); // the 相册/拍照 sheet, in a clear window, hides the pictures beneath
        // Cancelling closes the sheet without adding a picture, so the editor still holds two.
        Screen.touch(more.findViewById(R.id.cancel));
        Screen.touch(editor.findViewById(R.id.save));
        // Confirming the name dialog starts the save.
        Screen.touch(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        // peekNextStartedActivity leaves the intent queued for the next line. waitFor keeps worker
        // threads running while the document is written.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OfdActivity.class.getName(), opened.getComponent().getClassName());

        // The document arrives as a File in the OFD_FILE extra.
        File ofd = (File) opened.getSerializableExtra("OFD_FILE");
        assertNotNull(ofd);
        Document document = Document.open(ofd, null);
        assertEquals(2, document.getPageCount());
        document.close();
    }
}
