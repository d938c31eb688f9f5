/*
 * Takes a photo on the camera screen under Robolectric and turns it into a one-page OFD. A back
 * camera is registered with ShadowCamera, and the preview surface's callbacks are driven by hand.
 * The flash is toggled on and off, and a uniform grey frame is fed in as the shot. The editor then
 * saves the single photo as a document. waitFor comes from J19ImagesToOfdTest and polls while
 * worker threads run. setUp sets OfdApi.inited, Dom.appContext and the camera info, and tearDown
 * clears the flag.
 */
package com.dorvador.ofdreader.jobs;

import static com.dorvador.ofdreader.jobs.J19ImagesToOfdTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dorvador.api.OfdApi;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.ImageEditorActivity;
import com.dorvador.ofdreader.activity.ImageSelectorActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.PhotographOFDActivity;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** J20: a photograph taken with the camera screen becomes an OFD document, a page per photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class J20PhotographTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // as the app has it once Dom.setLicense and Document's licence check have passed
        OfdApi.inited = true;
        Dom.appContext = app;
        // Camera id 0 is registered as back-facing, so a screen looking for a back camera finds
        // one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        OfdApi.inited = false;
    }

    @Test
    public void shotBecomesAOnePageOfd() throws Exception {
        // Declaring a camera flash gives the light button something to switch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // the home add-menu's "photograph" entry starts the screen with no extras
        Activity screen = Robolectric.buildActivity(PhotographOFDActivity.class, new Intent()).setup().get();
        ViewGroup preview = screen.findViewById(R.id.camera_view);
        // The preview container's first child is the SurfaceView it draws into.
        SurfaceView surface = (SurfaceView) preview.getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric never creates a real surface, so surfaceCreated is called on every
        // registered callback. That is what starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The preview's private camera field is read by reflection to check and drive the opened
        // camera.
        Camera camera = ReflectionHelpers.getField(preview, "camera");
        assertEquals(true, shadowOf(camera).isPreviewing());

        // The first touch sets torch mode, and the second sets flash off again.
        Screen.touch(screen.findViewById(R.id.light_button));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        Screen.touch(screen.findViewById(R.id.light_button));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        Screen.touch(screen.findViewById(R.id.take_photo_button));
        assertEquals(screen.getWindow().getDecorView().getHeight(), preview.getHeight()); // the preview fills the screen
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The buffer holds one YUV 4:2:0 frame of width × height × 3/2 bytes. For example, a 640 ×
        // 480 preview gives 460 800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte at 128 sets mid luma and neutral chroma, so the frame decodes to an even
        // grey.
        Arrays.fill(frame, (byte) 128);
        // The frame is handed to the registered preview callback as if the camera had delivered it
        // after the shutter touch.
        shadowOf(camera).invokePreviewCallback(frame);
        // Idling runs the work posted from the callback, so the photo is on disk before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();

        Screen.touch(screen.findViewById(R.id.album_button)); // the album adds to the same set
        // The selector start is taken off the queue, so the next getNextStartedActivity returns
        // the editor's intent.
        assertEquals(ImageSelectorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screen.touch(screen.findViewById(R.id.button));
        Intent toEditor = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), toEditor.getComponent().getClassName());
        // select_result carries file paths, one per photo taken. Here it must hold exactly one.
        ArrayList<String> photos = toEditor.getStringArrayListExtra("select_result");
        assertEquals(1, photos.size());
        // the saved photo is the frame's picture (an even grey)
        Bitmap photo = BitmapFactory.decodeFile(photos.get(0));
        // The centre pixel's red channel must be within 2 of 128, which allows for rounding in
        // YUV-to-RGB conversion and compression.
        assertEquals(128, Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)), 2);

        Activity editor = Robolectric.buildActivity(ImageEditorActivity.class, toEditor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // performClick is called directly on save and on the confirm control.
        editor.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The wait polls without taking the intent off the queue, while the document is written in
        // the background.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OfdActivity.class.getName(), opened.getComponent().getClassName());
        // The new document comes from the OFD_FILE extra and must have one page, one per photo.
        Document document = Document.open((File) opened.getSerializableExtra("OFD_FILE"), null);
        assertEquals(1, document.getPageCount());
        document.close();
    }
}
