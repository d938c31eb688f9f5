package com.dorvador.ofdview.document.models.SM;

import java.util.Map;

/**
 * SM Block Data
 */
public class SMBlockData {
    //具体数据
    public Map<String, Object> Parameters;
    //扩展数据
    public SMExtended Extended;
}
