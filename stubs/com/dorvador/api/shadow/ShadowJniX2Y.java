/*
 * Stand-in for the native side of com.dorvador.api.JniX2Y in libswofdapi_jni (a plain stand-in,
 * not a rebuild): conversion writes page structure only. An OFD document becomes a PDF of blank
 * pages of the same sizes; a PDF stays itself; ExportImage writes each page (or one long picture
 * of them) as a white PNG/JPG of the page's size at the asked DPI and scale. Nothing is drawn.
 */
package com.dorvador.api.shadow;

import com.dorvador.api.OFDStream;
import com.dorvador.api.shadow.StandInEngine.Doc;
import com.dorvador.api.shadow.StandInEngine.Page;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@Implements(className = "com.dorvador.api.JniX2Y")
public class ShadowJniX2Y {
    /** path is the PDF file, or for ExportImage (YDocType IMAGE) the folder (the file with combined pages). */
    @Implementation
    protected boolean ConvertToFile(long apictx, String path, String params) {
        Doc d = StandInEngine.doc(apictx);
        if (d == null) return false;
        JsonObject in = StandInEngine.json(params);
        try {
            if ("IMAGE".equals(in.has("YDocType") ? in.get("YDocType").getAsString() : null)) return images(d, path, in);
            Files.write(new File(path).toPath(), d.type == StandInEngine.PDF ? d.saved() : StandInEngine.pdf(d.pages));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected boolean ConvertToStream(long apictx, OFDStream stream, String params) {
        return false;
    }

    @Implementation
    protected byte[] ConvertToBuffer(long apictx, String path) {
        return null;
    }

    @Implementation
    protected static boolean Convert(long apictx, String destPath, String srcPath, String params) {
        return false;
    }

    /** ImageSingle: one file per page, FileName's $$FileName and $$Number (from 1) filled, ImageType in lower case as extension (callers name their files .png/.jpg); ImageLong (Alignment): the pages stacked into dst. */
    private static boolean images(Doc d, String dst, JsonObject in) throws IOException {
        String type = in.has("ImageType") ? in.get("ImageType").getAsString() : "JPG";
        String format = type.equalsIgnoreCase("PNG") ? "png" : "jpg";
        float mm = ShadowJniDom.floatOf(in, "Scale", 1) * ShadowJniDom.intOf(in, "DPI", 96) / 25.4f;
        List<Integer> indexes = StandInEngine.indexes(in.has("IndexRange") ? in.get("IndexRange").getAsString() : null, d.pages.size());
        if (indexes.isEmpty()) return false;
        List<int[]> sizes = new ArrayList<>();
        for (int i : indexes) {
            Page p = d.pages.get(i);
            sizes.add(new int[]{Math.max(1, Math.round(p.shownWidth() * mm)), Math.max(1, Math.round(p.shownHeight() * mm))});
        }
        if (in.has("Alignment")) {
            int w = 0, h = 0;
            for (int[] s : sizes) {
                w = Math.max(w, s[0]);
                h += s[1];
            }
            return white(w, h, format, new File(dst));
        }
        String name = in.has("FileName") ? in.get("FileName").getAsString() : "$$FileName_$$Number";
        String base = d.path == null ? "page" : new File(d.path).getName().replaceFirst("\\.[^.]*$", "");
        for (int k = 0; k < indexes.size(); k++) {
            String file = name.replace("$$FileName", base).replace("$$Number", String.valueOf(indexes.get(k) + 1)) + "." + type.toLowerCase();
            if (!white(sizes.get(k)[0], sizes.get(k)[1], format, new File(dst, file))) return false;
        }
        return true;
    }

    private static boolean white(int w, int h, String format, File file) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return ImageIO.write(image, format, file);
    }
}
