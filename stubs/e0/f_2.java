// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app:
// stands in for DBFlow's DateConverter under its obfuscated name e0.f_2: a Date is stored as its
// milliseconds; null stays null.
package e0;

import java.util.Date;

public class f_2 extends h_2<Long, Date> {

    @Override
    public Long a(Date model) {
        return model == null ? null : model.getTime();
    }

    @Override
    public Date b(Long data) {
        return data == null ? null : new Date(data);
    }
}
