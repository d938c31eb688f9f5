/*
 * Lets the user pick a stamp from two tabbed pages, each a StampFragment in a ViewPager. initView
 * wires the pager and fragments and starts a background thread that builds both stamp lists
 * through EditorUtils. The thread then sends a message to a main-thread Handler, which passes the
 * lists to the fragments. When a fragment reports a tap, the stamp is tagged with its index and
 * returned with RESULT_OK; back returns RESULT_CANCELED. Both results copy the launching intent's
 * extras.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.ViewPageFragmentAdapter;
import com.dorvador.ofdreader.fragment.StampFragment;
import com.dorvador.ofdreader.model.StampModel;
import com.dorvador.ofdreader.stamp.EditorUtils;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;

import java.util.ArrayList;

public class StampManagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, StampFragment.OnStampClickListener {

    public static final String EXTRA_RESULT_STAMP = "result_stamp";

    /**
     * Position 0 holds criterionFragment and position 1 holds dynamicFragment, matching the tab
     * indices used in onPageSelected and onClick.
     */
    ViewPageFragmentAdapter pagerAdapter;

    private StampFragment criterionFragment;
    private StampFragment dynamicFragment;

    @BindView(R.id.tab_criterion)
    TextView tabCriterion;
    @BindView(R.id.tab_dynamic)
    TextView tabDynamic;
    @BindView(R.id.viewPager)
    ControlScrollViewPager viewPager;

    /**
     * Written by the loader thread and read on the main thread only after its message arrives.
     */
    private ArrayList<StampModel> criterionStamps;
    private ArrayList<StampModel> dynamicStamps;
    private LoadStampsThread loadThread;
    /**
     * Created on the main thread, so messages are handled there. The message content is ignored,
     * and any message pushes both lists.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            criterionFragment.setStamps(criterionStamps);
            dynamicFragment.setStamps(dynamicStamps);
        }
    };

    protected void cancelAndFinish() {
        Intent resultIntent = buildCancelIntent();
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    public void onStampClick(int stampIndex, StampModel model) {
        // No copy is made: the caller's model itself receives the index and is returned.
        StampModel newModel = model;
        newModel.setStampIndex(stampIndex);
        finishWithStamp(newModel);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager.addOnPageChangeListener(this);

        criterionFragment = new StampFragment();
        dynamicFragment = new StampFragment();
        criterionFragment.setClickListener(this);
        dynamicFragment.setClickListener(this);

        Fragment[] fragments = {criterionFragment, dynamicFragment};

        pagerAdapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        tabCriterion.setSelected(true);

        // Loading runs off the main thread, and the fragments get their data only when the handler
        // message arrives.
        loadThread = new LoadStampsThread();
        loadThread.start();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            tabCriterion.setSelected(true);
            tabDynamic.setSelected(false);
        } else if (position == 1) {
            tabCriterion.setSelected(false);
            tabDynamic.setSelected(true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_stamp_manager;
    }

    @Override
    protected void onInitPresenters() {
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before the default back handling finishes the activity.
        cancelAndFinish();
        super.onBackPressed();
    }

    @OnClick({R.id.back, R.id.tab_criterion, R.id.tab_dynamic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tab_criterion:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_dynamic:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change this activity receives starts another load and replaces the
        // reference, so onDestroy interrupts only the thread stored last.
        loadThread = new LoadStampsThread();
        loadThread.start();
    }

    @Override
    protected void onDestroy() {
        if (loadThread != null) {
            loadThread.interrupt();
        }
        super.onDestroy();
    }

    private class LoadStampsThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Both lists are assigned before the message is sent, so the handler reads the new
            // value of each.
            criterionStamps = EditorUtils.buildCriterionModels(StampManagerActivity.this);
            dynamicStamps = EditorUtils.buildSampleModels(StampManagerActivity.this);
            handler.sendEmptyMessage(0);
        }
    }

    protected Intent buildCancelIntent() {
        Intent resultIntent = new Intent();
        Intent intent = getIntent();
        // Cancel carries the launching extras unchanged and no stamp.
        resultIntent.putExtras(intent);
        return resultIntent;
    }

    protected Intent buildResultIntent(StampModel signName) {
        Intent resultIntent = new Intent();
        Intent intent = getIntent();
        resultIntent.putExtras(intent);
        resultIntent.putExtra(EXTRA_RESULT_STAMP, signName);
        return resultIntent;
    }

    protected void finishWithStamp(StampModel signName) {
        Intent result = buildResultIntent(signName);
        setResult(RESULT_OK, result);
        finish();
    }
}
