// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's DatabaseHolder, here only the type converters the
// tables take: Date is stored as Long (e0.f_2).
package com.raizlabs.android.dbflow.config;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {

    private final Map<Class<?>, e0.h_2<?, ?>> typeConverters = new HashMap<>();

    public DatabaseHolder() {
        typeConverters.put(Date.class, new e0.f_2());
    }

    public e0.h_2<?, ?> getTypeConverterForClass(Class<?> type) {
        return typeConverters.get(type);
    }
}
