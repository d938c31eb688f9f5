// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app:
// stands in for DBFlow's DateConverter: a Date is stored as its milliseconds; null stays null.
package com.raizlabs.android.dbflow.converter;

import java.util.Date;

public class DateConverter extends TypeConverter<Long, Date> {

    @Override
    public Long getDBValue(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date getModelValue(Long data) {
        return data == null ? null : new Date(data);
    }
}
