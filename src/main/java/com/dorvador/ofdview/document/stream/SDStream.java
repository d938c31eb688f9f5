/*
 * Gives random-access reads and writes on one file, opened through a storage-access document URI
 * in read-write mode when one resolves, otherwise directly by path. One FileChannel is held at a
 * time and swapped between input and output as calls alternate between read and write, with the
 * shared position carried across each swap. Every public call but getPath and close runs initData
 * first, which reopens the file after close.
 */
package com.dorvador.ofdview.document.stream;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.dorvador.api.OFDStream;
import com.dorvador.ofdview.tools.SafFileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class SDStream implements OFDStream {
	private static final String TAG = "OFDStream";
	private boolean isClose = true;
	private FileChannel fileChannel = null;
	private long position = 0;
	private String path;
	private Context context = null;
	private ParcelFileDescriptor parcelFileDescriptor = null;
	private boolean isInputChannel = false;
	private boolean hasWritten = false;

	public SDStream(Context context, String src) {
		this.context = context;
		this.path = src;
		initData();
	}

	/**
	 * Does nothing while open; a failure is only printed and leaves isClose true, so the next call
	 * tries again.
	 */
	private void initData() {
		if (isClose) {
			try {
				Uri documentUri = SafFileUtils.getDocumentUri(path, context);
				if (documentUri != null){
					parcelFileDescriptor = context.getContentResolver().openFileDescriptor(documentUri, "rw");
				}
				FileInputStream channel = null;
				if (parcelFileDescriptor == null){
					channel = new FileInputStream(path);
				} else {
					channel = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
				}
				fileChannel = channel.getChannel();
				isInputChannel = true;
				isClose = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void close() throws IOException {
		// Set first so the next call reopens through initData even if closing below throws.
		isClose = true;
		if (parcelFileDescriptor != null){
			parcelFileDescriptor.close();
		}
		if (fileChannel != null){
			fileChannel.close();
		}
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public long position() {
		initData();
		return position;
	}

	@Override
	public long read(ByteBuffer byteBuffer) throws IOException{
		initData();
		// After writing, the output channel is replaced by a new input channel on the same path or
		// descriptor; position is kept.
		if (!isInputChannel){
			try {
				fileChannel.close();
				FileInputStream channel = null;
				if (parcelFileDescriptor == null) {
					channel = new FileInputStream(path);
				}else {
					channel = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
				}
				fileChannel = channel.getChannel();
				isInputChannel = true;
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		try {
			fileChannel.position(position);
			// A buffer that already holds data or has no room is cleared so the read fills it from
			// the start.
			if (byteBuffer.position() != 0 || !byteBuffer.hasRemaining()) {
				((Buffer) byteBuffer).clear();
			}
			int result = fileChannel.read(byteBuffer);
			position = fileChannel.position();
			return result;
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		return -1;
	}

	@Override
	public int seek(long position) throws IOException {
		initData();
		this.position = position;
		// Gives 1 when position lies inside the file, else 0: with size 100, seek(99) gives 1 and
		// seek(100) gives 0; the position is stored either way.
		return position <= fileChannel.size() - 1 && this.position >= 0 ? 1 : 0;
	}

	@Override
	public long size() throws IOException {
		initData();
		return fileChannel.size();
	}

	@Override
	public long write(ByteBuffer byteBuffer) {
		initData();
		// Descriptor-backed files get a FileOutputStream on the same descriptor, with no truncate
		// step.
		if (isInputChannel){
			try {
				fileChannel.close();
				FileOutputStream channel = null;
				if (parcelFileDescriptor == null) {
					// Opened by path in "rw" mode so data written earlier is kept; only the first
					// switch to output empties the file.
					fileChannel = new RandomAccessFile(path, "rw").getChannel();
					if (!hasWritten) {
						fileChannel.truncate(0);
					}
				}else {
					channel = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
					fileChannel = channel.getChannel();
				}
				isInputChannel = false;
				hasWritten = true;
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		try {
			fileChannel.position(position);
			long result = fileChannel.write(byteBuffer);
			this.position = fileChannel.position();
			// Returns the new position, not the byte count: 10 bytes at position 5 return 15; -1
			// if the write fails.
			return this.position;
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		return -1;
	}
}
