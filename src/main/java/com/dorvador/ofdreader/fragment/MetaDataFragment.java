/*
 * Hosts three metadata pages in a ViewPager2: the official, certificate and all-metadata
 * fragments, each built with the same Document. A row of three tabs is kept in step with the
 * pager. A tab click moves the pager through onClick, and the page-change callback then marks one
 * tab as selected, so both directions share the page order 0 official, 1 certificate, 2 all. The
 * Document is saved to and restored from the Bundle under the same key as MetaAllFragment uses.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.MetadataFragmentAdapter;
import com.dorvador.ofdview.document.Document;

@SuppressLint("ValidFragment")
public class MetaDataFragment extends BaseFragment {

    @BindView(R.id.tab_all)
    TextView tab_all;
    @BindView(R.id.tab_all_layout)
    LinearLayout tab_all_layout;
    @BindView(R.id.tab_official)
    TextView tab_official;
    @BindView(R.id.tab_official_layout)
    LinearLayout tab_official_layout;
    @BindView(R.id.tab_certificate)
    TextView tab_certificate;
    @BindView(R.id.tab_certificate_layout)
    LinearLayout tab_certificate_layout;
    @BindView(R.id.viewPager)
    ViewPager2 viewPager;

    private OfficialFragment officialFragment;
    private CertificateFragment certificateFragment;
    private MetaAllFragment allFragment;

    /**
     * Built once and kept across view re-creation, so initView reuses the same child fragments
     * instead of making new ones each time.
     */
    private MetadataFragmentAdapter pagerAdapter;
    private Document document;

    public MetaDataFragment() {

    }

    public MetaDataFragment(Document document) {
        this.document = document;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if (pagerAdapter == null) {
            officialFragment = new OfficialFragment(document);
            certificateFragment = new CertificateFragment(document);
            allFragment = new MetaAllFragment(document);
            // Array order fixes the page indices used by onPageSelected and onClick; reordering it
            // requires changing both.
            Fragment[] fragments = new Fragment[]{officialFragment, certificateFragment, allFragment};
            pagerAdapter = new MetadataFragmentAdapter(getChildFragmentManager(), getLifecycle(), fragments);
        }
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so with three pages the middle
        // page holds both neighbours.
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 leave the tab states unchanged.
                if (position == 0) {
                    tab_official.setSelected(true);
                    tab_certificate.setSelected(false);
                    tab_all.setSelected(false);
                } else if (position == 1) {
                    tab_official.setSelected(false);
                    tab_certificate.setSelected(true);
                    tab_all.setSelected(false);
                } else if (position == 2) {
                    tab_official.setSelected(false);
                    tab_certificate.setSelected(false);
                    tab_all.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(0);
        // Marked directly so the first tab shows as selected without relying on a page-selected
        // callback for the page that is already current.
        tab_official.setSelected(true);
    }


    @OnClick({R.id.tab_official_layout, R.id.tab_all_layout, R.id.tab_certificate_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_official_layout:
                // Switches pages only once initView has built the adapter.
                if (pagerAdapter != null) viewPager.setCurrentItem(0);
                break;
            case R.id.tab_certificate_layout:
                if (pagerAdapter != null) viewPager.setCurrentItem(1);
                break;
            case R.id.tab_all_layout:
                if (pagerAdapter != null) viewPager.setCurrentItem(2);
                break;
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.metadata_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the document saved under "ofdocument" when the fragment is re-created through
        // the no-argument constructor.
        if (savedInstanceState != null) {
            document = (Document) savedInstanceState.getSerializable("ofdocument");
        }
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under "ofdocument", the key onCreate reads back.
        outState.putSerializable("ofdocument", document);
        super.onSaveInstanceState(outState);
    }
}
