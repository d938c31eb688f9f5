// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's Query, anything that renders as SQL.
package com.raizlabs.android.dbflow.sql;

public interface Query {

    String getQuery();
}
