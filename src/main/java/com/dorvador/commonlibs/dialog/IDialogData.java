/*
 * Adds to the view callback a setter that receives data of type T.
 */
package com.dorvador.commonlibs.dialog;

public interface IDialogData<T> extends IDialogContentView {

    void setData(T data);
}
