/*
 * Loads each font file once with Typeface.createFromFile and keeps it in a static map keyed by
 * path, so repeated lookups return the same Typeface.
 */
package com.dorvador.ofdview.tools;

import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {
 
private static HashMap<String, Typeface> typefaceCache = new HashMap();
 
  public static Typeface getTypeface(String fontName) {
    Typeface typeface = null;
    if (typefaceCache.containsKey(fontName)) typeface = typefaceCache.get(fontName);
    if (typeface == null) {
      typeface = Typeface.createFromFile(fontName);
      typefaceCache.put(fontName, typeface);
    }
    return typeface;
  }
 
}
