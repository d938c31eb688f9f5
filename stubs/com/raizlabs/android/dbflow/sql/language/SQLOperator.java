// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's SQLOperator, one condition of a WHERE or SET clause.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.Query;

public interface SQLOperator extends Query {
}
