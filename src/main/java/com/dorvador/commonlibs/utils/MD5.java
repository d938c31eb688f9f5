package com.dorvador.commonlibs.utils;

import com.dorvador.ofdview.tools.Md5Utils;

import java.io.File;

/**
 * Lower-case hex MD5 digests, handed on to Md5Utils.
 */
public class MD5 {

    public static String getFileMD5(File file) {
        return Md5Utils.md5File(file);
    }

    public static String GetMD5Code(String text) {
        return Md5Utils.md5String(text);
    }
}
