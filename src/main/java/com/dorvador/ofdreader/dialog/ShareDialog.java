/*
 * A bottom-anchored DialogFragment that lists share targets in a paged grid, with one indicator
 * dot per page. The fragment's tag selects the mode. SHARE_URL shows a fixed list of five targets,
 * four per page. The file, text, PDF and zip tags, and tags ending in xlsx or PDF_OR_Excel,
 * instead query installed ACTION_SEND or ACTION_SEND_MULTIPLE handlers and show eight per page.
 * onCreateView binds the views and calls setupShareViews, which sizes the pager and starts
 * ShareLoadTask on a background thread. That thread fills shareItems and pageGroups, then messages
 * the handler, which builds one ShareFragment per group and attaches the adapter and dots. The
 * dialog must be shown with a non-null tag, because several checks call endsWith on it.
 */
package com.dorvador.ofdreader.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.fragment.ShareFragment;
import com.dorvador.ofdreader.model.ShareItemModel;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends DialogFragment {
    private static final String TAG = "ShareDialog";
    /**
     * Filled in by ShareDialog_ViewBinding when onCreateView calls ButterKnife.bind.
     */
    @BindView(R.id.viewPager) ViewPager viewPager;
    @BindView(R.id.pointLayout) LinearLayout pointLayout;
    @BindView(R.id.titleLinear) LinearLayout titleLinear;
    @BindView(R.id.PDFORExcelLine) LinearLayout PDFORExcelLine;
    @BindView(R.id.excelFileName)
    TextView excelFileName;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.check_pdf) CheckBox check_pdf;
    @BindView(R.id.toExcel) CheckBox toExcel;
    @BindView(R.id.toPdf) CheckBox toPdf;
    private FragmentPagerAdapter pagerAdapter;
    private PackageManager packageManager;
    /**
     * Written by ShareLoadTask on its thread and read by the handler afterwards. The lists are
     * cleared and rebuilt on every load.
     */
    private List<ShareItemModel> shareItems = new ArrayList<>();
    private List<ShareItemModel> priorityItems = new ArrayList<>();
    private List<List<ShareItemModel>> pageGroups = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Set by ShareLoadTask: 4 for SHARE_URL and 8 for the file modes. It decides how shareItems is
     * split into pages.
     */
    private int itemsPerPage = 4;
    public static final String SHARE_URL = "share_url";
    public static final String SHARE_FILE = "share_file";
    public static final String SHARE_FILE_MULTIPLE = "share_file_multiple";
    public static final String SHARE_PDF = "share_pdf";
    public static final String SHARE_ZIP = "share_zip";
    /**
     * Matched with endsWith, so any tag ending in "xlsx", such as a file name, selects this mode.
     * setupShareViews then shows that tag as the file name.
     */
    public static final String XLSX_SUFFIX = "xlsx";
    /**
     * Most checks use endsWith. setupShareViews shows the PDF/Excel choice row only when the tag
     * equals this value exactly.
     */
    public static final String PDF_OR_EXCEL_SUFFIX = "PDF_OR_Excel";
    public static final String SHARE_PDF_MULTIPLE = "share_pdf_multiple";
    public static final String SHARE_TEXT = "share_text";
    private boolean loaded;
    private OnShareListener shareListener;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the dialog. ShareLoadTask posts to it so that views and fragments are built on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The load can finish after the dialog has been detached. With no context left, the
            // results are dropped.
            if (getContext() == null) return;
            pointLayout.removeAllViews();
            // Cleared so a later load replaces the pages and dots instead of adding to them.
            fragments.clear();
            for (int i = 0; i < pageGroups.size(); i++) {
                ImageView pointView = createPointView();
                pointLayout.addView(pointView);
                // Each page fragment gets the share listener, its own group of items and the
                // dialog's tag.
                ShareFragment shareFragment = new ShareFragment(shareListener, pageGroups.get(i), getTag());
                fragments.add(shareFragment);
            }
            // A single page hides the dots but keeps their height. With zero pages the child count
            // is 0, so the empty dot row stays VISIBLE.
            if(pointLayout.getChildCount()==1){
                pointLayout.setVisibility(View.INVISIBLE);
            }else{
                pointLayout.setVisibility(View.VISIBLE);
            }
            // URL mode uses a basic adapter that keeps the default position-based ids.
            if (SHARE_URL.equals(getTag())) {
                FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public int getCount() {return fragments.size();}
                    @Override
                    public Fragment getItem(int position) {return fragments.get(position);}
                };
                viewPager.setAdapter(pagerAdapter);
            } else if (SHARE_FILE.equals(getTag()) || SHARE_FILE_MULTIPLE.equals(getTag()) || SHARE_TEXT.equals(getTag()) || SHARE_PDF.equals(getTag()) || SHARE_ZIP.equals(getTag()) || getTag().endsWith(XLSX_SUFFIX) || getTag().endsWith(PDF_OR_EXCEL_SUFFIX)|| SHARE_PDF_MULTIPLE.equals(getTag())) {
                // In the file modes, the ids come from each fragment's hashCode and every position
                // reports POSITION_NONE. FragmentPagerAdapter tags cached fragments by item id, so
                // fresh ShareFragments are not swapped for older ones cached at the same position.
                pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
                    @Override
                    public int getCount() {
                        return fragments.size();
                    }
                    @Override
                    public Fragment getItem(int position) {
                        return fragments.get(position);
                    }
                    @Override
                    public long getItemId(int position) {
                        return fragments.get(position).hashCode();
                    }
                    @Override
                    public int getItemPosition(@NonNull Object object) {
                        return POSITION_NONE;
                    }
                };
                viewPager.setAdapter(pagerAdapter);
                updatePointSelection(0);
            }
            // Keeps the selected dot in step with the visible page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
                @Override
                public void onPageSelected(int position) {
                    updatePointSelection(position);
                }
                @Override
                public void onPageScrollStateChanged(int state) { }
            });
            // Starts with the first dot selected, to match page 0.
            updatePointSelection(0);
        }
    };
    /**
     * Makes one unselected dot with 5dp of horizontal padding. updatePointSelection later toggles
     * its selected state.
     */
    private ImageView createPointView() {
        ImageView pointView = new ImageView(getContext());
        int padding = DeviceUtils.dip2Px(getContext(), 5);
        pointView.setPadding(padding, 0, padding, 0);
        pointView.setImageResource(R.drawable.share_bottom_circle);
        return pointView;
    }

    /**
     * Runs the package-manager queries and icon/label loading off the calling thread, then hands
     * the result to the handler.
     */
    private class ShareLoadTask extends Thread {
        @Override
        public void run() {
            super.run();
            priorityItems.clear();
            shareItems.clear();
            pageGroups.clear();
            if (SHARE_URL.equals(getTag())) {
                // Needs getActivity() to be non-null while the thread runs, to load the drawables.
                ShareItemModel weChat = new ShareItemModel("微信", getActivity().getResources().getDrawable(R.drawable.umeng_socialize_wechat), "weixin");
                ShareItemModel weCircle = new ShareItemModel("朋友圈", getActivity().getResources().getDrawable(R.drawable.umeng_socialize_wxcircle), "weixin_circle");
                ShareItemModel qq = new ShareItemModel("QQ", getActivity().getResources().getDrawable(R.drawable.umeng_socialize_qq), "qq");
                ShareItemModel qzone = new ShareItemModel("QQ空间", getActivity().getResources().getDrawable(R.drawable.umeng_socialize_qzone), "qzone");
                ShareItemModel sina = new ShareItemModel("新浪微博", getActivity().getResources().getDrawable(R.drawable.umeng_socialize_sina), "sina");
                shareItems.add(weChat);
                shareItems.add(weCircle);
                shareItems.add(qq);
                shareItems.add(qzone);
                shareItems.add(sina);
                itemsPerPage = 4;
            } else if (SHARE_FILE.equals(getTag()) || SHARE_FILE_MULTIPLE.equals(getTag()) || SHARE_TEXT.equals(getTag()) || SHARE_PDF.equals(getTag()) || SHARE_ZIP.equals(getTag()) || getTag().endsWith(XLSX_SUFFIX) || getTag().endsWith(PDF_OR_EXCEL_SUFFIX) || SHARE_PDF_MULTIPLE.equals(getTag())) {
                // 查询
                List<ResolveInfo> resolveInfoList = null;
                // Single-item modes look for ACTION_SEND handlers of application/octet-stream.
                if (SHARE_FILE.equals(getTag()) || SHARE_PDF.equals(getTag()) || SHARE_ZIP.equals(getTag()) || getTag().endsWith(XLSX_SUFFIX) || getTag().endsWith(PDF_OR_EXCEL_SUFFIX)) {
                    resolveInfoList = queryShareTargets(getActivity(), "application/octet-stream", false);
                } else if (SHARE_FILE_MULTIPLE.equals(getTag()) || SHARE_PDF_MULTIPLE.equals(getTag())) {
                    // Multi-item modes look for ACTION_SEND_MULTIPLE handlers of the same type.
                    resolveInfoList = queryShareTargets(getActivity(), "application/octet-stream", true);
                } else if (SHARE_TEXT.equals(getTag())) {
                    // Text mode looks for ACTION_SEND handlers of text/plain.
                    resolveInfoList = queryShareTargets(getActivity(), "text/plain", false);
                }
                // 将可分享对象归类
                if (resolveInfoList != null) {
                    for (int i = 0; i < resolveInfoList.size(); i++) {
                        ResolveInfo resolveInfo = resolveInfoList.get(i);
                        String packageName = resolveInfo.activityInfo.packageName;
                        String activityName = resolveInfo.activityInfo.name;
                        // Icon and label are loaded with the PackageManager saved in onCreateView.
                        Drawable icon = resolveInfo.loadIcon(packageManager);
                        String label = resolveInfo.loadLabel(packageManager).toString();
                        ShareItemModel shareItemModel = new ShareItemModel(label, icon, packageName, activityName);
                        // Handlers from two specific packages go to priorityItems. Two specific
                        // activities among them are inserted at index 0, so the last one found
                        // ends up first. Example: handlers found in the order X (other), Y (named)
                        // give the priority list [Y, X].
                        if (packageName.equals("com.tencent.mm") || packageName.equals("com.tencent.mobileqq")) {
                            if (activityName.equals("com.tencent.mm.ui.tools.ShareImgUI") || activityName.equals("com.tencent.mobileqq.activity.JumpActivity")) {
                                priorityItems.add(0, shareItemModel);
                            } else {
                                priorityItems.add(shareItemModel);
                            }
                        } else {
                            // Handlers in packages under the app's own package prefix are left
                            // out. The priority packages skip this check.
                            if(!packageName.startsWith("com.dorvador.ofdreader")) shareItems.add(shareItemModel);
                        }
                    }
                    // Priority items are placed ahead of all other items, keeping their own order.
                    shareItems.addAll(0, priorityItems);
                    itemsPerPage = 8;
                }
            }

            // 按片分组
            for (int i = 0; i < shareItems.size(); i++) {
                // A new page starts at every multiple of itemsPerPage. Example: 10 items at 8 per
                // page give indices 0–7 on page 1 and 8–9 on page 2, so 2 pages and 2 dots. No
                // items give no pages.
                if (i % itemsPerPage == 0) {
                    List<ShareItemModel> group = new ArrayList<>();
                    group.add(shareItems.get(i));
                    pageGroups.add(group);
                } else {
                    List<ShareItemModel> group = pageGroups.get(pageGroups.size() - 1);
                    group.add(shareItems.get(i));
                }
            }
            // The message content is unused; its arrival alone triggers the UI build on the
            // handler's thread.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Builds a send intent with the DEFAULT category and the given MIME type. It returns every
     * activity the package manager reports as able to handle it, with flags 0.
     */
    private List<ResolveInfo> queryShareTargets(Context context, String type, boolean multiple) {
        List<ResolveInfo> list = null;
        Intent intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(type);
        PackageManager manager = context.getPackageManager();
        list = manager.queryIntentActivities(intent, 0);
        return list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style has to be set in onCreate, before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_theme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root. Window size and position are applied in onResume instead.
        View view = inflater.inflate(R.layout.share_dialog_layout, null);
        ButterKnife.bind(this, view);
        // Stored before setupShareViews starts the load thread, which uses it.
        packageManager = getActivity().getPackageManager();
        setupShareViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window exists by onResume. It is set to sit at the bottom, span the full
        // width, fit its content's height and use the bottom animation.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialog_bottom_anim);
    }


    private void setupShareViews() {
        // File modes give the pager 148dp, twice the 74dp used for URL mode. Tags that match
        // neither keep the layout's height.
        if (SHARE_FILE.equals(getTag()) || SHARE_FILE_MULTIPLE.equals(getTag()) || SHARE_TEXT.equals(getTag()) || SHARE_PDF.equals(getTag()) || SHARE_ZIP.equals(getTag()) || getTag().endsWith(XLSX_SUFFIX) || getTag().endsWith(PDF_OR_EXCEL_SUFFIX) || SHARE_PDF_MULTIPLE.equals(getTag())) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = DeviceUtils.dip2Px(getContext(), 148);
            viewPager.setLayoutParams(params);
        } else if (SHARE_URL.equals(getTag())) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = DeviceUtils.dip2Px(getContext(), 74);
            viewPager.setLayoutParams(params);
        }
        // The check_pdf box is made visible only for SHARE_FILE and SHARE_FILE_MULTIPLE. Other
        // modes keep the layout's visibility.
        if (SHARE_FILE.equals(getTag()) || SHARE_FILE_MULTIPLE.equals(getTag())) {
            check_pdf.setVisibility(View.VISIBLE);
        }
        // Applies the box state to the page fragments that exist now. Pages built after a toggle
        // do not receive it from here.
        check_pdf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (fragments != null) {
                    for (Fragment fragment:fragments) {
                        ShareFragment shareFragment = (ShareFragment)fragment;
                        shareFragment.setMultiple(isChecked);
                    }
                }
            }
        });
        // An xlsx tag shows the title row with the tag itself as the file name and hides the
        // PDF/Excel choice row.
        if (getTag().endsWith(XLSX_SUFFIX)) {
            titleLinear.setVisibility(View.VISIBLE);
            PDFORExcelLine.setVisibility(View.GONE);
            excelFileName.setText(getTag());
        }
        // The PDF/Excel choice row is shown with Excel preselected.
        if(getTag().equals(PDF_OR_EXCEL_SUFFIX)){
            titleLinear.setVisibility(View.GONE);
            PDFORExcelLine.setVisibility(View.VISIBLE);
            toExcel.setChecked(true);
        }
        // Loading starts only after the views are bound and sized, since the handler touches them.
        new ShareLoadTask().start();
    }


    /**
     * 将索引为index的圆点设为选定状态,其余的都为非选定状态
     *
     * @param index
     */
    private void updatePointSelection(int index) {
        // An index outside 0..count-1 leaves every dot unselected. Example: 3 dots with index 3
        // select none.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            if (i == index) {
                pointLayout.getChildAt(i).setSelected(true);
            } else {
                pointLayout.getChildAt(i).setSelected(false);
            }
        }
    }

    public void setShareText(String text) {

    }

    /**
     * Handed to each ShareFragment, along with the state of the check_pdf box.
     */
    public interface OnShareListener {

        void onShare(String packageName, String activityName, boolean check_pdf);
    }

    public void setShareListener(OnShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @OnClick({R.id.cancel,R.id.toExcel,R.id.toPdf})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Dismissing also stops the handler from building pages if the load is still
                // running, because getContext() is null once the fragment is detached.
                dismiss();
                break;
            // toExcel and toPdf act as a radio pair. Choosing PDF sets the fragments to
            // multiple mode; choosing Excel clears it.
            case R.id.toExcel:
                // Both boxes are set explicitly because a CheckBox click has already toggled its
                // own state. This keeps exactly one of them checked, even when the user taps the
                // box that was already checked.
                toExcel.setChecked(true);
                toPdf.setChecked(false);
                if (fragments != null) {
                    for (Fragment fragment:fragments) {
                        ShareFragment shareFragment = (ShareFragment)fragment;
                        shareFragment.setMultiple(false);
                    }
                }
                break;
            case R.id.toPdf:
                toExcel.setChecked(false);
                toPdf.setChecked(true);
                if (fragments != null) {
                    for (Fragment fragment:fragments) {
                        ShareFragment shareFragment = (ShareFragment)fragment;
                        shareFragment.setMultiple(true);
                    }
                }
                break;
            default:
        }
    }
}
