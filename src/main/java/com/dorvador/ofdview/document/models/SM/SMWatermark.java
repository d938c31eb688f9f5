/*
 * Holds a watermark's type and its list of parameter entries, each with name, value, type and
 * attribute value.
 */
package com.dorvador.ofdview.document.models.SM;

import java.util.List;

public class SMWatermark {

    public String Type;

    public List<WMParamter> WMParamters;

    public class WMParamter {

        public String Name;

        public String Value;

        public String Type;

        public String AttrValue;
    }
}
