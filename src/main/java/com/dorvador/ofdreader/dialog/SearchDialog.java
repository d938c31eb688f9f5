/*
 * Runs a search screen as a dialog fragment. Each text change either shows the stored history list
 * (for an empty query) or hides it and fills the content frame with results. Results come from one
 * of three paths, chosen through setters before the dialog is shown: the hosted search fragment
 * gets the raw query, or the dialog filters a flat list or walks a tree by case-insensitive name
 * match and hands the matches to that fragment. Queries confirmed with the keyboard search action
 * go into a history of at most eight strings, newest first. The history is stored as JSON in
 * shared preferences under one of two keys picked by searchType. setSearchFragment must run before
 * the first search, because every search path adds and casts that fragment; a data setter is also
 * needed unless fragment search is on.
 */
package com.dorvador.ofdreader.dialog;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.GsonUtil;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.adapter.SearchHistoryAdapter;
import com.dorvador.ofdreader.fragment.ASearchFragment;
import com.dorvador.ofdreader.util.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The framework rebuilds fragments through the empty constructor, so a dialog restored that way
 * has searchType 0 and none of the state supplied through setters.
 */
@SuppressLint("ValidFragment")
public class SearchDialog extends BaseDialogFragment {
    private static final String TAG = "SearchDialog";

    @BindView(R.id.search_et)
    EditText mSearchEt;
    @BindView(R.id.top_layout)
    LinearLayout top_layout;
    @BindView(R.id.content)
    FrameLayout mContent;
    @BindView(R.id.history_layout)
    LinearLayout mHistoryLayout;
    @BindView(R.id.list_history)
    ListView listHistory;
    @BindView(R.id.status_bar_bg)
    View statusBg;

    private SearchHistoryAdapter historyAdapter;
    /**
     * Copy of the history that the adapter shows. saveHistory first replaces it with the stored
     * list whenever the stored JSON parses to a non-empty list.
     */
    private List<String> historyList = new ArrayList<>();
    private SharedPreferences prefs;
    private List<NamedType> contentList;
    private NamedContainerType treeRoot;
    /**
     * Set by whichever of setContentList or setTreeRoot was called last; doSearch uses it to pick
     * between the tree walk and the flat filter.
     */
    private boolean useTree;
    private int searchType;
    /**
     * One-shot flag: the next onResume shows the results frame instead of loading history, then
     * clears the flag.
     */
    private boolean skipRestore;
    /**
     * Read when the delayed keyboard call in onStart fires, so setting it up to that moment still
     * takes effect.
     */
    private boolean suppressKeyboard;
    private boolean ready;

    Fragment searchFragment;

    ThemeHelper themeHelper;

    private boolean useFragmentSearch;//使用fragment搜索

    @Override
    protected int getLayoutId() {
        return R.layout.search_dialog_layout;
    }

    public SearchDialog() {
    }

    public SearchDialog(int type) {//0对应recentlySearch历史，其他对应contentSearch
        searchType=type;
    }

