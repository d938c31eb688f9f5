package animation;

import com.dorvador.ofdview.models.SearchText;

import java.util.List;

/**
 * Search results as shown: every hit and the selected one; onSearchHidden when the results are
 * cleared.
 */
public interface SearchListener {
    void onSearchResult(List<SearchText> searchTexts, SearchText currentSearchText);

    void onSearchHidden();
}
