/*
 * Converts a native image handle into an Android Bitmap. Native calls supply the width, the height
 * and the pixel bytes, the bytes are copied into an ARGB_8888 bitmap, and the handle is destroyed
 * before returning, so callers must not reuse it.
 */
package com.dorvador.api;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class DIBitmap {
	public static Bitmap CreateBitmap(long dib){
		int w = DIBitmapGetWidth(dib);
		int h = DIBitmapGetHeight(dib);
		byte[] buffer = DIBitmapGetBuffer(dib);
		ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, 0, buffer.length);
		// Four bytes make one int, so a 4000-byte buffer gives 1000 colors; ByteBuffer's default
		// big-endian order puts the first byte in the high bits, the alpha slot.
		int[] colorBuffer = new int[(byteBuffer.remaining() * (8)) / 32];
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.get(colorBuffer);
		Bitmap image = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        image.setPixels(colorBuffer, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        DIBitmapDestroy(dib);
		return image;
	}
	
	protected native static int DIBitmapGetWidth(long dib);
	protected native static int DIBitmapGetHeight(long dib);
	protected native static byte[] DIBitmapGetBuffer(long dib);
	protected native static int DIBitmapGetBitsPerPixel(long dib);
	protected native static void DIBitmapDestroy(long dib);
}
