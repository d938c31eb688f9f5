// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for Property under the name the other obfuscated generation gives it (package a = property).
package com.raizlabs.android.dbflow.sql.language.a;

import com.raizlabs.android.dbflow.sql.language.t;

public abstract class c<T> {

    /** eq(). */
    public abstract t<T> b(Object value);
}
