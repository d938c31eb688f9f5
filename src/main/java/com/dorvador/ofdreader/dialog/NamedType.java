/*
 * Pairs a name with a class object; implementations are declared Cloneable.
 */
package com.dorvador.ofdreader.dialog;

public interface NamedType<T> extends Cloneable {

    String getName();

    Class<T> getTClass();
}
