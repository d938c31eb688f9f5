/*
 * Describes one media item by type and format strings, with its content given either as a file
 * reference or as Base64 text; the fields are plain strings that are set and read with no
 * checking.
 */
package com.dorvador.ofdview.models;

public class MultiMedia {
	private String Type;
	private String Format;
	private String MediaFile;
	private String MediaFileBase64;

	public String getFormat() {
		return Format;
	}

	public String getMediaFile() {
		return MediaFile;
	}

	public String getMediaFileBase64() {
		return MediaFileBase64;
	}

	public String getType() {
		return Type;
	}

	public void setFormat(String format) {
		Format = format;
	}

	public void setMediaFile(String mediaFile) {
		MediaFile = mediaFile;
	}

	public void setMediaFileBase64(String mediaFileBase64) {
		MediaFileBase64 = mediaFileBase64;
	}

	public void setType(String type) {
		Type = type;
	}
}
