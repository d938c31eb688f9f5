/*
 * Exercises the app's tables through the DBFlow API. Each test saves rows and changes them with
 * update or delete statements. It then calls reopen, so the next query reads the database file
 * through a fresh connection. The checks cover a bookmark whose second save updates its row, and a
 * recent-document row linked to an OfdDoc by path and renamed in both tables. They also cover the
 * invoice filter built from OperatorGroups.
 */
package com.dorvador.ofdreader.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorvador.ofdreader.database.table.BookMark;
import com.dorvador.ofdreader.database.table.BookMarkTable;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.OfdDocTable;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The app's tables through the DBFlow replacement: rows saved, queried, updated and deleted as the
 * app does it, and read back from the database file by a new connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {

    /** Opens the database (again: the open connection is closed first). */
    @Before
    public void reopen() {
        FlowManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void bookmarkIsSavedUpdatedAndDeleted() {
        BookMark mark = new BookMark();
        mark.setCreateTime("1700000000000");
        mark.setOfdPath("/docs/a.ofd");
        mark.setPage(3);
        mark.setContent("第3页");
        mark.save();
        mark.setPage(4);
        // A second save of the same object must change its row, not add another; the query below
        // expects exactly one bookmark.
        mark.save();
        reopen();
        List<BookMark> marks = new Select().from(BookMark.class)
                .where(BookMarkTable.OFD_PATH.eq("/docs/a.ofd")).queryList();
        assertEquals(1, marks.size());
        assertEquals(4, marks.get(0).getPage());
        // Content was set only once, so it keeps its first value after the update.
        assertEquals("第3页", marks.get(0).getContent());
        marks.get(0).delete();
        reopen();
        assertTrue(new Select().from(BookMark.class).queryList().isEmpty());
    }

    @Test
    public void recentDocumentFollowsARenameAndLoadsItsDocument() {
        OfdDoc doc = new OfdDoc();
        doc.setPath("/docs/b.ofd");
        doc.setPageCount(12);
        // The document row is saved first so the recent row can refer to it.
        doc.save();
        RecentlyReadDoc recent = new RecentlyReadDoc();
        recent.setOfdDoc(doc);
        recent.setReadPages("2");
        recent.setLastReadTime(new Date(1000));
        recent.setMark(true);
        recent.save();
        // as RecentlyReadActivity renames a file
        SQLite.update(OfdDoc.class).set(OfdDocTable.path.eq("/docs/c.ofd"))
                .where(OfdDocTable.path.eq("/docs/b.ofd")).execute();
        // The recent row keeps the path too, so a rename updates both tables. The query below
        // finds the recent row by the new path, and its OfdDoc is then read from the renamed
        // document row.
        SQLite.update(RecentlyReadDoc.class).set(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq("/docs/c.ofd"))
                .where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq("/docs/b.ofd")).execute();
        reopen();
        RecentlyReadDoc read = new Select().from(RecentlyReadDoc.class)
                .where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq("/docs/c.ofd")).querySingle();
        assertEquals(12, read.getOfdDoc().getPageCount());
        assertEquals("2", read.getReadPages());
        assertEquals(new Date(1000), read.getLastReadTime());
        assertTrue(read.isMark());
        // markTime was never set, so it reads back as null.
        assertNull(read.getMarkTime());
        read.delete();
        reopen();
        assertTrue(new Select().from(RecentlyReadDoc.class).queryList().isEmpty());
    }

    @Test
    public void invoicesAreFilteredAsMyInvoiceFragmentBuildsIt() {
        // Four invoices: a is OFD and scanned, b is PDF and scanned, c is OFD with the other
        // source, and d is PDF and scanned.
        invoice("/inv/a.ofd", "ofd", "扫码").save();
        invoice("/inv/b.pdf", "pdf", "扫码").save();
        invoice("/inv/c.ofd", "ofd", "拍照").save();
        invoice("/inv/d.pdf", "pdf", "扫码").save();
        // the reimbursed switch of InvoiceDetailsActivity
        SQLite.update(InvoiceInfo2.class).set(InvoiceInfoAdapter.IsReturned.eq(true))
                .where(InvoiceInfoAdapter.Path.eq("/inv/b.pdf")).execute();
        reopen();
        // boxes OFD and 已报销 (ORed), source 扫码 (ANDed)
        OperatorGroup typeGroup = OperatorGroup.clause();
        typeGroup.or(OperatorGroup.clause(InvoiceInfoAdapter.FileType.eq("ofd")));
        typeGroup.or(OperatorGroup.clause(InvoiceInfoAdapter.IsReturned.eq(true)));
        OperatorGroup sourceGroup = OperatorGroup.clause();
        sourceGroup.or(OperatorGroup.clause(InvoiceInfoAdapter.FileSource.eq("扫码")));
        OperatorGroup operatorGroup = OperatorGroup.clause();
        operatorGroup.and(typeGroup);
        operatorGroup.and(sourceGroup);
        List<String> paths = new ArrayList<>();
        // orderBy with true sorts by path ascending, giving a before b.
        for (InvoiceInfo2 found : SQLite.select().from(InvoiceInfo2.class).where(operatorGroup)
                .orderBy(InvoiceInfoAdapter.Path, true).queryList()) {
            paths.add(found.getPath());
        }
        assertEquals(List.of("/inv/a.ofd", "/inv/b.pdf"), paths);

        InvoiceInfo2 a = SQLite.select().from(InvoiceInfo2.class)
                .where(InvoiceInfoAdapter.Path.eq("/inv/a.ofd")).querySingle();
        // Fields set in invoice() come back as stored, including the date-like text kept in
        // imgPath.
        assertEquals("2024年01月02日", a.getImgPath());
        assertEquals("ofd", a.getFileType());
        assertEquals("张三", a.getInvoiceClerk());
        assertEquals("件", a.getMeasurementDimension());
        SQLite.delete(InvoiceInfo2.class).where(InvoiceInfoAdapter.Path.eq("/inv/a.ofd")).execute();
        reopen();
        // A where with no conditions selects every row, so three remain after a is deleted.
        assertEquals(3, SQLite.select().from(InvoiceInfo2.class).where().queryList().size());
    }

    private static InvoiceInfo2 invoice(String path, String fileType, String source) {
        InvoiceInfo2 invoice = new InvoiceInfo2();
        invoice.setPath(path);
        invoice.setFileType(fileType);
        invoice.setFileSource(source);
        invoice.setImgPath("2024年01月02日");
        invoice.setInvoiceClerk("张三");
        invoice.setMeasurementDimension("件");
        return invoice;
    }
}
