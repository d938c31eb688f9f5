/*
 * Declares an interface with five int constants, a set of frame and buffer operations that take
 * byte arrays, ByteBuffers or InputStreams together with a d_2 header, and a nested interface for
 * obtaining and returning bitmaps and arrays.
 */
package com.bumptech.glide.gifdecoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public interface b_2 {

  /**
   * The constants hold the values 0 to 3, and e repeats 0, so a and e cannot be told apart by
   * value.
   */
  int a = 0;

  int b = 1;

  int c = 2;

  int d = 3;

  int e = 0;

  @Nullable
  Bitmap a();

  void b();

  void c(@NonNull d_2 header, @NonNull byte[] data);

  void clear();

  int d();

  int e();

  void f(@NonNull Bitmap.Config config);

  int g(int index);

  int getHeight();

  int getWidth();

  @NonNull
  ByteBuffer h();

  void i();

  void j(@NonNull d_2 header, @NonNull ByteBuffer buffer);

  int k();

  void l(@NonNull d_2 header, @NonNull ByteBuffer buffer, int bufferSize);

  int m();

  int n();

  int o(@Nullable InputStream is, int contentLength);

  int p();

  int q();

  /**
   * Marked deprecated, so callers get a compile-time warning.
   */
  @Deprecated
  int r();

  int read(@Nullable byte[] data);

  /** Provides the bitmaps and arrays used while decoding, and takes them back. */
  interface a_2 {
    @NonNull
    Bitmap a(int width, int height, @NonNull Bitmap.Config config);

    @NonNull
    int[] b(int size);

    void c(@NonNull Bitmap bitmap);

    void d(@NonNull byte[] array);

    @NonNull
    byte[] e(int size);

    void f(@NonNull int[] array);
  }

  /**
   * With SOURCE retention, this annotation is dropped from compiled class files and is not visible
   * through reflection.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface b_3 {}
}