    @Override
    protected void initView() {
        // Sizes the spacer view to the status bar height so the search bar sits below it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceUtils.getStatusBarHeight(getActivity()));
        statusBg.setLayoutParams(lp);
        ThemeHelper.getInstance(getContext()).applyBackground(statusBg, R.attr.appBarBackground);

        setupListeners();

        // Both history keys live in this one private preferences file.
        prefs = getActivity().getSharedPreferences("RecentlySearch", FragmentActivity.MODE_PRIVATE);

        // Click on the blank area to hide the keyboard
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        ThemeHelper themeHelper = ThemeHelper.getInstance(getContext());
        // Returning false leaves the touch unconsumed, so the list still scrolls and delivers item
        // clicks after the keyboard is hidden.
        listHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        // Add listener
        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = historyList.get(position);
                if (!TextUtils.isEmpty(item)) {
                    // setText fires the TextWatcher, which runs the search for the chosen entry;
                    // it does not save history again, because only the search action saves.
                    mSearchEt.setText(item);
                    mSearchEt.setSelection(item.length());
                } else {
                    mHistoryLayout.setVisibility(View.VISIBLE);
                    mContent.setVisibility(View.GONE);
                    ToastUtil.customShow("搜索字段不能为空!");
                }
            }
        });


        // Caps the query at 50 characters.
        mSearchEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    /**
     * Adds searchFragment to the content frame only when the child manager's fragment list is null
     * or holds exactly one fragment; for any other count the add is skipped.
     */
    public void ensureChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getFragments() == null || fm.getFragments().size() == 1) {
            FragmentTransaction t = fm.beginTransaction();
            t.add(R.id.content, searchFragment);
            t.commit();
        }
    }

    @OnClick({R.id.close, R.id.cancel, R.id.all_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                //关闭-》显示历史
                mSearchEt.setText(null);
                // setText(null) has already switched to the history view through the TextWatcher.
                // This call reloads the stored list, and shows the results frame instead if the
                // stored JSON parses to an empty list.
                loadHistory();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 300 ms delay lets the view settle before the keyboard call.
                        if (getContext() == null) return; // closed before then
                        AppTools.showHideSoftInput(getContext());
                    }
                }, 300);
                break;
            case R.id.cancel:
                //取消
                dismiss();
                break;
            case R.id.all_clear:
                //清空
                historyList.clear();
                if (null != historyAdapter) {
                    historyAdapter.notifyDataSetChanged();
                }
                // Only the key for the current searchType is overwritten, so the other kind of
                // history is kept.
                String jsonStr = GsonUtil.toJson(historyList);
                if (searchType==0) {
                    // commit writes synchronously on the calling thread; its boolean result is
                    // ignored.
                    prefs.edit().putString("recentlySearch", jsonStr).commit();
                }else {
                    prefs.edit().putString("contentSearch", jsonStr).commit();
                }
                break;
        }

    }

    @Override
    public void dismiss() {
        // Clearing the text runs the TextWatcher's empty branch, so the next showing starts on the
        // history view; the host is then told if it is an OfdActivity.
        mSearchEt.setText(null);
        hideKeyboard();
        if (getActivity() instanceof OfdActivity) {
            ((OfdActivity) getActivity()).notifyFragments();
        }
        super.dismiss();
    }

    public Fragment getSearchFragment() {
        return searchFragment;
    }

    public void hideKeyboard() {
        AppTools.hideSoftInput(mSearchEt);
    }

    /**
     * Lets callers record the typed query without the keyboard search action; a blank query is
     * ignored.
     */
    public void saveCurrentQuery() {
        String q = mSearchEt.getText().toString().trim();
        if (!TextUtils.isEmpty(q)) {
            saveHistory(q);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipRestore) {
            skipRestore = false;
            mHistoryLayout.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
        } else {
            // Each resume rebuilds the history list from preferences, so removals made elsewhere
            // show up.
            loadHistory();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Window animation and theming are applied here because the dialog's window exists by
        // onStart.
        window.setWindowAnimations(R.style.RightAnimation);
        ThemeHelper.initWindow(window);

        // suppressKeyboard is read when this runs 300 ms later, not when it is posted; a dialog
        // closed before then has no context left.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!suppressKeyboard && getContext() != null) {
                    AppTools.showHideSoftInput(getContext());
                }
            }
        }, 300);
    }

    private void setupListeners() {
        // Focus is taken at setup so the delayed keyboard call in onStart targets this field.
        mSearchEt.requestFocus();
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false in every case lets the editor
                // continue its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = mSearchEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        // This path and saveCurrentQuery are the only places that record history;
                        // queries that are only typed are searched but never saved.
                        saveHistory(query);
                        mHistoryLayout.setVisibility(View.GONE);
                        mContent.setVisibility(View.VISIBLE);
                        if (useFragmentSearch) {
                            ensureChildFragment();
                            ((OnTextInputListener) searchFragment).onTextInput(query);
                        } else {
                            doSearch(query);
                        }
                        AppTools.showHideSoftInput(getContext());
                    } else {
                        mHistoryLayout.setVisibility(View.VISIBLE);
                        mContent.setVisibility(View.GONE);
                        ToastUtil.customShow("搜索字段不能为空!");
                    }
                }
                return false;
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a full search on every keystroke, synchronously, in the UI thread's text
                // callback.
                String q = s.toString().trim();
                if (!TextUtils.isEmpty(q)) {
                    mHistoryLayout.setVisibility(View.GONE);
                    mContent.setVisibility(View.VISIBLE);
                    mContent.setVisibility(View.VISIBLE);
                    if (useFragmentSearch) {
                        ensureChildFragment();
                        ((OnTextInputListener) searchFragment).onTextInput(q);
                    } else {
                        doSearch(q);
                    }
                } else {
                    mHistoryLayout.setVisibility(View.VISIBLE);
                    mContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    private void doSearch(String q) {
        // The tree path is not wrapped in the try, so its exceptions propagate. In the flat path
        // any exception, such as contentList never having been set, is printed and the shown
        // results stay unchanged.
        ensureChildFragment();
        if (useTree) {
            List<NamedType> fileInfos = new ArrayList<>();
            collectMatches(q, treeRoot, fileInfos);
            ((ASearchFragment) searchFragment).updateResults(fileInfos);
        } else {
            List<NamedType> filterBeans;
            try {
                filterBeans = filterByName(q, contentList);
                ((ASearchFragment) searchFragment).showResults(filterBeans);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches by case-insensitive substring and skips items whose name is null or empty; for
     * example, key "Ab" matches "cabin". The original list's order is kept.
     */
    private List<NamedType> filterByName(String key, List<NamedType> original) {
        List<NamedType> filterBeans = new ArrayList<>();
        for (int i = 0; i < original.size(); i++) {
            NamedType bean = original.get(i);
            String name = bean.getName();
            if (!TextUtils.isEmpty(name)) {
                if (name.toLowerCase().contains(key.toLowerCase())) {
                    filterBeans.add(bean);
                }
            }
        }
        return filterBeans;
    }

    /**
     * Field matches at each node are inserted at the front, while matching nested types are
     * appended after their own subtree. For root fields [a] and nested S1 with field [b], the
     * result builds as [a], then [b, a], then [b, a, S1] if S1's name matches.
     */
    private void collectMatches(String key, NamedContainerType root, List<NamedType> filterBeans) {
        List<NamedType> fields = root.getFields();
        List<NamedContainerType> nestedTypes = root.getNestedTypes();
        List<NamedType> matches = filterByName(key, fields);
        if (matches.size() > 0) filterBeans.addAll(0, matches);
        if (nestedTypes.size() > 0) {
            for (int i = 0; i < nestedTypes.size(); i++) {
                NamedContainerType struct = nestedTypes.get(i);
                collectMatches(key, struct, filterBeans);
                String name = struct.getName();
                if (!TextUtils.isEmpty(name)) {
                    if (name.toLowerCase().contains(key.toLowerCase())) {
                        filterBeans.add(struct);
                    }
                }
            }
        }
    }

    /**
     * Entries are compared as exact strings, so "Abc" and "abc" are separate entries. With eight
     * entries [q1..q8], a new q9 drops q8 and gives [q9, q1..q7]; re-searching q3 moves it to the
     * front and leaves the size at eight.
     */
    private void saveHistory(String query) {
        String jsonStr = null;
        if (searchType==0) {
            jsonStr = prefs.getString("recentlySearch", null);
        }else{
            jsonStr = prefs.getString("contentSearch", null);
        }
        // When nothing is stored, as after clear-all, the in-memory list is used as it is.
        if (!TextUtils.isEmpty(jsonStr)) {
            List<String> list = GsonUtil.toList(jsonStr, String.class);
            if (list != null && list.size() > 0) {
                historyList.clear();
                historyList.addAll(list);
            }
        }
        if (historyList.contains(query)) {
            historyList.remove(query);
            historyList.add(0, query);
        } else {
            if (historyList.size() >= 8) {
                historyList.remove(historyList.size() - 1);//已满8个，就删除最后一个
            }
            historyList.add(0, query);
        }
        // The adapter is rebuilt before saving, so the list shows the new order at once.
        refreshAdapter();
        jsonStr = GsonUtil.toJson(historyList);
        if (searchType==0) {
            prefs.edit().putString("recentlySearch", jsonStr).commit();
        }else {
            prefs.edit().putString("contentSearch", jsonStr).commit();
        }

    }

    public void setSkipRestore(boolean skipRestore) {
        this.skipRestore = skipRestore;
    }

    /**
     * Turns tree mode off, so the flat list is searched from then on.
     */
    public void setContentList(@NonNull List<NamedType> contentList) {
        this.contentList = contentList;
        useTree = false;
    }

    /**
     * Turns tree mode on; the root's field and nested-type lists must be non-null, since
     * collectMatches reads their sizes.
     */
    public void setTreeRoot(@NonNull NamedContainerType root) {
        treeRoot = root;
        useTree = true;
    }

    public void setSearchFragment(Fragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    public SearchDialog setReady() {
        this.ready = true;
        return this;
    }

    public SearchDialog setUseFragmentSearch(boolean use) {//使用fragment搜索
        this.useFragmentSearch = use;
        return this;
    }

    public void setSuppressKeyboard(boolean suppressKeyboard) {
        this.suppressKeyboard = suppressKeyboard;
    }

    /**
     * When no JSON is stored, neither the list nor the visibility of the two areas changes.
     */
    public void loadHistory() {
        String jsonStr = null;
        if (searchType==0) {
            jsonStr = prefs.getString("recentlySearch", null);
        }else {
            jsonStr = prefs.getString("contentSearch", null);
        }
        if (!TextUtils.isEmpty(jsonStr)) {
            List<String> list = GsonUtil.toList(jsonStr, String.class);
            if (list != null && list.size() > 0) {
                historyList.clear();
                historyList.addAll(list);
                refreshAdapter();
                mHistoryLayout.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.GONE);
            } else {
                mHistoryLayout.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshAdapter() {
        // A new adapter is built on each refresh. It shares historyList, the preferences and
        // searchType rather than getting a copy.
        historyAdapter = new SearchHistoryAdapter(getActivity(), historyList, prefs, searchType);
        listHistory.setAdapter(historyAdapter);
    }
}
