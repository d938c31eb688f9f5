package com.dorvador.ofdreader.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dorvador.api.OfdApi;
import com.dorvador.api.OfdFixture;
import com.dorvador.ofdreader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J07: the annotation bar's pen draws an ink annotation that the bar's save writes into the file. */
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
        reader.activity.findViewById(R.id.annotationWrite).performClick();
        OpenedReader.settle();
        assertEquals(34, reader.view.getMode());
        assertFalse(reader.view.canUndo()); // nothing to undo yet
        reader.stroke(100, 150, 180, 200);
        assertTrue(reader.view.isModified());
        assertTrue(reader.view.canUndo());

        reader.activity.findViewById(R.id.control_ofd_annotation_layout).findViewById(R.id.save).performClick();
        OpenedReader.settle();
        // leaving the annotation bar keeps the document on screen
        reader.activity.findViewById(R.id.control_ofd_annotation_layout).findViewById(R.id.back).performClick();
        OpenedReader.settle();
        assertFalse(reader.view.getCacheManager().getAllParts().isEmpty());
        reader.activity.finish();

        OpenedReader again = OpenedReader.open(file);
        assertEquals(1, again.view.getAnnotCountOnPage(0));
        assertEquals("Path", again.view.getAnnotations(0).get(0).getType());
    }

    @Test
    public void revokeTakesTheStrokeBackBeforeSaving() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "undone.ofd");
        OfdFixture.writeTwoPages(file);
        OpenedReader reader = OpenedReader.open(file);
        reader.tap(R.id.actionAnnotation);
        reader.activity.findViewById(R.id.annotationWrite).performClick();
        OpenedReader.settle();
        reader.stroke(100, 150, 180, 200);
        View bar = reader.activity.findViewById(R.id.control_ofd_annotation_layout);
        bar.findViewById(R.id.revoke).performClick();
        OpenedReader.settle();
        assertFalse(reader.view.canUndo());
        assertTrue(reader.view.canRedo());
        bar.findViewById(R.id.save).performClick();
        OpenedReader.settle();
        reader.activity.finish();

        assertEquals(0, OpenedReader.open(file).view.getAnnotCountOnPage(0));
    }
}
