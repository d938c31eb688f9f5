package callback;

import com.dorvador.ofdreader.database.table.RecentlyReadDoc;

import java.util.List;

/**
 * What the home lists (HomeRecentFragment, HomeStarFragment) ask of their host activity. Each item
 * event also passes the list it came from.
 */
public interface HomeActionCallback {
    void openDocument(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void onDocumentLongClick(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void onDocumentCheckChanged(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void toggleStar(List<RecentlyReadDoc> list, int pos);

    void showMoreMenu(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    /** The empty recent list's add button. */
    void addRecently();

    /** The empty star list's add button: show the recent tab, where files are starred. */
    void addStar();
}
