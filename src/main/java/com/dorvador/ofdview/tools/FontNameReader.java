/*
 * Opens the file at filePath and walks its table directory to the 'name' table of each face, then
 * decodes the name records with the wanted id. A collection lists its faces' offsets after a
 * header, and each offset is read as one face; a single font is one face at offset 0. Full names
 * are tried first, and family names are read only for a face that gave no full name. Names are
 * added in order of their first appearance across all faces, without repeats.
 */
package com.dorvador.ofdview.tools;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the font names of a TrueType/OpenType file (.ttf, .otf) or collection (.ttc) from its
 * 'name' table: the full names (name id 4) in every language the font lists, e.g. "SimSun" and
 * "宋体", or the family names (id 1) when a face has no full name.
 */
public class FontNameReader {
    /**
     * Tags are compared as the four ASCII bytes read as one big-endian int.
     */
    private static final int TAG_TTCF = 0x74746366; // "ttcf"
    private static final int TAG_NAME = 0x6E616D65; // "name"
    private static final int FAMILY_NAME = 1;
    private static final int FULL_NAME = 4;

    private String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return the names without repeats, empty when the file cannot be read
     */
    public List<String> readFontNames() {
        List<String> names = new ArrayList<>();
        // An IOException partway through still returns the names found before it.
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            if (file.readInt() == TAG_TTCF) {
                file.readInt(); // version
                int numFonts = file.readInt();
                long[] offsets = new long[numFonts];
                for (int i = 0; i < numFonts; i++) {
                    // Offsets are unsigned 32-bit values, masked into a long so they never turn
                    // negative.
                    offsets[i] = file.readInt() & 0xFFFFFFFFL;
                }
                for (long offset : offsets) {
                    readFace(file, offset, names);
                }
            } else {
                readFace(file, 0, names);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return names;
    }

    private void readFace(RandomAccessFile file, long faceOffset, List<String> names) throws IOException {
        // Skips the 4-byte version, reads the table count, then skips the three 2-byte search
        // fields.
        file.seek(faceOffset + 4);
        int numTables = file.readUnsignedShort();
        file.skipBytes(6);
        for (int i = 0; i < numTables; i++) {
            int tag = file.readInt();
            file.readInt(); // checksum
            // Each directory record is 16 bytes: tag, checksum, offset and length.
            long tableOffset = file.readInt() & 0xFFFFFFFFL;
            file.readInt(); // length
            if (tag == TAG_NAME) {
                List<String> faceNames = new ArrayList<>();
                readNames(file, tableOffset, FULL_NAME, faceNames);
                if (faceNames.isEmpty()) {
                    readNames(file, tableOffset, FAMILY_NAME, faceNames);
                }
                for (String name : faceNames) {
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
                // Only the first 'name' table of a face is read.
                return;
            }
        }
    }

    private void readNames(RandomAccessFile file, long tableOffset, int wantedId, List<String> names) throws IOException {
        // Skips the 2-byte format field; the next two shorts are the record count and the offset
        // of the string storage from the table start.
        file.seek(tableOffset + 2);
        int count = file.readUnsignedShort();
        long storage = tableOffset + file.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            // Each name record is six shorts (12 bytes) after the 6-byte header, so record 2
            // starts at tableOffset + 30; the seek is needed because reading a string moves the
            // file pointer away.
            file.seek(tableOffset + 6 + i * 12L);
            int platformId = file.readUnsignedShort();
            int encodingId = file.readUnsignedShort();
            file.readUnsignedShort(); // language
            int nameId = file.readUnsignedShort();
            int length = file.readUnsignedShort();
            int offset = file.readUnsignedShort();
            Charset charset;
            // Unicode and Windows records are UTF-16BE and Macintosh Roman records are read as
            // ISO-8859-1; every other platform is skipped.
            if (platformId == 0 || platformId == 3) {
                charset = StandardCharsets.UTF_16BE;
            } else if (platformId == 1 && encodingId == 0) {
                charset = StandardCharsets.ISO_8859_1;
            } else {
                continue;
            }
            if (nameId != wantedId || length == 0) {
                continue;
            }
            byte[] bytes = new byte[length];
            // String offsets are relative to the storage start, not to the table.
            file.seek(storage + offset);
            file.readFully(bytes);
            String name = new String(bytes, charset).trim();
            if (!name.isEmpty() && !names.contains(name)) {
                names.add(name);
            }
        }
    }
}
