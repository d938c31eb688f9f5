/*
 * Groups annotation edits into added, modified and deleted lists; a deletion carries only the page
 * index and id.
 */
package com.dorvador.ofdview.models;

import com.dorvador.ofdview.document.models.OFDAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存注释的json
 */
public class AnnotZipJson {
    public List<OFDAnnotation> add = new ArrayList<>();
    public List<OFDAnnotation> modify = new ArrayList<>();
    public List<Delete> delete = new ArrayList<>();

    /**
     * A deletion needs no annotation body, only the page it sits on and its id.
     */
    public static class Delete {
        public int PageIndex;
        public long Id;
    }

}
