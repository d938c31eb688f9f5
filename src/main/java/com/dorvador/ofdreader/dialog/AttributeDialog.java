/*
 * Shows a full-screen dialog with five tabs of document properties, each tab a fragment given the
 * same Document. The creating code passes a value that lands in one of two fields, chosen by the
 * flag. initView hands both fields to the instruction tab, so exactly one of them is non-null
 * there. The tabs cannot be swiped, the back view dismisses, and the window slides in with
 * RightAnimation.
 */
package com.dorvador.ofdreader.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.AttributeDialogAdapter;
import com.dorvador.ofdreader.fragment.FontFragment;
import com.dorvador.ofdreader.fragment.HistoryFragment;
import com.dorvador.ofdreader.fragment.InstructionFragment;
import com.dorvador.ofdreader.fragment.MetaDataFragment;
import com.dorvador.ofdreader.fragment.SafeFragment;
import com.dorvador.ofdreader.util.ThemeHelper;
import com.dorvador.ofdreader.widget.ControlScrollViewPager;
import com.dorvador.ofdview.document.Document;

public class AttributeDialog extends BaseDialogFragment {

    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.view_paper)
    ControlScrollViewPager mViewPaper;
    @BindView(R.id.status_bar_bg)
    View statusBg;
    /**
     * Built anew on each initView, after the base class has bound the views.
     */
    InstructionFragment instructionFragment;
    SafeFragment safeFragment;
    FontFragment fontFragment;
    MetaDataFragment metaDataFragment;
    HistoryFragment historyFragment;
    private Document document;
    /**
     * Only one of these two is set by the three-argument constructor; the other stays null.
     */
    private String flaggedValue;
    private String unflaggedValue;
    private boolean flag;
    /**
     * Order must match the fragments array in initView: instruction, metadata, safe, history,
     * font.
     */
    private int[] tabTitles = {R.string.attr_instruction, R.string.attr_metadata, R.string.attr_safe, R.string.attr_history, R.string.attr_font};

    /**
     * Used when the system rebuilds the dialog; document stays null, so initView dismisses it.
     */
    public AttributeDialog() {
    }

    /**
     * @param flag     true-flaggedValue  false-unflaggedValue
     */
    public AttributeDialog(Document document, boolean flag, String value) {
        this.document = document;
        this.flag = flag;
        if (flag) {
            flaggedValue = value;
        } else {
            unflaggedValue = value;
        }
    }

    @Override
    protected void initView() {
        // Recreated by the system, the dialog has lost its document and closes.
        if (document == null) {
            dismiss();
            return;
        }

        // Gives the status bar placeholder the real status bar height so the tab bar starts below
        // it.
        statusBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DeviceUtils.getStatusBarHeight(getActivity())));
        ThemeHelper.getInstance(getContext()).applyBackground(statusBg, R.attr.appBarBackground);

        instructionFragment = new InstructionFragment(document, flaggedValue, unflaggedValue);
        safeFragment = new SafeFragment(document);
        fontFragment = new FontFragment(document);
        metaDataFragment = new MetaDataFragment(document);
        historyFragment = new HistoryFragment(document);
        // Index i of this array pairs with tabTitles[i]; reordering one without the other puts
        // wrong titles on the tabs.
        Fragment[] fragments = {instructionFragment, metaDataFragment, safeFragment, historyFragment, fontFragment};
        AttributeDialogAdapter adapter = new AttributeDialogAdapter(getChildFragmentManager(), fragments);
        mViewPaper.setNoScroll(true);
        mViewPaper.setAdapter(adapter);
        // Keeps one page on each side of the current one alive in addition to the page shown.
        mViewPaper.setOffscreenPageLimit(1);
        // Creates one tab per adapter page, so five tabs exist; the getTabAt calls below assume
        // exactly five and replace any titles the adapter supplied.
        mTabLayout.setupWithViewPager(mViewPaper);
        mTabLayout.getTabAt(0).setText(getResources().getString(tabTitles[0]));
        mTabLayout.getTabAt(1).setText(getResources().getString(tabTitles[1]));
        mTabLayout.getTabAt(2).setText(getResources().getString(tabTitles[2]));
        mTabLayout.getTabAt(3).setText(getResources().getString(tabTitles[3]));
        mTabLayout.getTabAt(4).setText(getResources().getString(tabTitles[4]));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_attribute;
    }

    /**
     * Only the back view is bound here, so any other id falls through and does nothing.
     */
    @OnClick({R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                dismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // window is assigned in the base onStart, so this must come after super.onStart.
        window.setWindowAnimations(R.style.RightAnimation);
    }
}
