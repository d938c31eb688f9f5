/*
 * Turns an Android bitmap into the one-byte-per-pixel greyscale array that ZXing's LuminanceSource
 * works on. The bitmap is given directly or decoded from a file path first. The constructor
 * computes every luminance once, in row-major order, and getRow and getMatrix afterwards only read
 * from that array.
 */
package com.dorvador.ofdreader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.LuminanceSource;

import java.io.FileNotFoundException;

public final class BitmapLuminanceSource extends LuminanceSource {
	private final byte[] luminances;
	public BitmapLuminanceSource(String bitmapPath) throws FileNotFoundException {
		this(decodeBitmapOrThrow(bitmapPath));
	}
	private static Bitmap decodeBitmapOrThrow(String bitmapPath) throws FileNotFoundException {
		Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath);
		if (bitmap == null) {
			// BitmapFactory.decodeFile returns null for a missing or undecodable file, and that is
			// reported here as FileNotFoundException.
			throw new FileNotFoundException("Couldn't open " + bitmapPath);
		}
		return bitmap;
	}
	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, not a copy.
		return luminances;
	}
	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// The caller's buffer is reused when it is long enough; otherwise a fresh width-sized
		// array is returned, so callers must use the return value.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	/**
	 * Converts the bitmap's pixels to 8-bit luminance values.
	 *
	 * @param bitmap Source bitmap
	 */
	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				int pixel = pixels[offset + x];
				int r = (pixel >> 16) & 0xFF;
				int g = (pixel >> 8) & 0xFF;
				int b = pixel & 0xFF;
				// Example: r=200, g=100, b=40 gives (200+100+100+40)>>2 = 110; alpha is ignored,
				// and the byte cast keeps the low 8 bits, so values above 127 are stored as
				// negative bytes.
				if (r == g && g == b) {
					// Image is already greyscale, so pick any channel.
					luminances[offset + x] = (byte) r;
				} else {
					// Calculate luminance cheaply, favoring green.
					luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
				}
			}
		}
	}
}
