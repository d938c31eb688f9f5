/*
 * Native conversion calls on an API context: to a path, to an OFDStream or to a returned byte
 * array, plus a static Convert that takes destPath before srcPath.
 */
package com.dorvador.api;

import java.io.Serializable;

/**
 * 格式转换相关类
 *
 */
class JniX2Y implements Serializable {
	protected native boolean ConvertToFile(long apictx, String src, String dst);
	protected native boolean ConvertToStream(long apictx, OFDStream stream, String params);
	protected native byte[] ConvertToBuffer(long apictx, String path);
    protected native static boolean Convert(long apictx, String destPath, String srcPath, String params);

}
