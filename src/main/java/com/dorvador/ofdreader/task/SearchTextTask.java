/*
 * Runs keyword searches on one long-lived background loop. enqueue replaces any waiting request
 * and notifies the loop. doInBackground takes the request, searches the OFDView's document, groups
 * the hits by page into OfdTextModel rows and publishes both lists. onProgressUpdate then hands
 * them to the fragment on the UI thread. The pending list is both the lock and the wait monitor
 * shared by callers and the worker, and searchCanceled lets cancelSearch stop a search in progress
 * through the callback. The task must be executed before any request is served, and it loops until
 * cancelled.
 */
package com.dorvador.ofdreader.task;

import android.os.AsyncTask;

import com.dorvador.api.callback.OnSearchCallback;
import com.dorvador.ofdreader.fragment.OfdSearchResultFragment;
import com.dorvador.ofdreader.model.OfdTextModel;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.SearchTextLine;
import com.dorvador.ofdview.models.SearchText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** 搜索任务 */
public class SearchTextTask extends AsyncTask<Void, SearchTextTask.SearchRequest, Void> {
	
	private static final String TAG = "SearchTextAsyncTask";
	/**
	 * Polled by the search callback so a running search can stop; cancelSearch sets it and enqueue
	 * clears it.
	 */
	private boolean searchCanceled;
	private OFDView ofdView;
	private OfdSearchResultFragment fragment;
	/**
	 * Synchronized list that holds at most one request after enqueue, because enqueue clears it
	 * before adding.
	 */
	private final List<SearchRequest> pending;

	public SearchTextTask(OfdSearchResultFragment fragment, OFDView ofdView) {
		this.fragment = fragment;
		this.ofdView = ofdView;
		pending = Collections.synchronizedList(new ArrayList<SearchRequest>());
	}
	
	/**
	 * 拷贝SearchTextLine信息到SearchText
	 */
	private void copyLine(SearchText dst, SearchTextLine line) {
		// Rectangles are appended rather than replaced; searchText2 calls this once per fresh
		// SearchText, so each result gets one line's rectangles.
		dst.setPage(line.getPageIndex());
		dst.setText(line.getText());

		List<OFDRectF> dstRects = dst.getRects();
		// Creates and attaches the list when the SearchText has none yet.
		if (dstRects == null) {
			dstRects = new ArrayList<>();
			dst.setRects(dstRects);
		}

		dstRects.addAll(line.getRects());
	}

	private List<SearchText> searchText2(String keyword) {

		List<SearchText> searchTextList = new ArrayList<>();
		
		List<SearchTextLine> searchTextLine;
	    // The document search gets this callback and can poll isCanceled, which reads
	    // searchCanceled, to stop early.
	    searchTextLine = ofdView.getDocument().searchText(keyword, new OnSearchCallback() {
			@Override
			public boolean isCanceled() {
                return searchCanceled;
            }
		});
	    
		// A null result from the document yields an empty list instead of null.
		if (searchTextLine != null) {
			for (int i = 0; i < searchTextLine.size(); i++) {
				SearchTextLine line = searchTextLine.get(i);
				SearchText searchText = new SearchText();
				copyLine(searchText, line);
				searchTextList.add(searchText);
			}
		}
		return searchTextList;
	}

	/**
	 * 将搜索结果转换成本地textModel对象用于在列表中展示
	 */
	private List<OfdTextModel> toTextModels(List<SearchText> textList){

		List<OfdTextModel> textModelList = new ArrayList<>();

		if(textList != null){
			OfdTextModel textModel = null;
			// Starts at -1 so that the first hit opens a new group for any non-negative page
			// index.
			int page = -1;
			int number = 1;

			for (int i = 0; i < textList.size(); i++) {
				OfdTextModel textModelInner = new OfdTextModel();
				SearchText searchText = textList.get(i);
				int currentPage = searchText.getPage();
				// Hits on pages 2, 2, 5: the first page-2 model starts at 1 and is raised to 2 by
				// the second hit, whose own number is never set; the page-5 model gets 1. So only
				// a page's first model holds that page's hit count. Because only neighbouring
				// pages are compared, hits for the same page that are not next to each other start
				// a new group.
				if(page != currentPage){
					textModelInner.setNumber(1);
					page = currentPage;
					textModel = textModelInner;
					number = 1;
				}else{
					++number;
					if(textModel != null){
						textModel.setNumber(number);
					}
				}
				textModelInner.setSearchText(searchText);
				textModelInner.setPage(page);
				textModelList.add(textModelInner);
			}
		}

		return textModelList;
	}

