/*
 * Opens and closes the search dialog and passes a finished search on to the view. showSearchDialog
 * creates the dialog once and reuses it, attaching a fresh result fragment on each show.
 * showSearchResultsDialog reopens that same dialog with the skip-restore and keyboard flags set,
 * so showSearchDialog must have run first. When a search finishes, onSearchFinished saves the
 * query, dismisses the dialog and hands the results and current match to the view.
 */
package com.dorvador.ofdreader.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.dorvador.commonlibs.base.BasePresenter;
import com.dorvador.ofdreader.dialog.SearchDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.fragment.OfdSearchResultFragment;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.models.SearchText;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SearchPresenter extends BasePresenter<SearchContract.SearchView> {
    SearchDialog searchDialog;
    FragmentManager fragmentManager;
    OFDView ofdView;
    Context context;
    List<SearchText> searchResults;
    public SearchPresenter(SearchContract.SearchView view, Context context,FragmentManager fragmentManager,OFDView ofdView) {
        super(view, context);
        this.fragmentManager = fragmentManager;
        this.ofdView = ofdView;
        this.context = context;
    }

    public void onSuccess(String method, String obj) {

    }

    public void onFailure(String error, String method) {

    }

    /**
     * Relies on searchDialog already existing from showSearchDialog.
     */
    public void onSearchFinished(List<SearchText> results,SearchText currentFind){
        searchDialog.saveCurrentQuery();
        searchDialog.dismiss();
        searchResults = results;
        view.onSearchResult(results,currentFind);
    }

    public void dismissDialog(){
        if (searchDialog!=null)
            searchDialog.dismiss();
    }

    /**
     * False when the dialog was never created.
     */
    public boolean isDialogVisible(){
        return searchDialog!=null && searchDialog.isVisible();
    }

    public void showSearchDialog() {
        if (searchDialog == null) {
            // Created once and kept, so later calls and showSearchResultsDialog reuse the same
            // dialog instance.
            searchDialog = new SearchDialog(1);
        }
        searchDialog.setReady().setUseFragmentSearch(true);
        // Each show gets a new result fragment bound to this presenter and the document view;
        // touches in it hide the dialog's keyboard.
        OfdSearchResultFragment searchResultFragment = new OfdSearchResultFragment(this,ofdView);


        searchResultFragment.setTouchListener(new OfdSearchResultFragment.SearchTouchListener() {
            @Override
            public void onSearchTouched() {
                searchDialog.hideKeyboard();
            }
        });
        searchDialog.setSearchFragment(searchResultFragment);
        searchDialog.show(fragmentManager, "search");

        // Records the search click twice: once in the app's own event log and once as an Umeng
        // event.
        FileUtil.logUpEvent(new Event.Screen("FileSearchClick","文件内").toString());
        MobclickAgent.onEvent(context, "ofd_search_click");
    }
    /**
     * The navigation bar's open button calls this with true. Unlike showSearchDialog, it does not
     * log analytics or call setReady, and it uses the dialog created there.
     */
    public void showSearchResultsDialog(boolean suppressKeybord){
        searchDialog.setSkipRestore(true);
        searchDialog.setSuppressKeyboard(suppressKeybord);
        OfdSearchResultFragment searchResultFragment = new OfdSearchResultFragment(this,ofdView);
        searchResultFragment.setTouchListener(new OfdSearchResultFragment.SearchTouchListener() {
            @Override
            public void onSearchTouched() {
                searchDialog.hideKeyboard();
            }
        });
        searchDialog.setSearchFragment(searchResultFragment);
        searchDialog.show(fragmentManager, "search");
    }
}
