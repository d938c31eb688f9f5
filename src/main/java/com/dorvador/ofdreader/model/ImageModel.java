/*
 * Derives the file's last-modified time, a file Uri and the GIF flag once, in the constructor,
 * from the given path.
 */
package com.dorvador.ofdreader.model;

import android.net.Uri;
import java.io.File;
import java.util.Locale;

/**
 * A picture on the device, known by its path; two models are equal when their paths are.
 */
public class ImageModel {
    private String path;
    private long time;
    private Uri uri;
    private boolean gif;

    public ImageModel(String path) {
        this.path = path;
        File file = new File(path);
        // File.lastModified returns 0 for a missing or unreadable file, so time 0 means the date
        // is unknown.
        this.time = file.lastModified();
        this.uri = Uri.fromFile(file);
        // Case-insensitive suffix test: "a.GIF" counts. Locale.ROOT keeps the lowercasing the same
        // in every device language.
        this.gif = path.toLowerCase(Locale.ROOT).endsWith(".gif");
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isGif() {
        return gif;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageModel && path.equals(((ImageModel) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
