/*
 * Shows a document's properties in five tabbed pages, built from the instruction, metadata, safe,
 * history and font fragments, each constructed around the same Document. The Document and either a
 * path or a file name come from the launching Intent. When the activity is recreated, saved values
 * replace them. onSaveInstanceState writes them back under the same four keys, so initView builds
 * the fragments from the latest copy.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ViewPageFragmentAdapter;
import com.dorvador.ofdreader.fragment.FontFragment;
import com.dorvador.ofdreader.fragment.HistoryFragment;
import com.dorvador.ofdreader.fragment.InstructionFragment;
import com.dorvador.ofdreader.fragment.MetaDataFragment;
import com.dorvador.ofdreader.fragment.SafeFragment;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;
import com.dorvador.ofdview.document.Document;

public class AttributeActivity extends BaseActivity {

    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_paper)
    ControlScrollViewPager mViewPaper;
    @BindView(R.id.back)
    LinearLayout back;

    private Document document;
    private boolean isFileType;
    private String path;
    private String fileName;

    /**
     * Title resources in page order: index i titles the fragment at index i of the array built in
     * initView, so both lists must be reordered together.
     */
    private int[] tabTitles = new int[]{R.string.attr_instruction,
            R.string.attr_metadata, R.string.attr_safe, R.string.attr_history, R.string.attr_font};

    MetaDataFragment dataFragment;
    HistoryFragment historyFragment;
    SafeFragment safeFragment;
    FontFragment fontFragment;
    InstructionFragment instructionFragment;

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        document = (Document) intent.getSerializableExtra("document");
        // isFileType defaults to true when the extra is absent, and only the matching field is
        // read, so one of path and fileName stays null.
        isFileType = intent.getBooleanExtra("isFileType", true);
        if (isFileType) {
            path = intent.getStringExtra("path");
        } else {
            fileName = intent.getStringExtra("fileName");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Saved state overrides the Intent values, and it must be restored before the fragments
        // are built, because each fragment receives document through its constructor.
        if (savedInstanceState != null) {
            document = (Document) savedInstanceState.getSerializable("document");
            isFileType = savedInstanceState.getBoolean("isFileType", true);
            path = savedInstanceState.getString("path");
            fileName = savedInstanceState.getString("fileName");
        }

        // Only InstructionFragment also gets path and fileName, and one of them is null depending
        // on isFileType.
        instructionFragment = new InstructionFragment(document, path, fileName);
        safeFragment = new SafeFragment(document);
        fontFragment = new FontFragment(document);
        dataFragment = new MetaDataFragment(document);
        historyFragment = new HistoryFragment(document);


        Fragment[] fragments = {instructionFragment, dataFragment, safeFragment, historyFragment, fontFragment};
        ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPaper.setNoScroll(true);
        mViewPaper.setAdapter(adapter);
        // The ViewPager keeps one page on each side of the current one; pages further away are
        // destroyed and recreated when revisited.
        mViewPaper.setOffscreenPageLimit(1);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0) to getTabAt(4)
        // return tabs only after this call and only while the array holds five fragments.
        mTabLayout.setupWithViewPager(mViewPaper);

        mTabLayout.getTabAt(0).setText(getResources().getString(tabTitles[0]));
        mTabLayout.getTabAt(1).setText(getResources().getString(tabTitles[1]));
        mTabLayout.getTabAt(2).setText(getResources().getString(tabTitles[2]));
        mTabLayout.getTabAt(3).setText(getResources().getString(tabTitles[3]));
        mTabLayout.getTabAt(4).setText(getResources().getString(tabTitles[4]));
    }

    @OnClick( R.id.back)
    public void onClick(View v) {
        // Only the back view finishes the activity; clicks from any other id are ignored.
        if (v.getId() == R.id.back)
            finish();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.attribute_activity;
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Values go in before super so they are part of the bundle the framework keeps; the keys
        // must match those read in initView.
        outState.putSerializable("document", document);
        outState.putBoolean("isFileType", isFileType);
        outState.putString("path", path);
        outState.putString("fileName", fileName);
        super.onSaveInstanceState(outState);
    }
}
