/*
 * Extends a named type with its field and nested container type lists.
 */
package com.dorvador.ofdreader.dialog;

import java.util.List;

public interface NamedContainerType<T> extends NamedType {

    List<NamedType> getFields();

    List<NamedContainerType> getNestedTypes();

    @Override
    Class<T> getTClass();
}