	/**
	 * Waits only when pending is empty, and the check and the wait share one lock, so an enqueue
	 * between them cannot be missed. It returns true after being woken, even spuriously, because
	 * the loop checks again. It returns false if interrupted.
	 */
	private boolean waitForWork() {
		try {
			synchronized (pending) {
				if (pending.isEmpty()) {
					pending.wait();
				}
				return true;
			}
		} catch (InterruptedException e) {
			return false;
		}
	}

	/**
	 * 【添加搜索任务】
	 */
	public void enqueue(String keyword) {
		// Clearing first drops an older keyword that has not started, so only the latest is
		// searched. Resetting the flag re-enables searching after cancelSearch, but a search
		// already running is not stopped, and its results still publish.
		SearchRequest searchRequest = new SearchRequest(keyword);
		synchronized (pending) {
			pending.clear();
			searchCanceled = false;
			pending.add(searchRequest);
		}
		wakeUp();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Each pass takes at most one request and otherwise sleeps until woken.
		while (!isCancelled()) {
			SearchRequest request = null;
			synchronized (pending) {
				if (!pending.isEmpty()) {
					request = pending.get(0);
					pending.remove(request);
				}
			}
			if (request != null) {
				List<SearchText> searchTextList = searchText2(request.keyword);
				List<OfdTextModel> textModels = toTextModels(searchTextList);
				// Results travel on the request itself through publishProgress to the UI thread.
				request.models = textModels;
				request.results = searchTextList;
				publishProgress(request);
			} else {
				// Exits when the wait is interrupted, as AsyncTask.cancel(true) does, or when the
				// task was cancelled and then woken, for example by wakeUp.
				if (!waitForWork() || isCancelled()) {
					return null;
				}
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(SearchRequest... values) {
		// The fragment receives the raw hits and the page-grouped rows together.
		if (values != null && values.length > 0) {
			SearchRequest webResourceRequest = values[0];
			fragment.showResults(webResourceRequest.results,webResourceRequest.models);
		} 
	}

	/** 【取消搜索--异步】 */
	public void cancelSearch() {
		// The flag is set first so that a running search sees it through the callback. Clearing
		// pending drops any request that has not started. The worker still publishes whatever
		// searchText returns for a request already taken.
		this.searchCanceled = true;
		synchronized (pending) {
			pending.clear();
		}
	}
	
	/**
	 * Wakes the single worker blocked in waitForWork; enqueue calls it after releasing the lock.
	 */
	public void wakeUp() {
		synchronized (pending) {
			pending.notify();
		}
	}
	
	/**
	 * Carries one keyword in and both result lists out. Equality and the hash use only the
	 * keyword.
	 */
	public class SearchRequest {
		/*搜索关键字*/
		String keyword;
        /* 搜索结果列表 */
		List<SearchText> results;
		/*用于列表展示的搜索结果数据对象*/
		List<OfdTextModel> models;

		SearchRequest(String keyword) {
			this.keyword = keyword;
		}
	    @Override
	    public boolean equals(Object o) {
	        if (this == o) return true;
	        if (o == null || getClass() != o.getClass()) return false;
	        SearchRequest that = (SearchRequest) o;
	        return Objects.equals(keyword, that.keyword);
	    }
	    
		@Override
	    public int hashCode() {
	        return Objects.hash(keyword);
	    }
	}
}
