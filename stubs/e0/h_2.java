// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app:
// stands in for DBFlow's TypeConverter under its obfuscated name e0.h_2: a(model value) gives the
// stored value, b(stored value) the model value.
package e0;

public abstract class h_2<D, M> {

    public abstract D a(M model);

    public abstract M b(D data);
}
