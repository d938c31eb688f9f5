/*
 * Holds a page's text content plus lists of boundary rectangles grouped by index.
 */
package com.dorvador.ofdview.document.models;

import java.util.List;

public class PageText {
    String Content;
    List<PageRectFs> Infos;

    public static class PageRectFs{
        int Index;
        List<OFDRectF> Boundarys;
    }
}
