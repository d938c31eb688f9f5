/*
 * Drives one OfdApi instance through a two-page fixture written to a temporary folder before each
 * test. It checks page sizes and rendering, text search with its hit rectangles, and an annotation
 * inserted, saved and read back by a second instance. It also checks the error codes left by
 * failed opens. Every test starts from a successful openFile. Each ends by closing the instance
 * and clearing the static inited flag, so no test sees another's document or flag.
 */
package com.dorvador.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A document's way through OfdApi: open, pages, render, search, annotate, save and reopen, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OfdApiTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private OfdApi api;
    private String ofd;

    @Before
    public void open() throws Exception {
        // as the app does once Document.checkLicense has passed
        OfdApi.inited = true;
        ofd = OfdFixture.writeTwoPages(dir.newFile("two-pages.ofd"));
        api = new OfdApi();
        // A result of 0 means the open succeeded; later calls on this instance pass 0 as their
        // first argument.
        assertEquals(0, api.openFile(ofd, "{\"FileType\":\"OFD\"}"));
    }

    @After
    public void close() {
        api.close();
        OfdApi.inited = false;
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void readsPagesAndRendersOneToSize() {
        assertEquals(2, api.getFileType(ofd));
        assertEquals(2, api.getPageCount(0));
        JsonObject first = json(api.getPageInfo(0, 0, "{}"));
        JsonObject second = json(api.getPageInfo(0, 1, "{}"));
        // The first page declares no box of its own and takes the document's 210 by 297 PageArea;
        // the second page declares 297 by 210.
        assertEquals(210, first.get("Width").getAsFloat(), 0.01);
        assertEquals(297, first.get("Height").getAsFloat(), 0.01);
        assertEquals(297, second.get("Width").getAsFloat(), 0.01);
        assertEquals(210, second.get("Height").getAsFloat(), 0.01);
        assertEquals(1, json(api.getVirtualDocInfo(1)).get("PageIndex").getAsInt());

        // At 96 DPI a 297 by 210 mm page is about 1122.5 by 793.7 pixels (297 / 25.4 × 96). This
        // clip therefore covers the whole landscape page, and the bitmap must come out exactly
        // that size.
        long dib = api.renderPage(0, 1, 0, "{\"Clip\":[0,0,1122,793],\"DPI\":96,\"Scale\":1.0}");
        Bitmap page = DIBitmap.CreateBitmap(dib);
        assertEquals(1122, page.getWidth());
        assertEquals(793, page.getHeight());
    }

    @Test
    public void searchFindsTheWordWithItsBoundary() {
        JsonArray hits = json(api.searchText(0, "world", null, "{\"StartPageIndex\":0,\"EndPageIndex\":-1}"))
                .getAsJsonArray("SearchResult");
        assertEquals(1, hits.size());
        JsonObject hit = hits.get(0).getAsJsonObject();
        assertEquals(1, hit.get("PageIndex").getAsInt());
        // The fixture's Boundary is x, y, width, height (20 30 80 10). The hit comes back as left,
        // top, right, bottom: 20 + 80 = 100 and 30 + 10 = 40.
        assertEquals("[20.0,30.0,100.0,40.0]", hit.getAsJsonArray("Rects").get(0).toString());
        assertEquals(0, json(api.searchText(0, "absent", null, "{}")).getAsJsonArray("SearchResult").size());
    }

    @Test
    public void annotationIsReadBackAndSurvivesSaveAndReopen() throws Exception {
        long id = api.insertAnnot(0, 1, -1, "{\"Type\":\"Highlight\",\"Boundary\":[20,30,100,40]}");
        assertTrue(id > 0);
        assertEquals(1, api.getAnnotCount(0, 1));
        assertEquals("Highlight", json(api.getAnnotByID(0, 1, id)).get("Type").getAsString());

        String copy = new File(dir.getRoot(), "copy.ofd").getAbsolutePath();
        assertEquals(0, api.saveToFile(0, copy, null));
        // A fresh instance reads the saved copy, so the annotation and its ID must come from the
        // file, not from the first instance.
        OfdApi reopened = new OfdApi();
        try {
            assertEquals(0, reopened.openFile(copy, "{}"));
            assertEquals(2, reopened.getPageCount(0));
            JsonObject annot = json(reopened.getAnnot(0, 1, 0));
            assertEquals("Highlight", annot.get("Type").getAsString());
            assertEquals(id, annot.get("ID").getAsLong());
        } finally {
            reopened.close();
        }
    }

    @Test
    public void missingFileAndNonDocumentFailWithTheEngineErrorCode() throws Exception {
        OfdApi other = new OfdApi();
        try {
            int missing = other.openFile(new File(dir.getRoot(), "none.ofd").getAbsolutePath(), "{}");
            assertTrue(OfdApi.isFailed(missing));
            assertEquals(missing, other.getErrorCode(0));
            assertTrue(other.getErrorMessage(0).length() > 0);

            File text = dir.newFile("notes.ofd");
            Files.write(text.toPath(), "just text".getBytes(StandardCharsets.UTF_8));
            int notDocument = other.openFile(text.getAbsolutePath(), "{}");
            assertTrue(OfdApi.isFailed(notDocument));
            // A missing file and a text file that is not a zip must fail with different real
            // codes, and getErrorCode holds the latest failure.
            assertNotEquals(JniApi.GetRealErrorCode(missing), JniApi.GetRealErrorCode(notDocument));
            assertEquals(notDocument, other.getErrorCode(0));
        } finally {
            other.close();
        }
    }
}
