package com.dorvador.ofdview.tools;

public class PathUtils {
}
