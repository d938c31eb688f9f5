/*
 * Holds one process-wide byte array in a public static field, null until some code assigns it.
 */
package com.dorvador.ofdreader.util;

public class ByteStore {

    public static byte[] buffer = null;

}
