package com.dorvador.ofdreader.presenter;

import com.dorvador.ofdview.models.SearchText;

import java.util.List;

/**
 * What SearchPresenter asks of the reading screen (OfdFragment).
 */
public interface SearchContract {

    interface SearchView {
        /**
         * Shows the matches of a finished search, starting at currentSearchText.
         */
        void onSearchResult(List<SearchText> searchTexts, SearchText currentSearchText);

        void onSearchHidden();
    }
}
