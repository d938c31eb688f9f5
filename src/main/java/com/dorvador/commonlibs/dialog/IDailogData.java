/*
 * Adds to the view callback a setter that receives data of type T.
 */
package com.dorvador.commonlibs.dialog;

public interface IDailogData<T> extends IDailogContentView {

    void setData(T data);
}
