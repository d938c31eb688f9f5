/*
 * Returns a fixed version string held in Java, separate from the native JniApi.GetVersion.
 */
package com.dorvador.api;

public class Version {
	private static final String sdk_version = "5.0_20241101";

	public static String getVersion() {
		return sdk_version;
	}
}
