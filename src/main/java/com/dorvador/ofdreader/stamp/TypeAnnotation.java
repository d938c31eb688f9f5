/*
 * Runtime-retained field annotation that picks the input kind; InfoEditor switches to digit-only
 * input for NUMBER.
 */
package com.dorvador.ofdreader.stamp;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*类型标注*/
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TypeAnnotation {
    Type type();
    enum Type {
        NUMBER, // 序号，输入框只能输入数字
        TEXT    // 文本
    }
}
