/*
 * Read-only attachment metadata exposed only through getters over private fields.
 */
package com.dorvador.ofdview.document.models;

public class Attachment {
    private long AttachID;
    private String CreationDate;
    private String FileLoc;
    private float FileSize;
    private String Format;
    private int Index;
    private String Name;
    private float Size;
    private boolean Visible;

    public long getAttachID() {
        return AttachID;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public String getFileLoc() {
        return FileLoc;
    }

    public float getFileSize() {
        return FileSize;
    }

    public String getFormat() {
        return Format;
    }

    public int getIndex() {
        return Index;
    }

    public String getName() {
        return Name;
    }

    /**
     * Widened from the stored float, so the double carries no more precision than the float did.
     */
    public double getSize() {
        return Size;
    }

    public boolean isVisible() {
        return Visible;
    }
}
