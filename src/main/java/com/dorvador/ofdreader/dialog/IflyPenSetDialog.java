/*
 * Bottom sheet that offers the widths in ReaderConstants.ARROW_TYPES as a grid and applies the
 * picked one to the OFDView for mode 7. The constructor reads the current width. initPenWidthList
 * builds one checked-state model per entry and attaches the click listener, and a click updates
 * the checks, sets the width and closes the sheet. onStart sizes the sheet to its content and
 * locks it open. onDestroy re-hides the status bar when the host fragment has its bars hidden.
 */
package com.dorvador.ofdreader.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.PenWidthAdapter;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.model.PenSetModel;
import com.dorvador.ofdreader.widget.GridViewForScrollView;
import com.dorvador.ofdview.OFDView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class IflyPenSetDialog extends BottomSheetDialogFragment {
    private final static String TAG = IflyPenSetDialog.class.getSimpleName();
    @BindView(R.id.softPenWidthGridView)
    GridViewForScrollView mSoftPenWidthGridView;
    private OfdFragment fragment;
    private OFDView ofdView;

    private int selectedWidth; //当前选中的画笔粗细

    private PenWidthAdapter adapter;

    private View rootView;
    /**
     * Captures the mode 7 width at construction, cast down to an int, so 3.7 becomes 3.
     */
    public IflyPenSetDialog(OfdFragment fragment, OFDView ofdView) {
        this.fragment = fragment;
        this.ofdView = ofdView;
        selectedWidth = (int) ofdView.getPaintWidth(7);
    }

    /**
     * Here selectedWidth is used as a list position. The old entry is unchecked when that position
     * lies inside the list, the clicked one is checked, and the position itself is passed as the
     * mode 7 width.
     */
    private void selectWidth(int pos) {
        if (selectedWidth < adapter.getCount()) {
            adapter.getItem(selectedWidth).setChecked(false);
        }
        selectedWidth = pos;
        adapter.getItem(selectedWidth).setChecked(true);
        adapter.notifyDataSetChanged();
        ofdView.setPaintWidth(7, pos);
    }

    /**
     * An entry starts checked only when its width equals selectedWidth exactly; if none match, no
     * entry is checked.
     */
    private void initPenWidthList() {
        List<PenSetModel> list = new ArrayList<>();
        for (int j = 0; j < ReaderConstants.ARROW_TYPES.length; j++) {
            PenSetModel penSetModel = new PenSetModel();
            penSetModel.setPenWidth(ReaderConstants.ARROW_TYPES[j]);
            if (selectedWidth == ReaderConstants.ARROW_TYPES[j]) {
                penSetModel.setChecked(true);
            } else {
                penSetModel.setChecked(false);
            }
            list.add(penSetModel);
        }
        adapter = new PenWidthAdapter(getContext(), true, list);
        mSoftPenWidthGridView.setAdapter(adapter);
        mSoftPenWidthGridView.setOnItemClickListener(itemClickListener);
    }

    private void initViews() {
        initPenWidthList();
    }

    /**
     * Each tap selects and then dismisses, so there is one pick per opening.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectWidth(position);
            dismiss();
        }
    };

    /**
     * Hides the status and navigation bars in sticky immersive mode while laying content out as
     * though they were absent.
     */
    protected void hideSystemUi(){
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    protected void showSystemUi(){
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.iflypen_set_layout, null);
        ButterKnife.bind(this, rootView);

        initViews();
        // Runs after binding, when getDialog already returns the dialog created for this fragment.
        hideSystemUi();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The status bar is hidden again on the host activity only when the fragment reports its
        // bars hidden and the screen has no notch; super.onDestroy comes last.
        if (fragment != null && fragment.isBarsHidden() && !DeviceUtils.hasNotchInScreen(getActivity())) {
            ImmersionBar.with(getActivity())
                    .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .init();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_bottom_anim);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // design_bottom_sheet is the Material bottom sheet container; its height is set to
            // match its parent.
            View view = dialog.findViewById(R.id.design_bottom_sheet);
            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        final View contentView = getView();
        // The post runs after layout, when the content's measured height is known. The peek height
        // is set to that height so the sheet opens showing all content, and making it non-hideable
        // stops a drag from hiding it.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                View parent = (View) contentView.getParent();
                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
                BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
                behavior.setPeekHeight(contentView.getMeasuredHeight());
                behavior.setHideable(false);
                parent.setBackgroundColor(Color.WHITE);
            }
        });
    }

}
