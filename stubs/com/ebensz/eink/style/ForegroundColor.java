// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: a colour
// attribute of an ink node.
package com.ebensz.eink.style;

public class ForegroundColor {
    public ForegroundColor(int color) {
    }
}
