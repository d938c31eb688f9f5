package callback;

import com.dorvador.ofdreader.database.table.RecentlyReadDoc;

import java.util.List;

/**
 * What the home tabs (recent and starred documents) ask of the activity that hosts them; each
 * item action passes the tab's list so the host can act on that list.
 */
public interface HomeActionCallback {
    /** The recent tab's "add" button. */
    void addRecently();

    /** The starred tab's "add" button: go to the recent tab to pick documents. */
    void addStar();

    void openDocument(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void toggleStar(List<RecentlyReadDoc> list, int position);

    void showMoreMenu(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void onDocumentLongClick(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void onDocumentCheckChanged(RecentlyReadDoc doc, List<RecentlyReadDoc> list);
}
