/*
 * Carries one conversion outcome, a file path and a success flag. It is Serializable, so both
 * public fields go through Java serialization.
 */
package com.dorvador.ofdreader.model;

import java.io.Serializable;

/**
 * @description: 转换的返回结果类
 */
public class ConvertResultModel implements Serializable {
    public String filePath;
    public boolean result;

    public ConvertResultModel(String filePath, boolean result) {
        this.filePath = filePath;
        this.result = result;
    }
}
