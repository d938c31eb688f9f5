/*
 * Runtime-retained field annotation giving a sort rank; the stamp models use ranks 1 to 4.
 */
package com.dorvador.ofdreader.stamp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模型的属性根据sort值排序生成UI
 * sort值越大，排序越靠后
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SortOrder {
    int sort();
}
