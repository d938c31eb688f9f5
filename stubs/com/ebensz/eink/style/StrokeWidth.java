// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: a stroke-
// width attribute of an ink node.
package com.ebensz.eink.style;

public class StrokeWidth {
    public StrokeWidth(float width) {
    }
}
