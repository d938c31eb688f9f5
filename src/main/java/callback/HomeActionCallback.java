package callback;

import com.dorvador.ofdreader.database.table.RecentlyReadDoc;

import java.util.List;

/**
 * What the home tabs (HomeRecentFragment, HomeStarFragment) ask of their host activity
 * (RecentlyReadActivity) about the document rows they show.
 */
public interface HomeActionCallback {
    void onItemClick(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void onItemLongPress(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void onItemSelectionChanged(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void onItemCollectClick(List<RecentlyReadDoc> list, int pos);

    void onItemMoreClick(RecentlyReadDoc doc, List<RecentlyReadDoc> list);

    void onAddRecentClick();

    void showRecentTab();
}
