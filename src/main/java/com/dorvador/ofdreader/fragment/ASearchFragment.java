/*
 * Base for fragments that run a search whenever they start and then show or update a list of
 * NamedType results. Whoever holds the fragment can register a SearchCallback through setListener.
 */
package com.dorvador.ofdreader.fragment;

import com.dorvador.ofdreader.dialog.NamedType;

import java.util.List;

public abstract class ASearchFragment extends BaseFragment {

    public SearchCallback listener;

    public interface SearchCallback {
        void onResult();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start runs the subclass's search again.
        search();
    }

    protected abstract void search();

    public void setListener(SearchCallback listener) {
        this.listener = listener;
    }

    public abstract void showResults(List<NamedType> results);

    public abstract void updateResults(List<NamedType> results);
}
