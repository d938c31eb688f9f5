// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: makes ink-
// layer items.
package com.ebensz.eink.data;

public final class GraphicsNodeFactory {
    private GraphicsNodeFactory() {
    }

    public static StrokesNode newStrokesNode() {
        return new StrokesNode();
    }
}
