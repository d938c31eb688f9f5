/*
 * Steps through a list of search matches shown in the document view, using up, down, open and
 * close buttons inside one layout. show() stores the results, finds the start index and hands the
 * list to the view. The up and down clicks move currentIndex, and showCurrentMatch wraps it at
 * both ends before showing that match. The open button asks the presenter to reopen the results
 * dialog, and close hides the layout and clears the view's search marks.
 */
package com.dorvador.ofdreader.presenter;

import android.view.View;
import android.widget.FrameLayout;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.models.SearchText;

import java.util.List;

public class SearchNavigationController implements View.OnClickListener {
    private static final String TAG = "OfdTextControlPresenter";
    private OFDView ofdView;
    private SearchPresenter presenter;
    private FrameLayout layout;
    private List<SearchText> searchResults;
    /**
     * Position of the shown match in searchResults; it may step one past either end until
     * showCurrentMatch wraps it.
     */
    private int currentIndex;
    /**
     * Time in ms of the last accepted open click; open clicks within 2000 ms of it are ignored.
     */
    private long lastOpenClickTime = 0;

    public SearchNavigationController(OFDView ofdView, SearchPresenter presenter, FrameLayout setOfdText){
        this.ofdView = ofdView;
        this.presenter = presenter;
        layout= setOfdText;
        bindClickListeners();
    }

    private void bindClickListeners() {
        layout.findViewById(R.id.up).setOnClickListener(this);
        layout.findViewById(R.id.dowm).setOnClickListener(this);
        layout.findViewById(R.id.open).setOnClickListener(this);
        layout.findViewById(R.id.close).setOnClickListener(this);
    }

    /**
     * Wraps the index before reading the list. With 5 results, up from 0 gives -1, which becomes 4
     * with a toast; down from 4 gives 5, which becomes 0. Needs show() to have run so that
     * searchResults is set.
     */
    private void showCurrentMatch() {
        if(currentIndex < 0){
            ToastUtil.customShow("已到最后一页");
            currentIndex = searchResults.size()-1;
        }
        if (currentIndex == searchResults.size()){
            ToastUtil.customShow("已回到最前一页");
            currentIndex = 0;
        }
        ofdView.showSearchText(searchResults.get(currentIndex));
    }

    public void hide() {
        layout.setVisibility(View.GONE);
        ofdView.clearSearch();
    }

    public void show(List<SearchText> searchResults, SearchText currentMatch) {
        this.searchResults = searchResults;
        currentIndex = searchResults.indexOf(currentMatch);
        // Clearing before setting the new list keeps marks from an earlier search off the view.
        ofdView.clearSearch();
        ofdView.setOfdTextList(searchResults);
        ofdView.showSearchText(currentMatch);
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.up:
                currentIndex--;
                showCurrentMatch();
                break;
            case R.id.dowm:
                currentIndex++;
                showCurrentMatch();
                break;
            case R.id.open:
                long now = System.currentTimeMillis();
                // Two clicks 1500 ms apart open the dialog once; a click 2500 ms after the
                // accepted one opens it again.
                if(now - lastOpenClickTime > 2000) {
                    lastOpenClickTime = now;
                    presenter.showSearchResultsDialog(true);
                }
                break;
            case R.id.close:
                hide();
                break;

        }
    }
}
