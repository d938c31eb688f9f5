/*
 * Shows a drop-down popup with a grid of pen widths taken from ReaderConstants.ARROW_TYPES and
 * passes the tapped position to an IflytekPenView. show() inflates a fresh layout, fills the grid
 * with one entry per width and places the popup over the anchor. Taps go through itemClickListener
 * to selectWidth, which moves the checked mark and applies the width. selectedIndex and
 * positionKnown outlive the popup, so reopening it marks the last pick.
 */
package com.dorvador.ofdreader.presenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.adapter.PenWidthAdapter;
import com.dorvador.ofdreader.model.PenSetModel;
import com.dorvador.widgets.iflytex.IflytekPenView;

import java.util.ArrayList;
import java.util.List;

public class IflytekPenWidthPresenter {

    GridView widthGrid;

    private Context context;
    private PenWidthAdapter widthAdapter;

    private RelativeLayout anchorView;
    private IflytekPenView penView;

    /**
     * Starts at 0 and holds either a width value or a grid position, depending on positionKnown,
     * as the setupWidthGrid comment describes.
     */
    private int selectedIndex;

    /**
     * Nothing sets this back to false, so after the first match or tap selectedIndex is always
     * read as a position.
     */
    private boolean positionKnown;

    public IflytekPenWidthPresenter(Context context, RelativeLayout anchorView, IflytekPenView penView) {
        this.context = context;
        this.anchorView = anchorView;
        this.penView = penView;
    }

    private void selectWidth(int position) {
        // Before a position is known, selectedIndex may hold a width value rather than a position,
        // so it is used to uncheck an item only when it lies inside the adapter's range.
        if (selectedIndex < widthAdapter.getCount()) {
            widthAdapter.getItem(selectedIndex).setChecked(false);
        }
        selectedIndex = position;
        positionKnown = true;
        widthAdapter.getItem(position).setChecked(true);
        widthAdapter.notifyDataSetChanged();
        // The view receives the grid position, not the ARROW_TYPES value at that position.
        penView.applyPenWidth(selectedIndex);
    }

    /**
     * Until it holds a position, selectedIndex is compared against each ARROW_TYPES value and, on a
     * match, replaced by that entry's position; after that it is compared against positions. With
     * no match it keeps its value and no item is checked.
     */
    private void setupWidthGrid() {
        List<PenSetModel> models = new ArrayList<>();
        for (int i = 0; i < ReaderConstants.ARROW_TYPES.length; i++) {
            PenSetModel penSetModel = new PenSetModel();
            penSetModel.setPenWidth(ReaderConstants.ARROW_TYPES[i]);
            if (positionKnown ? selectedIndex == i : selectedIndex == ReaderConstants.ARROW_TYPES[i]) {
                selectedIndex = i;
                positionKnown = true;
                penSetModel.setChecked(true);
            } else {
                penSetModel.setChecked(false);
            }
            models.add(penSetModel);
        }
        widthAdapter = new PenWidthAdapter(context, true, models);
        widthGrid.setAdapter(widthAdapter);
        widthGrid.setOnItemClickListener(itemClickListener);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectWidth(position);
        }
    };

    public void show() {
        View penWidthView = LayoutInflater.from(context).inflate(R.layout.pop_ifly_handwrite, null);
        widthGrid = penWidthView.findViewById(R.id.softPenWidthGridView);
        setupWidthGrid();
        // Measuring first gives the popup view a measured height, which the offset below needs
        // before the popup is shown.
        AppTools.measureView(penWidthView);
        PopupWindow penPopupWindow = new PopupWindow(penWidthView);
        penPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        penPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        penPopupWindow.setFocusable(true);
        penPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        penPopupWindow.setOutsideTouchable(true);
        penPopupWindow.setClippingEnabled(false);
        // showAsDropDown would put the popup's top at the anchor's bottom. Subtracting both
        // heights lifts the popup's bottom to the anchor's top, and the 10 dp move it back down.
        // With an anchor of 120 px, a popup of 300 px and 10 dp of 30 px, the offset is -390, so
        // the popup ends 30 px below the anchor's top.
        penPopupWindow.showAsDropDown(anchorView, 0, -anchorView.getMeasuredHeight() - penWidthView.getMeasuredHeight() + DeviceUtils.dip2Px(context, 10));
        penPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The context must be an Activity or this cast fails when the popup closes; the
                // status bar is hidden again on each dismiss.
                ImmersionBar.with((Activity) context).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
            }
        });
    }
}
