/*
 * Registers a DBFlow model adapter for each table, then gives DBFlow the file name and schema
 * version it opens the database with. Each adapter supplies its own creation query and column
 * bindings.
 */
package com.dorvador.ofdreader.database;

import com.dorvador.ofdreader.database.table.BookMarkTable;
import com.dorvador.ofdreader.database.table.CollectFolderTable;
import com.dorvador.ofdreader.database.table.DocAnnotationTable;
import com.dorvador.ofdreader.database.table.DownloadTable;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfoAdapter;
import com.dorvador.ofdreader.database.table.InvoiceTitleTable;
import com.dorvador.ofdreader.database.table.OfdDocTable;
import com.dorvador.ofdreader.database.table.OfdFileSettingTable;
import com.dorvador.ofdreader.database.table.OfdSettingTable;
import com.dorvador.ofdreader.database.table.OpenFileInfoTable;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The app's database: one file holding every table of database.table. FlowManager.init(Context)
 * builds it when the app starts; the tables are created the first time the file is made.
 */
public final class AppDatabase extends DatabaseDefinition {

    public AppDatabase(DatabaseHolder holder) {
        // Each adapter gets this definition so its queries run against this database. A table
        // whose adapter is not added here is unknown to it.
        addModelAdapter(new BookMarkTable(this));
        addModelAdapter(new CollectFolderTable(this));
        addModelAdapter(new DocAnnotationTable(this));
        addModelAdapter(new DownloadTable(this));
        addModelAdapter(new InvoiceInfoAdapter(this));
        addModelAdapter(new InvoiceTitleInfoAdapter(this));
        addModelAdapter(new InvoiceTitleTable(this));
        addModelAdapter(new OfdDocTable(this));
        addModelAdapter(new OfdFileSettingTable(this));
        addModelAdapter(new OfdSettingTable(this));
        addModelAdapter(new OpenFileInfoTable(this));
        // RecentlyReadDocTable is the only adapter that also takes the holder passed to this
        // constructor.
        addModelAdapter(new RecentlyReadDocTable(holder, this));
    }

    @Override
    public String getDatabaseName() {
        // Changing the name makes the app open a new, empty database file instead of the existing
        // one.
        return "AppDatabase.db";
    }

    @Override
    public int getDatabaseVersion() {
        // SQLite keeps this number in the database file. DBFlow compares it when opening, and a
        // higher number is what triggers its migrations.
        return 1;
    }
}
