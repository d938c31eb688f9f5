// Replacement for DBFlow (com.raizlabs.android.dbflow, served by no registry), written for this app
// over android.database.sqlite: stands in for DBFlow's FlowManager, which holds the app's database
// (com.dorvador.ofdreader.database.AppDatabase) and finds each table's ModelAdapter.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.dorvador.ofdreader.database.AppDatabase;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class FlowManager {

    private static DatabaseDefinition database;

    /**
     * Starts the database, once, when the app starts: builds AppDatabase with every table and opens
     * its file through an SQLiteOpenHelper on the application context; the tables are created the
     * first time the file is made. Another call closes the open database and opens it anew.
     */
    public static synchronized void init(Context context) {
        if (database != null) {
            database.close();
        }
        database = new AppDatabase(new DatabaseHolder());
        database.open(context.getApplicationContext());
    }

    private static DatabaseDefinition database() {
        if (database == null) {
            throw new IllegalStateException("FlowManager.init(Context) has not been called");
        }
        return database;
    }

    public static DatabaseWrapper getWritableDatabase() {
        return database().getWritableDatabase();
    }

    /** The table class of a model class. */
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return database().getModelAdapterForTable(table);
    }

    /** A model class's table name, backquoted. */
    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}
