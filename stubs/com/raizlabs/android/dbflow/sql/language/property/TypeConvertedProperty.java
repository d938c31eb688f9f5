// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's TypeConvertedProperty, a column whose model
// type (here Date) is stored as another (Long). A Date given to a condition is stored as its
// milliseconds, as the Date converter (DateConverter) writes it.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.converter.TypeConverter;

public class TypeConvertedProperty<T, V> extends Property<V> {

    /** Finds the converter of a table's column. */
    public interface TypeConverterGetter {
        TypeConverter getTypeConverter(Class<?> table);
    }

    public TypeConvertedProperty(Class<?> table, String name, boolean convertToDB,
                                 TypeConverterGetter getter) {
        super(table, name);
    }
}
