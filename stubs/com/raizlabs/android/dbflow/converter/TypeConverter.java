// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app:
// stands in for DBFlow's TypeConverter: getDBValue(model value) gives the stored value,
// getModelValue(stored value) the model value.
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<D, M> {

    public abstract D getDBValue(M model);

    public abstract M getModelValue(D data);
}
