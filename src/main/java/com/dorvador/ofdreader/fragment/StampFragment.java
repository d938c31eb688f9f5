/*
 * Shows stamps in a two-column grid and forwards a tapped stamp, with its position, to the
 * OnStampClickListener set by the owner. initView sets up the layout manager and spacing.
 * setStamps copies the given stamps into the fragment's own list and builds a new adapter on every
 * call. The adapter's click handler reads clickListener only when a click happens, so the listener
 * may be set before or after the stamps.
 */
package com.dorvador.ofdreader.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.commonlibs.GridSpacingItemDecoration;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.StampAdapter;
import com.dorvador.ofdreader.model.StampModel;

import java.util.ArrayList;

public class StampFragment extends BaseFragment {

    private static final String LOG_TAG = "StampFragment";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ArrayList<StampModel> stamps = new ArrayList<>();
    private StampAdapter stampAdapter;
    private GridLayoutManager layoutManager;
    /**
     * One column count shared by the layout manager and the spacing decoration, so the two agree
     * on how many columns there are.
     */
    private int spanCount = 2;

    public void setStamps(ArrayList<StampModel> stamps) {
        // Copying into the owned list means later adds or removes on the caller's list do not
        // change what the adapter holds.
        this.stamps.clear();
        this.stamps.addAll(stamps);
        stampAdapter = new StampAdapter(getContext(), this.stamps);

        stampAdapter.setHasStableIds(true);
        stampAdapter.setOnItemClickListener(new StampAdapter.OnStampItemClickListener() {
            @Override
            public void onItemClick(int pos, StampModel stamp) {
                if (clickListener != null) {
                    clickListener.onStampClick(pos, stamp);
                }
            }
        });
        // recyclerView is null until the view is bound, so the new adapter is attached here only
        // when the view already exists.
        if (recyclerView != null) {
            recyclerView.setAdapter(stampAdapter);
        }
    }

    @Override
    public void initData() {

    }

    private OnStampClickListener clickListener;

    public void setClickListener(OnStampClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_stamp;
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        // 15 dp is turned into pixels for this device and used as the grid spacing.
        int marginRight = DeviceUtils.dip2px(getActivity(), 15);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, marginRight, true));
    }

    public interface OnStampClickListener {
        void onStampClick(int position, StampModel data);
    }
}
