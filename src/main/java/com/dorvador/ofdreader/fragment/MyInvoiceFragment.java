/*
 * Shows the invoice records stored in the InvoiceInfo2 table as a list, with a slide-in filter
 * panel, a sort menu, a month rank bar and pull-to-refresh. initView defers initInvoiceList, which
 * loads every row through loadInvoices and binds the list adapter. loadInvoices may also start a
 * background pass that checks OFD signatures and then asks refreshHandler to reload the list. The
 * filter panel's choices are read back by buildFilterResult, which turns them into one DBFlow
 * query. updateConfirmCount previews that query's size on the confirm button, and refreshList
 * shows a result sorted by sortByIssueDate. allInvoices holds the full table and invoices holds
 * what is shown; buyerAdapter stays null until the filter panel is first built, and several
 * methods test it to know whether filters exist.
 */
package com.dorvador.ofdreader.fragment;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.InvoiceDetailsActivity;
import com.dorvador.ofdreader.adapter.InvoiceListAdapter;
import com.dorvador.ofdreader.adapter.MyInvoiceAdapter;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.widget.MyLayoutManager;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.VerifyInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyInvoiceFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Bound by ButterKnife to ids in R.layout.myinvoice_fragment, the layout returned by
     * getLayoutResId.
     */
    @BindView(R.id.filtrate)
    TextView filtrate;
    @BindView(R.id.sort)
    ImageView sort;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    /**
     * Overlay that setControlsEnabled sizes to the title bar's height and shows while the controls
     * are disabled.
     */
    @BindView(R.id.view)
    View view;
    @BindView(R.id.title)
    LinearLayout title;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    /**
     * Header text set by refreshList to the number of rows currently shown.
     */
    @BindView(R.id.sum)
    TextView sum;
    /**
     * Banner that shows how many invoices a file scan added; a countdown in scanFiles hides it
     * about three seconds later.
     */
    @BindView(R.id.addSum)
    TextView addSum;
    /**
     * Empty-state layout that refreshList shows in place of the list when no row matches.
     */
    @BindView(R.id.invoiceLayout)
    LinearLayout invoiceLayout;
    /**
     * Month rank bar. The first six buttons are labelled by monthLabel with the current month and
     * the five before it; radioButton7 keeps its layout text and stands for anything older.
     */
    @BindView(R.id.radioButton1)
    RadioButton radioButton1;
    @BindView(R.id.radioButton2)
    RadioButton radioButton2;
    @BindView(R.id.radioButton3)
    RadioButton radioButton3;
    @BindView(R.id.radioButton4)
    RadioButton radioButton4;
    @BindView(R.id.radioButton5)
    RadioButton radioButton5;
    @BindView(R.id.radioButton6)
    RadioButton radioButton6;
    @BindView(R.id.radioButton7)
    RadioButton radioButton7;
    /**
     * Scroll container of the rank bar, shown only after issue-date sorting is chosen from the
     * sort menu.
     */
    @BindView(R.id.horizontalRadioGroup)
    HorizontalScrollView horizontalRadioGroup;

    /**
     * Filter panel views; all of these stay null until initFilterView inflates the panel.
     */
    private TextView labelsTv, timeText,confirmText,sellerTv,buyerTv,dateTypeText;
    private LinearLayout dateLine,selectTimeLayout;
    private DatePicker datePicker;
    /**
     * Upper bound for the date picker, fixed on the first initDatePicker call to the day the panel
     * was built.
     */
    private GregorianCalendar maxDate;
    private RadioGroup timeRadioGroup;
    private RadioButton startTimeButton,endTimeButton;
    /**
     * Rank buttons in bar order; highlightDateRank treats indexes above 3 as lying in the right
     * part of the bar.
     */
    private List<RadioButton> timeRadioButtons;
    /**
     * Date picker choice with a 1-based month, ready to be formatted as yyyy-MM-dd.
     */
    private int pickedYear, pickedMonth, pickedDay;
    private PopupWindow sortPopup;
    private PopupWindow filterPopup;
    /**
     * Fold states of the panel sections; they outlive each popup showing, and showFilterPopup uses
     * the buyer and seller flags to restore list heights and arrows.
     */
    boolean fileTypeExpanded, sourceExpanded, labelsExpanded, buyerExpanded, sellerExpanded;
    private View popupView;
    private RecyclerView labelsList,buyerList,sellerList;
    /**
     * Row count taken before a file scan; the scan callback subtracts it from the new count to
     * report additions.
     */
    private int preRefreshCount;
    /**
     * allInvoices is the whole table, newest IssueDate first; invoices is the list on screen.
     * After refreshList(allInvoices) both name the same list object, so sorting one reorders the
     * other.
     */
    private List<InvoiceInfo2> allInvoices,invoices;
    private MyInvoiceAdapter tagAdapter,buyerAdapter,sellerAdapter;
    /**
     * Buyer names, seller names and tag names, rebuilt from the table and preferences each time
     * the panel opens.
     */
    private List<String> tagNames,buyerKeys,sellerKeys;
    public InvoiceListAdapter invoiceAdapter;
    /**
     * typeCheckBoxes holds the file-type boxes and the verify-status boxes, six in all;
     * sourceCheckBoxes holds the three source boxes. buildFilterResult ORs the choices inside each
     * list and ANDs the two lists.
     */
    private List<CheckBox> typeCheckBoxes,sourceCheckBoxes;
    private RelativeLayout relative;
    private FileUtil fileUtil = new FileUtil();
    /**
     * Height of one buyer or seller row in pixels, measured in showFilterPopup. The seller
     * measurement runs second and overwrites the buyer value when the seller list has rows.
     */
    private int itemHeight;
    /**
     * sortByIssueDate false means the list is ordered by currentTime or add date; hasFilterChecked
     * is scratch state for the empty-filter test in buildFilterResult.
     */
    boolean sortByIssueDate,hasFilterChecked;
    /**
     * Summary of the filter last built; it is created anew each time buildFilterResult gets past
     * its empty check and is attached to the confirm and dismiss log events.
     */
    private Event.Screen.FilterDoneEvent filterDoneEvent;
    /**
     * Latest value passed to setUserVisibleHint; onResume reloads only while it is true.
     */
    private boolean visibleToUser;
    /**
     * Set by the confirm button just before dismissing, so the dismiss listener can tell a confirm
     * from a tap outside the panel.
     */
    private boolean filterConfirmed;

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void initListener() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.myinvoice_fragment;
    }

    /**
     * Two posts, first to the decor view and then to this handler, make initInvoiceList run on a
     * later main-thread pass, after initView and the current view setup have returned.
     */
    private Handler mainHandler = new Handler();
    private Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            initInvoiceList();
        }
    };

    /**
     * Registers for EventBus here; onDestroyView unregisters, so each view lifetime adds exactly
     * one subscription.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(initRunnable);
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Shared by the buyer, seller and tag adapters; any selection change reruns the whole filter
     * query to update the confirm count.
     */
    MyInvoiceAdapter.CheckChangeListener checkChangeListener = new MyInvoiceAdapter.CheckChangeListener() {
        @Override
        public void onSelectionChanged() {
            updateConfirmCount();
        }
    };

    /**
     * Inflates and wires the filter panel once; showFilterPopup calls it only while popupView is
     * null. After it returns buyerAdapter is non-null, which buildFilterResult, resetFilters,
     * onEventMainThread and onResume read as the panel existing. One click listener handles every
     * control in the panel.
     */
    @SuppressLint("ObjectAnimatorBinding")
    private void initFilterView() {
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_invoice_filtrate, null);
        buyerList = popupView.findViewById(R.id.buyer);
        sellerList = popupView.findViewById(R.id.seller);
        labelsList = popupView.findViewById(R.id.labels);

        TextView reset = popupView.findViewById(R.id.reset);
        buyerTv = popupView.findViewById(R.id.buyerTv);
        sellerTv = popupView.findViewById(R.id.sellerTv);
        confirmText = popupView.findViewById(R.id.confirm);
        TextView fileTypeTv = popupView.findViewById(R.id.fileTypeTv);
        TextView sourceFileTv = popupView.findViewById(R.id.sourceFileTv);
        labelsTv = popupView.findViewById(R.id.labelsTv);
        final LinearLayout fileTypeLine = popupView.findViewById(R.id.fileTypeline);
        final LinearLayout sourceFileLine = popupView.findViewById(R.id.sourceFileline);
        LinearLayout line = popupView.findViewById(R.id.line);
        dateLine = popupView.findViewById(R.id.dateLine);
        dateTypeText = popupView.findViewById(R.id.dateTv);
        TextView sure = popupView.findViewById(R.id.sure);
        RadioGroup radioGroupTime = popupView.findViewById(R.id.radioGroupTime);
        startTimeButton = popupView.findViewById(R.id.startTime);
        endTimeButton = popupView.findViewById(R.id.endTime);
        timeText = popupView.findViewById(R.id.time);
        timeRadioGroup = popupView.findViewById(R.id.radioGroup);
        selectTimeLayout = popupView.findViewById(R.id.selectTime);
        datePicker = popupView.findViewById(R.id.datePickerView);
        relative = popupView.findViewById(R.id.relative);
        //文件类型
        final CheckBox ofdCheck = popupView.findViewById(R.id.ofdCheck);
        final CheckBox pdfCheck = popupView.findViewById(R.id.pdfCheck);
        final CheckBox pictureCheck = popupView.findViewById(R.id.pictureCheck);
        //验证状态
        final CheckBox successfulCheck = popupView.findViewById(R.id.successfulCheck);
        final CheckBox failedCheck = popupView.findViewById(R.id.failedCheck);
        final CheckBox returnedCheck = popupView.findViewById(R.id.returnedCheck);
        //发票来源
        final CheckBox fileCheck = popupView.findViewById(R.id.fileCheck);
        final CheckBox scanCheck = popupView.findViewById(R.id.scanCheck);
        final CheckBox photoCheck = popupView.findViewById(R.id.photoCheck);

        // List order decides the order in which checkbox labels are joined into the logged
        // fileType and fileSource strings.
        typeCheckBoxes = new ArrayList<CheckBox>();
        sourceCheckBoxes = new ArrayList<CheckBox>();

        //文件类型
        typeCheckBoxes.add(ofdCheck);
        typeCheckBoxes.add(pdfCheck);
        typeCheckBoxes.add(pictureCheck);

        //验签状态
        typeCheckBoxes.add(successfulCheck);
        typeCheckBoxes.add(failedCheck);
        typeCheckBoxes.add(returnedCheck);

        //发票来源
        sourceCheckBoxes.add(fileCheck);
        sourceCheckBoxes.add(scanCheck);
        sourceCheckBoxes.add(photoCheck);

        // Both groups report to this fragment's onCheckedChanged: timeRadioGroup carries the
        // preset ranges, and radioGroupTime carries the start and end date buttons.
        timeRadioGroup.setOnCheckedChangeListener(this);
        radioGroupTime.setOnCheckedChangeListener(this);

        // Today's date; Calendar months are 0-based, so the button text adds 1 to the month.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        initDatePicker(year, monthOfYear, dayOfMonth);

        // Both range buttons start at today in zero-padded yyyy-MM-dd; onCheckedChanged reads them
        // back by fixed character positions, so this exact format must be kept.
        startTimeButton.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));
        endTimeButton.setText(year + "-" + twoDigits(monthOfYear + 1) + "-" + twoDigits(dayOfMonth));

        buyerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        sellerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tags use MyLayoutManager with auto-measure, while buyers and sellers use plain vertical
        // lists whose heights are set by hand later.
        MyLayoutManager layoutManager = new MyLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        labelsList.setLayoutManager(layoutManager);

        buyerAdapter = new MyInvoiceAdapter(getActivity());
        sellerAdapter = new MyInvoiceAdapter(getActivity());
        tagAdapter = new MyInvoiceAdapter(getActivity());

        buyerList.setAdapter(buyerAdapter);
        sellerList.setAdapter(sellerAdapter);
        labelsList.setAdapter(tagAdapter);

        buyerAdapter.setCheckChangeListener(checkChangeListener);
        sellerAdapter.setCheckChangeListener(checkChangeListener);
        tagAdapter.setCheckChangeListener(checkChangeListener);

        // The section toggles below check transition.isRunning() and ignore clicks while a section
        // is still animating in.
        final LayoutTransition transition = new LayoutTransition();
        // A pivot at the top edge makes any vertical scaling grow from the header downward.
        fileTypeLine.setPivotY(0);
        sourceFileLine.setPivotY(0);
        labelsList.setPivotY(0);

        Animator animIn = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.5f, 1.0f));
        long duration = transition.getDuration(LayoutTransition.APPEARING);
        animIn.setDuration(duration);
        transition.setAnimator(LayoutTransition.APPEARING, animIn);
        line.setLayoutTransition(transition);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Clears every choice and recounts, but leaves the panel open.
                    case R.id.reset://重置
                        resetFilters();
                        FileUtil.logUpEvent(new Event.Screen("IN.FilterResetClick","发票夹 列表").toString());
                        break;

                    // Applies and logs the filter, then sets filterConfirmed before dismiss,
                    // because the dismiss listener runs inside dismiss and checks the flag. That
                    // listener applies the filter once more.
                    case R.id.confirm://确定
                        refreshList(buildFilterResult());
                        FileUtil.logUpEvent(new Event.Screen("IN.FilterDoneClick","发票夹 列表按钮", filterDoneEvent).toString());
                        filterConfirmed = true;
                        filterPopup.dismiss();
                        break;

                    // Checkbox clicks only refresh the preview count; buildFilterResult reads the
                    // checked state straight from the boxes.
                    case R.id.ofdCheck:
                        updateConfirmCount();
                    case R.id.scanCheck:
                        updateConfirmCount();
                        break;
                    case R.id.pdfCheck:
                        updateConfirmCount();
                        break;
                    case R.id.pictureCheck:
                        updateConfirmCount();
                        break;
                    case R.id.successfulCheck:
                        updateConfirmCount();
                        break;
                    case R.id.failedCheck:
                        updateConfirmCount();
                        break;
                    case R.id.returnedCheck:
                        updateConfirmCount();
                        break;
                    case R.id.fileCheck:
                        updateConfirmCount();
                        break;
                    case R.id.photoCheck:
                        updateConfirmCount();
                        break;

                    // Folds or unfolds the file-type section, swaps its arrow and logs the new
                    // state.
                    case R.id.fileTypeTv://文件类型
                        if (transition.isRunning()) {
                            return;
                        }
                        if (View.GONE == fileTypeLine.getVisibility()) {
                            updateArrow(true, fileTypeTv,true);
                            fileTypeExpanded = true;
                            fileTypeLine.setVisibility(View.VISIBLE);
                        } else {
                            updateArrow(false, fileTypeTv,true);
                            fileTypeExpanded = false;
                            fileTypeLine.setVisibility(View.GONE);
                        }
                        FileUtil.logUpEvent(new Event.Screen("IN.FilterUnfoldClick","发票夹 列表",new Event.Screen.FilterUnfoldEvent(fileTypeTv.getText().toString(),fileTypeExpanded)).toString());
                        break;

                    // Same fold logic for the source section.
                    case R.id.sourceFileTv://发票来源
                        if (transition.isRunning()) {
                            return;
                        }
                        if (View.GONE == sourceFileLine.getVisibility()) {
                            updateArrow(true, sourceFileTv,true);
                            sourceExpanded = true;
                            sourceFileLine.setVisibility(View.VISIBLE);
                        } else {
                            updateArrow(false, sourceFileTv,true);
                            sourceExpanded = false;
                            sourceFileLine.setVisibility(View.GONE);
                        }
                        FileUtil.logUpEvent(new Event.Screen("IN.FilterUnfoldClick","发票夹 列表",new Event.Screen.FilterUnfoldEvent(sourceFileTv.getText().toString(),sourceExpanded)).toString());
                        break;

                    case R.id.labelsTv://标签
                        if (transition.isRunning()) {
                            return;
                        }
                        // With no tags the section has nothing to show, and showFilterPopup has
                        // already hidden its arrow.
                        if (tagAdapter.getItemCount() == 0){
                            //没有标签时不展开
                            return;
                        }
                        if (View.GONE == labelsList.getVisibility()) {
                            updateArrow(true, labelsTv,true);
                            labelsList.setVisibility(View.VISIBLE);
                            labelsExpanded = true;
                        } else {
                            updateArrow(false, labelsTv,true);
                            labelsList.setVisibility(View.GONE);
                            labelsExpanded = false;
                        }
                        FileUtil.logUpEvent(new Event.Screen("IN.FilterUnfoldClick","发票夹 列表",new Event.Screen.FilterUnfoldEvent(labelsTv.getText().toString(),labelsExpanded)).toString());
                        break;

                    // The buyer list shows three rows while folded and scrolls; unfolded, it grows
                    // to all rows and stops scrolling. For example, 6 buyers with itemHeight 40
                    // animate between 120 and 240 pixels. Lists not yet laid out, or with fewer
                    // than 4 names, ignore the click.
                    case R.id.buyerTv://购方
                        int height = buyerList.getHeight();
                        if (height == 0 || buyerAdapter.getItemCount() < 4) {//不足4项时不展开
                            return;
                        }
                        // The flag is flipped before the animation starts, so a quick second click
                        // reverses it from the height the list has at that moment.
                        if (buyerExpanded) {
                            buyerExpanded = false;
                            updateArrow(false, buyerTv,true);
                            setListScrollable(true, buyerList);
                            OfdUtils.animateViewHeight(buyerList, height, itemHeight * 3);
                        } else {
                            buyerExpanded = true;
                            updateArrow(true, buyerTv,true);
                            setListScrollable(false, buyerList);
                            OfdUtils.animateViewHeight(buyerList, height, itemHeight * buyerAdapter.getItemCount());
                        }
                        // Needed because setListScrollable has just replaced the layout manager.
                        buyerAdapter.notifyDataSetChanged();
                        FileUtil.logUpEvent(new Event.Screen("IN.FilterUnfoldClick","发票夹 列表",new Event.Screen.FilterUnfoldEvent(buyerTv.getText().toString(),buyerExpanded)).toString());
                        break;

                    // Same fold logic as the buyer list, applied to the seller list.
                    case R.id.sellerTv://销方
                        int height2 = sellerList.getHeight();
                        if (height2 == 0 || sellerAdapter.getItemCount() < 4) {//不足4项时不展开
                            return;
                        }
                        if (sellerExpanded) {
                            sellerExpanded = false;
                            updateArrow(false, sellerTv,true);
                            setListScrollable(true, sellerList);
                            OfdUtils.animateViewHeight(sellerList, height2, itemHeight * 3);
                        } else {
                            sellerExpanded = true;
                            updateArrow(true, sellerTv,true);
                            setListScrollable(false, sellerList);
                            OfdUtils.animateViewHeight(sellerList, height2, itemHeight * sellerAdapter.getItemCount());
                        }
                        sellerAdapter.notifyDataSetChanged();
                        FileUtil.logUpEvent(new Event.Screen("IN.FilterUnfoldClick","发票夹 列表",new Event.Screen.FilterUnfoldEvent(sellerTv.getText().toString(),sellerExpanded)).toString());
                        break;

                    case R.id.dateLine://开票日期与添加日期切换
                        // The label text is the only state for the date type; buildFilterResult
                        // queries IssueDate when it reads "开票日期" and AddDate otherwise.
                        if ("开票日期".equals(dateTypeText.getText().toString())) {
                            dateTypeText.setText("添加日期");
                        } else {
                            dateTypeText.setText("开票日期");
                        }
                        break;

                    // Switches the panel into picker mode, hiding the presets and the date-type
                    // row. It clears any preset so the custom range applies, and checks the start
                    // button so the picker edits the start date first.
                    case R.id.selectTime://选择日期
                        setFilterVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE);
                        timeRadioGroup.clearCheck();
                        startTimeButton.setChecked(true);
                        break;

                    // Leaves picker mode and writes the range with the earlier date first. Both
                    // texts are zero-padded yyyy-MM-dd, so string order is date order: "…-03-09"
                    // sorts before "…-11-01". The two-space "至" separator must match the split in
                    // buildFilterResult.
                    case R.id.sure://确认日期
                        setFilterVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
                        String str1 = startTimeButton.getText().toString();
                        String str2 = endTimeButton.getText().toString();
                        if (str1.compareTo(str2) < 0) {
                            timeText.setText(str1 + "  至  " + str2);
                        } else {
                            timeText.setText(str2 + "  至  " + str1);
                        }
                        // The range lives only in timeText, so the count is refreshed once the
                        // text is set.
                        updateConfirmCount();
                        break;
                }
            }
        };
        reset.setOnClickListener(onClickListener);
        confirmText.setOnClickListener(onClickListener);
        sure.setOnClickListener(onClickListener);
        startTimeButton.setOnClickListener(onClickListener);
        endTimeButton.setOnClickListener(onClickListener);
        selectTimeLayout.setOnClickListener(onClickListener);
        buyerTv.setOnClickListener(onClickListener);
        sellerTv.setOnClickListener(onClickListener);
        fileTypeTv.setOnClickListener(onClickListener);
        sourceFileTv.setOnClickListener(onClickListener);
        labelsTv.setOnClickListener(onClickListener);
        dateLine.setOnClickListener(onClickListener);
        //文件类型
        ofdCheck.setOnClickListener(onClickListener);
        pdfCheck.setOnClickListener(onClickListener);
        pictureCheck.setOnClickListener(onClickListener);

        //验签状态
        successfulCheck.setOnClickListener(onClickListener);
        failedCheck.setOnClickListener(onClickListener);
        returnedCheck.setOnClickListener(onClickListener);

        //发票来源
        fileCheck.setOnClickListener(onClickListener);
        scanCheck.setOnClickListener(onClickListener);
        photoCheck.setOnClickListener(onClickListener);
    }

    /**
     * Builds the popup lazily, then on every showing refreshes the count and clears
     * filterConfirmed. It rebuilds the buyer, seller and tag choices, sizes the buyer and seller
     * lists from their rows and fold flags, dims the window and attaches the dismiss handling.
     */
    private void showFilterPopup() {
        if (filterPopup == null) {
            if (popupView == null) {
                initFilterView();
            }
            // The panel is as wide as its content and as tall as the window.
            filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        updateConfirmCount();
        filterConfirmed = false;
        buyerKeys = new ArrayList<>();
        sellerKeys = new ArrayList<>();
        tagNames = new ArrayList<>();
        // Buyer and seller names come from every row, not only the filtered ones, and empty names
        // are skipped.
        List<InvoiceInfo2> invoiceInfoAdapterList = SQLite.select().from(InvoiceInfo2.class).where().queryList();
        for (InvoiceInfo2 invoiceInfo : invoiceInfoAdapterList) {
            if (!TextUtils.isEmpty(invoiceInfo.getSellerName())) {
                sellerKeys.add(invoiceInfo.getSellerName());
            }
            if (!TextUtils.isEmpty(invoiceInfo.getBuyerName())) {
                buyerKeys.add(invoiceInfo.getBuyerName());
            }
        }
        // Tags are stored as one space-separated string under key "tag"; splitting "a  b" gives an
        // empty piece between the spaces, which is skipped.
        SharedPreferences preferences = getActivity().getSharedPreferences("tag",
                Context.MODE_PRIVATE);
        String tag = preferences.getString("tag", "");
        String[] split = tag.split(" ");
        for (String s : split) {
            if (!TextUtils.isEmpty(s)) {
                tagNames.add(s);
            }
        }
        // Names are de-duplicated and sorted before display, so each name is one selectable entry.
        buyerAdapter.setTitles(sortedUnique(buyerKeys));
        sellerAdapter.setTitles(sortedUnique(sellerKeys));
        tagAdapter.setTitles(sortedUnique(tagNames));
        buyerAdapter.notifyDataSetChanged();
        sellerAdapter.notifyDataSetChanged();
        int itemCount = buyerAdapter.getItemCount();
        int itemCount2 = sellerAdapter.getItemCount();

        // Measuring with 0 specs, which are UNSPECIFIED, gives each list's unconstrained height;
        // dividing by the row count yields one row's height.
        sellerList.measure(0, 0);
        buyerList.measure(0, 0);

        if (buyerList.getMeasuredHeight() == 0 || buyerAdapter.getItemCount() == 0) {
            buyerList.getLayoutParams().height = 0;
        } else {
            // For example, 5 buyers measuring 200 pixels give itemHeight 40. With more than 2 rows
            // and folded, the list is set to 120; an unfolded list gets all 200. With 3 rows both
            // branches give the same height.
            itemHeight = buyerList.getMeasuredHeight() / buyerAdapter.getItemCount();
            if (itemCount > 2) {
                if (buyerExpanded) {
                    buyerList.getLayoutParams().height = itemHeight * itemCount;
                } else {
                    buyerList.getLayoutParams().height = itemHeight * 3;
                }
            } else {
                buyerList.getLayoutParams().height = itemHeight * itemCount;
            }
        }
        if (sellerList.getMeasuredHeight() == 0 || sellerAdapter.getItemCount() == 0) {
            sellerList.getLayoutParams().height = 0;
        } else {
            itemHeight = sellerList.getMeasuredHeight() / sellerAdapter.getItemCount();
            if (itemCount2 > 2) {
                if (sellerExpanded) {
                    sellerList.getLayoutParams().height = itemHeight * itemCount2;
                } else {
                    sellerList.getLayoutParams().height = itemHeight * 3;
                }
            } else {
                sellerList.getLayoutParams().height = itemHeight * itemCount2;
            }
        }
        // Arrows appear only when the click handler would act: 4 or more names for buyers and
        // sellers, any tag at all for labels.
        if (itemCount < 4){
            setArrow(buyerExpanded,buyerTv,false);
        }else {
            setArrow(buyerExpanded,buyerTv,true);
        }

        if (itemCount2 < 4){
            setArrow(sellerExpanded, sellerTv,false);
        }else {
            setArrow(sellerExpanded, sellerTv,true);
        }
        if (tagAdapter.getItemCount() == 0) {
            setArrow(labelsExpanded, labelsTv,false);
        }else {
            setArrow(labelsExpanded, labelsTv,true);
        }
        buyerAdapter.notifyDataSetChanged();
        sellerAdapter.notifyDataSetChanged();
        tagAdapter.notifyDataSetChanged();

        // 背景变暗
        OfdUtils.setWindowAlpha(0.5f, getActivity());
        // Outside-touch dismissal works together with a non-null background drawable; focusable
        // lets the panel take key input.
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable());
        filterPopup.setFocusable(true);
        filterPopup.setAnimationStyle(R.style.pop_left_style);
        // Pinned to the top-left of the window that holds the title bar, sliding in from the left
        // through pop_left_style.
        filterPopup.showAtLocation(title, Gravity.LEFT | Gravity.TOP, 0, 0);
        // Runs on every close, whether confirmed or not, so closing the panel always applies the
        // current filter and restores the window alpha. Only an unconfirmed close is logged as a
        // blank-area tap.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1f, getActivity());
                refreshList(buildFilterResult());
                if (!filterConfirmed){
                    FileUtil.logUpEvent(new Event.Screen("IN.FilterDoneClick","发票夹 列表空白处", filterDoneEvent).toString());
                    filterConfirmed = false;
                }
            }
        });
    }

    /**
     * Shows the two-entry sort menu as a drop-down under the sort icon. Picking an entry sets
     * sortByIssueDate, recolours both entries, re-sorts the current list and shows or hides the
     * rank bar, then closes the menu.
     */
    private void showSortMenu() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //用于弹出式菜单的弹出视图。
        View menuView = layoutInflater.inflate(R.layout.menu_invoice_sort, new LinearLayout(getActivity()));
        // The popup is created once and reused on later calls.
        if (sortPopup == null) {
            sortPopup = new PopupWindow(menuView);
        }
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取可聚焦元素，控制popwindow的显示和消失
        sortPopup.setFocusable(true);
        //设置背景色为透明
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        sortPopup.setBackgroundDrawable(drawable);
        //触摸外部消失
        sortPopup.setOutsideTouchable(true);
        sortPopup.showAsDropDown(sort, DeviceUtils.dip2px(getActivity(), 0), 0);
        final TextView addDateTv, issueDateTv;
        addDateTv = menuView.findViewById(R.id.addDate);
        issueDateTv = menuView.findViewById(R.id.issueDate);
        addDateTv.setTextColor(getResources().getColor(R.color.invoice_bg));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    // Add-date order: the header count comes back and the rank bar, which only
                    // suits issue-date order, is hidden.
                    case R.id.addDate:
                        sortByIssueDate = false;
                        addDateTv.setTextColor(getResources().getColor(R.color.invoice_bg));
                        issueDateTv.setTextColor(getResources().getColor(R.color.crop_image_bg));

                        sum.setVisibility(View.VISIBLE);
                        horizontalRadioGroup.setVisibility(View.GONE);
                        refreshList(invoices);
                        FileUtil.logUpEvent(new Event.Screen("IN.RankAddClick","发票夹 列表").toString());
                        break;
                    // Issue-date order: the list is re-sorted first, so row 0 is the newest issue
                    // date and highlightDateRank marks its month.
                    case R.id.issueDate:
                        sortByIssueDate = true;
                        addDateTv.setTextColor(getResources().getColor(R.color.crop_image_bg));
                        issueDateTv.setTextColor(getResources().getColor(R.color.invoice_bg));

                        refreshList(invoices);
                        if (invoices.size()>0){
                            highlightDateRank(0);
                        }
                        invoiceAdapter.notifyDataSetChanged();
                        horizontalRadioGroup.setVisibility(View.VISIBLE);
                        FileUtil.logUpEvent(new Event.Screen("IN.RankMakeClick","发票夹 列表").toString());
                        break;
                }
                sortPopup.dismiss();
            }
        };
        addDateTv.setOnClickListener(onClickListener);
        issueDateTv.setOnClickListener(onClickListener);
    }

    /**
     * Reads every row, starts a file scan if the table is empty, and creates the list adapter with
     * its click handling. It then labels the rank bar, adds the footer and hooks scroll and
     * pull-to-refresh behaviour.
     */
    private void initInvoiceList() {
        loadInvoices();

        invoices = allInvoices;
        // An empty table triggers a file scan with the spinner on; preRefreshCount is then 0, so
        // the scan reports every row found as new.
        if (invoices == null || invoices.size() <= 0) {
            refreshLayout.setRefreshing(true);
            preRefreshCount = allInvoices.size();
            scanFiles();
        }

        // The adapter must exist before refreshList, which otherwise only records the list and
        // returns.
        invoiceAdapter = new InvoiceListAdapter(getActivity());
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshList(allInvoices);
        recycleView.setAdapter(invoiceAdapter);

        invoiceAdapter.setListener(new InvoiceListAdapter.OnInvoiceActionListener() {
            @Override
            public void onItemClick(InvoiceInfo2 invoiceInfo, int position, boolean isInvoice) {
                // The detail screen receives the file path and whether the adapter treated the row
                // as an invoice.
                Intent intent = new Intent(getActivity(), InvoiceDetailsActivity.class);
                intent.putExtra("path", invoiceInfo.getPath());
                intent.putExtra("isInvoice", isInvoice);
                getActivity().startActivity(intent);
                FileUtil.logUpEvent(new Event.Screen("IN.DetailsClick", "发票夹 列表", new Event.Screen.DetailsEvent(invoiceInfo.getName(), invoiceInfo.getFileSource(), invoiceInfo.isReturned())).toString());
            }

            @Override
            public void onMoreClick(int position) {

            }
        });
        LinearLayoutManager layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
        // Keeps the list anchored at the top, so the first row is the newest.
        layoutManager.setStackFromEnd(false);
        timeRadioButtons = new ArrayList<>();
        timeRadioButtons.add(radioButton1);
        timeRadioButtons.add(radioButton2);
        timeRadioButtons.add(radioButton3);
        timeRadioButtons.add(radioButton4);
        timeRadioButtons.add(radioButton5);
        timeRadioButtons.add(radioButton6);
        timeRadioButtons.add(radioButton7);

        // Only six buttons get month labels: i = 0 is the current month and i = 5 is five months
        // back. radioButton7 keeps its layout text, which scrollToDateRank compares against "半年前".
        for (int i = 0; i < 6; i++) {
            timeRadioButtons.get(i).setText(monthLabel(i));
        }
        // 添加底部布局
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view, recycleView, false);
        invoiceAdapter.setFooterView(footerView);
        // 布局完成后检查是否需要显示底部布局
        recycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 当RecyclerView的高度不足以显示所有item时，显示底部布局
                if (recycleView.getHeight() < recycleView.computeVerticalScrollRange()) {
                    footerView.setVisibility(View.VISIBLE);
                } else {
                    footerView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Keeps the rank bar in step with scrolling by marking the month of the first visible row.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int firstVisibility = layoutManager.findFirstVisibleItemPosition();
                if (invoices.size() > 0){
                    highlightDateRank(firstVisibility);
                }
            }
        });
        initRefreshLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Created on the main thread, so background work can post here to touch the views. It reloads
     * every row, newest IssueDate first, drops the message once the activity is gone or
     * finishing, and broadcasts the count as event type 828.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            if (getActivity().isFinishing()) {
                return;
            }
            // Replaces allInvoices and shows the full table, so any filter result on screen gives
            // way to every row.
            allInvoices = SQLite.select().from(InvoiceInfo2.class).where().orderBy(InvoiceInfoAdapter.IssueDate, false).queryList();
            refreshList(allInvoices);
            // After refreshList(allInvoices), invoices is the same list, so the posted count is
            // the full table size.
            EventBus.getDefault().post(new EventBusData(828, invoices.size()));//通知当前发票数量
        }
    };

    /**
     * True when no signature pass is running. The worker clears it as it starts and sets it again
     * after posting its refresh.
     */
    private boolean scanning = true;

    /**
     * Always rereads the table into allInvoices, newest IssueDate first, but does not show it.
     * When no pass is running it starts a background thread that checks signatures of OFD invoice
     * files, writes each result to the table and then posts to refreshHandler. Callers see the new
     * rows on screen only after that post arrives.
     */
    private void loadInvoices() {
        allInvoices = SQLite.select().from(InvoiceInfo2.class).where().orderBy(InvoiceInfoAdapter.IssueDate, false).queryList();
        if (scanning) {
            // The worker walks a copy of the list, so later reassignments of allInvoices do not
            // affect the loop. The row objects themselves are shared, so setVerify is visible
            // through allInvoices too.
            final List<InvoiceInfo2> snapshot = new ArrayList<>(allInvoices);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    try {
                        for (final InvoiceInfo2 invoiceInfoAdapter : snapshot) {
                            // Only rows with a non-empty path and file type "ofd", in any case,
                            // are opened; a file that cannot be opened is skipped.
                            if (invoiceInfoAdapter.getPath() != null && !"".equals(invoiceInfoAdapter.getPath())) {
                                if ("ofd".equalsIgnoreCase(invoiceInfoAdapter.getFileType())) {
                                    Document document = null;
                                    try {
                                        File file = new File(invoiceInfoAdapter.getPath());
                                        document = Document.open(file, null);
                                        if (document == null) {
                                            continue;
                                        }
                                    } catch (Throwable throwable) {
                                        continue;
                                    }
                                    if (document.isInvoice()) {
                                        //后台验签
                                        List<VerifyInfo> verifyInfos = document.signatureVerify(0, 0);
                                        // The result is true only when at least one signature is
                                        // reported and every status is 0 or 1: statuses [1, 0]
                                        // pass, [1, 2] fail, and an empty list fails.
                                        boolean result = verifyInfos != null && verifyInfos.size() > 0;
                                        if (result) {
                                            for (VerifyInfo verifyInfo : verifyInfos) {
                                                if (verifyInfo.isSuccess() != 0 && 1 != verifyInfo.isSuccess()) {
                                                    result = false;
                                                }
                                            }
                                        }
                                        invoiceInfoAdapter.setVerify(result);
                                        // Keyed by path, so every row sharing that path receives
                                        // the same verified result and verifyDone flag.
                                        SQLite.update(InvoiceInfo2.class)
                                                .set(InvoiceInfoAdapter.IsVerify.eq(result),
                                                        InvoiceInfoAdapter.IsInvoice.eq(true))
                                                .where(InvoiceInfoAdapter.Path.eq(invoiceInfoAdapter.getPath()))
                                                .execute();
                                        Event.Screen screen = new Event.Screen("FileSealResult","发票夹 列表", new Event.Screen.FileSealResultEvent(invoiceInfoAdapter.getName(), FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(new File(invoiceInfoAdapter.getPath()))), invoiceInfoAdapter.isVerify()));
                                        FileUtil.logUpEvent(screen.toString());
                                    }
                                    // Each opened document is closed before the next one is
                                    // opened.
                                    if (document.isOpen()) {
                                        document.close();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    // The refresh is posted even when the loop ended early by an exception,
                    // because the catch above swallows it.
                    refreshHandler.sendEmptyMessage(0);
                    scanning = true;
                }
            }).start();
        }
    }

    /**
     * Moves the picker to the given date (month 0-based) and installs a listener that copies each
     * change to whichever range button is checked. maxDate is taken only on the first call, so
     * later calls keep that first cap.
     */
    private void initDatePicker(int year, int monthOfYear, int dayOfMonth) {
        if (maxDate == null) {
            maxDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);

        }
        datePicker.setMaxDate(maxDate.getTimeInMillis());
        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickedYear = year;
                // Stored 1-based so updatePickedDate can format it directly; index 2 becomes "03".
                pickedMonth = monthOfYear + 1;
                pickedDay = dayOfMonth;
                updatePickedDate();
            }
        });

    }

    /**
     * The two buttons share radioGroupTime, so at most one is checked and only that one's text
     * changes.
     */
    private void updatePickedDate() {
        if (startTimeButton.isChecked()) {
            startTimeButton.setText(pickedYear + "-" + twoDigits(pickedMonth) + "-" + twoDigits(pickedDay));
        }
        if (endTimeButton.isChecked()) {
            endTimeButton.setText(pickedYear + "-" + twoDigits(pickedMonth) + "-" + twoDigits(pickedDay));
        }
    }

    /**
     * Left-pads one-digit values with a zero: 3 gives "03", 12 stays "12".
     */
    private String twoDigits(int number) {
        String s = "" + number;
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Returns null when the panel has not been built, or when no filter is chosen; in the second
     * case it also posts a full reload to refreshHandler. Otherwise it ANDs one clause per
     * category: type and status, source, time, tags, and buyer or seller. Choices inside a
     * category are ORed, the query runs, and duplicates are removed.
     */
    private List<InvoiceInfo2> buildFilterResult() {
        if (buyerAdapter == null) {
            // 筛选界面尚未创建
            return null;
        }
        // The cheap tests come first; the checkboxes are scanned only when no name, tag, time text
        // or preset is chosen.
        if(buyerAdapter.getSelectedTitles().size()==0&&sellerAdapter.getSelectedTitles().size()==0&&tagAdapter.getSelectedTitles().size()==0&&TextUtils.isEmpty(timeText.getText().toString())&&popupView.findViewById(timeRadioGroup.getCheckedRadioButtonId())==null){
            hasFilterChecked = false;
            for (CheckBox typeCheckBox : typeCheckBoxes) {
                if (typeCheckBox.isChecked()){
                    hasFilterChecked = true;
                }
            }
            for (CheckBox sourceCheckBox : sourceCheckBoxes) {
                if (sourceCheckBox.isChecked()){
                    hasFilterChecked = true;
                }
            }
            if(!hasFilterChecked){
                // A null return makes refreshList do nothing, so the full list arrives only when
                // the posted message is handled.
                refreshHandler.sendEmptyMessage(0); //未选任何筛选条件，显示全部
                return null;
            }
        }
        filterDoneEvent = new Event.Screen.FilterDoneEvent();
        List<InvoiceInfo2> queryResult = new ArrayList<>();
        // 构造查询
        OperatorGroup operatorGroup = OperatorGroup.clause();
        // 文件类型
        boolean validOperator = false;
        // Status and reimbursed boxes share this OR group with file types, so OFD plus 已报销 selects
        // rows with FileType 'ofd' OR IsReturned true.
        StringBuffer fileTypeStr = new StringBuffer();
        OperatorGroup typeOperatorGroup = OperatorGroup.clause();
        for (CheckBox checkBox : typeCheckBoxes) {
            if (checkBox.isChecked()) {
                fileTypeStr.append(checkBox.getText().toString());
                OperatorGroup operator = fileTypeFilter(checkBox); // 构造单个查询
                if (operator != null) {
                    typeOperatorGroup.or(operator); // OR
                    validOperator = true;
                }
            }
        }
        filterDoneEvent.fileType = fileTypeStr.toString();
        // An empty sub-clause is never added, so an unchecked category does not restrict the
        // query.
        if (validOperator) {
            operatorGroup.and(typeOperatorGroup);
        }
        // 来源
        validOperator = false;
        StringBuffer sourceStr = new StringBuffer();
        OperatorGroup sourceOperatorGroup = OperatorGroup.clause();
        for (CheckBox checkBox : sourceCheckBoxes) {
            if (checkBox.isChecked()) {
                sourceStr.append(checkBox.getText().toString());
                OperatorGroup operator = sourceFilter(checkBox); // 构造单个查询
                if (operator != null) {
                    sourceOperatorGroup.or(operator); // OR
                    validOperator = true;
                }
            }
        }
        filterDoneEvent.fileSource = sourceStr.toString();
        if (validOperator) {
            operatorGroup.and(sourceOperatorGroup);
        }
        // 时间
        Calendar calendar = Calendar.getInstance();
        RadioButton radioButton;
        if ((radioButton = (RadioButton) popupView.findViewById(timeRadioGroup.getCheckedRadioButtonId())) != null) {
            filterDoneEvent.time=radioButton.getText().toString();
            if ("上月".equals(radioButton.getText())) {
                calendar.add(Calendar.MONTH, -1);   // January's last month is December of the year before
                if ("开票日期".equals(dateTypeText.getText().toString())) {
                    operatorGroup.and(monthFilter(InvoiceInfoAdapter.IssueDate, calendar));
                } else {
                    operatorGroup.and(monthFilter(InvoiceInfoAdapter.AddDate, calendar));
                }
            }else if ("当月".equals(radioButton.getText())){
                if ("开票日期".equals(dateTypeText.getText().toString())) {
                    // monthFilter matches both padded and unpadded month numbers.
                    // Calendar.MONTH is zero-based, hence the +1, e.g. index 2 builds "年3月%" or "年03月%".
                    operatorGroup.and(monthFilter(InvoiceInfoAdapter.IssueDate, calendar));
                } else {
                    operatorGroup.and(monthFilter(InvoiceInfoAdapter.AddDate, calendar));
                }
            }else if ("本年度".equals(radioButton.getText())) {
                if ("开票日期".equals(dateTypeText.getText().toString())) {
                    operatorGroup.and(InvoiceInfoAdapter.IssueDate.like(calendar.get(Calendar.YEAR) + "年%"));
                } else {
                    operatorGroup.and(InvoiceInfoAdapter.AddDate.like(calendar.get(Calendar.YEAR) + "年%"));
                }
            }
        } else {
            // A custom range reads "start  至  end" and is rebuilt into "yyyy年MM月dd日" bounds, both
            // inclusive. For example, "…-03-01  至  …-03-31" becomes "…年03月01日" to "…年03月31日". Text
            // comparison follows date order only for values padded the same way.
            String timeRange = timeText.getText().toString();
            timeRange = timeRange.trim();
            filterDoneEvent.time = timeRange;
            String[] ar = timeRange.split("  至  ");
            // An empty timeText splits into one piece, so no date clause is added.
            if (ar != null && ar.length > 1) {
                String[] ar2 = ar[0].split("-");
                String time1 = ar2[0] + "年" + ar2[1] + "月" + ar2[2] + "日";
                String[] ar3 = ar[1].split("-");
                String time2 = ar3[0] + "年" + ar3[1] + "月" + ar3[2] + "日";
                if ("开票日期".equals(dateTypeText.getText().toString())) {
                    operatorGroup.and(InvoiceInfoAdapter.IssueDate.greaterThanOrEq(time1));
                    operatorGroup.and(InvoiceInfoAdapter.IssueDate.lessThanOrEq(time2));
                } else {
                    operatorGroup.and(InvoiceInfoAdapter.AddDate.greaterThanOrEq(time1));
                    operatorGroup.and(InvoiceInfoAdapter.AddDate.lessThanOrEq(time2));

                }
            }
        }
        //标签
        if (tagAdapter.getSelectedTitles().size() > 0) {
            OperatorGroup tagGroup = OperatorGroup.clause();
            for (String name : tagAdapter.getSelectedTitles()) {
                OperatorGroup tag = OperatorGroup.clause();
                Property allColumns = InvoiceInfoAdapter.Tag;
                tagGroup.or(tag.or(allColumns.like("% " + name + " %"))
                        .or(allColumns.like(name + " %")));
            }
            operatorGroup.and(tagGroup);
        }
        filterDoneEvent.fileTag = tagAdapter.getSelectedTitles().toString();
        //购方销方
        if (buyerAdapter.getSelectedTitles().size() > 0 || sellerAdapter.getSelectedTitles().size() > 0) {
            OperatorGroup partyGroup = OperatorGroup.clause();
            for (String name : buyerAdapter.getSelectedTitles()) {
                partyGroup.or(InvoiceInfoAdapter.BuyerName.eq(name));
            }
            for (String name : sellerAdapter.getSelectedTitles()) {
                partyGroup.or(InvoiceInfoAdapter.SellerName.eq(name));
            }
            operatorGroup.and(partyGroup);
        }
        filterDoneEvent.buyerCount = buyerAdapter.getSelectedTitles().size();
        filterDoneEvent.sellerCount = sellerAdapter.getSelectedTitles().size();
        // 执行查询
        Logger.d("operators="+operatorGroup.toString());
        queryResult.addAll(SQLite.select()
                .from(InvoiceInfo2.class)
                .where(operatorGroup)
                .queryList());
        // Rows with the same path, graphCode and imgPath are collapsed, keeping the earliest
        // position. The list is edited in place.
        return removeDuplicates(queryResult);
    }

    /**
     * Builds two LIKE patterns for the calendar's year and month, unpadded and zero-padded. For
     * calendar month index 0 they are "…年1月%" and "…年01月%".
     */
    private OperatorGroup monthFilter(Property property, Calendar calendar) {
        String year = calendar.get(Calendar.YEAR) + "年";
        int month = calendar.get(Calendar.MONTH) + 1;
        return OperatorGroup.clause().or(property.like(year + month + "月%"))
                .or(property.like(year + "0" + month + "月%"));
    }

    /**
     * Maps a checkbox label to its clause: 图片 matches only "png", and both verify statuses also
     * require file type "ofd". An unknown label gives null, which the caller skips.
     */
    private OperatorGroup fileTypeFilter(CheckBox checkBox) {
        String str = checkBox.getText().toString();
        if ("OFD".equals(str)) {
            return OperatorGroup.clause(InvoiceInfoAdapter.FileType.eq("ofd"));
        } else if ("PDF".equals(str)) {
            return OperatorGroup.clause(InvoiceInfoAdapter.FileType.eq("pdf"));
        } else if ("图片".equals(str)) {
            return OperatorGroup.clause(InvoiceInfoAdapter.FileType.eq("png"));
        } else if ("验证成功".equals(str)) {
            OperatorGroup setOperator = OperatorGroup.clause()
                    .and(InvoiceInfoAdapter.FileType.eq("ofd"))
                    .and(InvoiceInfoAdapter.IsVerify.eq(true));
            return OperatorGroup.clause(setOperator);
        } else if ("验证失败".equals(str)) {
            OperatorGroup setOperator = OperatorGroup.clause()
                    .and(InvoiceInfoAdapter.FileType.eq("ofd"))
                    .and(InvoiceInfoAdapter.IsVerify.eq(false));
            return OperatorGroup.clause(setOperator);
        } else if ("已报销".equals(str)) {
            return OperatorGroup.clause(InvoiceInfoAdapter.IsReturned.eq(true));
        }
        return null;
    }

    /**
     * Source labels are compared with the stored FileSource text word for word, so the label and
     * the stored value must stay identical.
     */
    private OperatorGroup sourceFilter(CheckBox checkBox) {
        String str = checkBox.getText().toString();
        if ("手机文件".equals(str)) {
            return OperatorGroup.clause(InvoiceInfoAdapter.FileSource.eq("手机文件"));
        } else if ("扫码".equals(str)) {
            return OperatorGroup.clause(InvoiceInfoAdapter.FileSource.eq("扫码"));
        } else if ("拍照".equals(str)) {
            return OperatorGroup.clause(InvoiceInfoAdapter.FileSource.eq("拍照"));
        }
        return null;
    }

    /**
     * Runs the full filter query just to label the confirm button. Counts above 100 show "99+":
     * 100 rows read "确定100张" while 101 read "确定99+张". With no filter, buildFilterResult returns
     * null and the whole table's size is shown.
     */
    private void updateConfirmCount() {
        List<InvoiceInfo2> queryResult = buildFilterResult();
        if (queryResult != null) {
            if (queryResult.size() > 100) {
                confirmText.setText("确定" + "99+" + "张");
            } else {
                confirmText.setText("确定" + queryResult.size() + "张");

            }
        } else {
            if (allInvoices.size() > 100) {
                confirmText.setText("确定" + "99+" + "张");
            } else {
                confirmText.setText("确定" + allInvoices.size() + "张");
            }
        }
    }

    /**
     * Arguments in order: preset group, select-date row, picker container, date-type row. The
     * panel uses two combinations, picker mode (GONE, GONE, VISIBLE, GONE) and normal mode
     * (VISIBLE, VISIBLE, GONE, VISIBLE).
     */
    private void setFilterVisibility(int radioGroup, int layout1, int relative, int layout2) {
        timeRadioGroup.setVisibility(radioGroup);
        selectTimeLayout.setVisibility(layout1);
        this.relative.setVisibility(relative);
        dateLine.setVisibility(layout2);
    }

    /**
     * 去除重复项并排序。
     *
     * @param list 原来的列表
     * @return 去除了重复项目后的列表
     */
    private List<String> sortedUnique(List<String> list) {
        // TreeSet sorts by String natural order, which compares UTF-16 code units rather than
        // using locale collation.
        Set<String> set = new TreeSet<>(list);
        return new ArrayList<>(set);
    }

    /**
     * Forwards its arguments unchanged to updateArrow.
     */
    private void setArrow(boolean isUnfolded, TextView view,boolean visible){
        if (isUnfolded) {
            updateArrow(isUnfolded,view,visible);
        }else {
            updateArrow(isUnfolded,view,visible);
        }
    }

    /**
     * An unfolded section shows list_more_down at the end of the label and a folded one shows
     * list_more_up; visible false removes all compound drawables. Bounds must be set because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    private void updateArrow(boolean isUnfolded, TextView view,boolean visible) {
        Drawable drawableTop;
        if (isUnfolded) {
            drawableTop = getResources().getDrawable(R.drawable.list_more_down);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        } else {
            drawableTop = getResources().getDrawable(R.drawable.list_more_up);
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        }
        if (visible){
            view.setCompoundDrawables(null, null, drawableTop, null);
        }else {
            view.setCompoundDrawables(null, null, null, null);
        }
    }
    /**
     * 去除重复
     */
    private List<InvoiceInfo2> removeDuplicates(List<InvoiceInfo2> invoiceInfos) {
        for (int i = 0; i < invoiceInfos.size() - 1; i++) {
            for (int j = invoiceInfos.size() - 1; j > i; j--) {
                if (invoiceInfos.get(j).getPath().equals(invoiceInfos.get(i).getPath()) && invoiceInfos.get(j).getGraphCode().equals(invoiceInfos.get(i).getGraphCode())
                        && invoiceInfos.get(j).getImgPath().equals(invoiceInfos.get(i).getImgPath())) {
                    invoiceInfos.remove(j);
                }
            }
        }
        return invoiceInfos;
    }

    /**
     * 重置筛选条件
     */
    private void resetFilters() {
        if (buyerAdapter == null) {
            return;
        }
        buyerAdapter.clearSelection();
        sellerAdapter.clearSelection();
        tagAdapter.clearSelection();
        timeRadioGroup.clearCheck();
        timeText.setText("");

        for (CheckBox checkBox : typeCheckBoxes) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            }
        }
        for (CheckBox checkBox : sourceCheckBoxes) {
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            }
        }
        setFilterVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
        updateConfirmCount();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int year,monthOfYear,dayOfMonth ;
        Calendar calendar =Calendar.getInstance();
        switch (checkedId) {
            case R.id.lastMonth://上月
                calendar.add(Calendar.MONTH, -1);
                timeText.setText(calendar.get(Calendar.YEAR) + "-" + twoDigits(calendar.get(Calendar.MONTH) + 1));
                updateConfirmCount();
                break;
            case R.id.theSameMonth://当月
                timeText.setText(calendar.get(Calendar.YEAR) + "-" + twoDigits(calendar.get(Calendar.MONTH)+1));
                updateConfirmCount();
                break;
            case R.id.theCurrentYear://本年度
                timeText.setText(calendar.get(Calendar.YEAR) + "年度");
                updateConfirmCount();
                break;
            case R.id.startTime://开始日期
                String str1 = startTimeButton.getText().toString();
                // The button text is fixed yyyy-MM-dd: "…-03-05" yields month index 2 and day 5.
                year = OfdUtils.parseIntSafe(str1.substring(0, 4));
                monthOfYear = OfdUtils.parseIntSafe(str1.substring(5, 7)) - 1;
                dayOfMonth = OfdUtils.parseIntSafe(str1.substring(8, 10));
                initDatePicker(year, monthOfYear, dayOfMonth);
                break;
            case R.id.endTime://结束日期
                String str2 = endTimeButton.getText().toString();
                year = OfdUtils.parseIntSafe(str2.substring(0, 4));
                monthOfYear = OfdUtils.parseIntSafe(str2.substring(5, 7)) - 1;
                dayOfMonth = OfdUtils.parseIntSafe(str2.substring(8, 10));
                initDatePicker(year, monthOfYear, dayOfMonth);
                break;
        }
    }

    /**
     * ButterKnife routes these ids here: the filter and sort icons, and the seven rank buttons,
     * which scroll the list to their month.
     */
    @OnClick({R.id.filtrate, R.id.sort,R.id.radioButton1, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4, R.id.radioButton5,R.id.radioButton6,R.id.radioButton7})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.filtrate://筛选
                showFilterPopup();
                FileUtil.logUpEvent(new Event.Screen("IN.FilterClick","发票夹 列表").toString());
                break;
            case R.id.sort://排序
                showSortMenu();
                break;
            case R.id.radioButton1:
                scrollToDateRank(radioButton1);
                break;
            case R.id.radioButton2:
                scrollToDateRank(radioButton2);
                break;
            case R.id.radioButton3:
                scrollToDateRank(radioButton3);
                break;
            case R.id.radioButton4:
                scrollToDateRank(radioButton4);
                break;
            case R.id.radioButton5:
                scrollToDateRank(radioButton5);
                break;
            case R.id.radioButton6:
                scrollToDateRank(radioButton6);
                break;
            case R.id.radioButton7:
                scrollToDateRank(radioButton7);
                break;
        }
    }

    /**
     * Returns the month i steps before now as "yyyy年MM月", eight characters that line up with the
     * first eight characters of an IssueDate. i = 0 is the current month.
     */
    public String monthLabel(int i) {
        // 获取当前时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
        Date currentDate = new Date(System.currentTimeMillis());
        // 往前推i个月
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.MONTH, -i);
        String lastMonth = dateFormat.format(calendar.getTime());
        return lastMonth;
    }

    /**
     * With title unbound it does nothing. The overlay takes the title's current height so it
     * covers the bar while disabled; enabling also stops any refresh spinner still running.
     */
    public void setControlsEnabled(boolean enabled) {
        if(title==null){
            return;
        }
        // 获取标题栏的高度
        int height = title.getHeight();
        view.getLayoutParams().height = height;
        if (enabled) {
            // 解除禁用状态
            view.setVisibility(View.GONE);
            filtrate.setEnabled(true);
            sort.setEnabled(true);
            refreshLayout.setEnabled(true);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } else {
            // 禁用控件
            view.setVisibility(View.VISIBLE);
            filtrate.setEnabled(false);
            sort.setEnabled(false);
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Pull-to-refresh clears the filters, records the row count and starts a file scan, whose
     * callback reports the difference.
     */
    private void initRefreshLayout() {
        refreshLayout.setColorSchemeResources(R.color.edittext_bg, R.color.invoice_bg);
        //设置下拉刷新监听器
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetFilters();
                preRefreshCount = allInvoices.size();
                scanFiles();

            }
        });

    }

    /**
     * Only one scan runs at a time; a call during a scan returns without replacing the listener.
     * The callback rereads rows through loadInvoices, shows how many were added for three seconds
     * and stops the spinner. The list on screen updates later, when the signature pass posts to
     * refreshHandler.
     */
    private void scanFiles() {
        if (fileUtil.isLoading()) {
            return;
        }
        try {
            fileUtil.setListener(new FileUtil.ResultListener() {
                @Override
                public void onResult(Object result) {
                    if (getActivity() == null)
                        return;

                    loadInvoices();
                    // For example, 10 rows before and 13 after show "新增 3 张发票"; zero or fewer show
                    // "暂无新发票".
                    int diffSum = allInvoices.size() - preRefreshCount;
                    if (diffSum > 0) {
                        addSum.setText("新增 " + diffSum + " 张发票");
                    } else {
                        addSum.setText("暂无新发票");
                    }
                    FileUtil.logUpEvent(new Event.Screen("IN.PullRefresh","发票夹 列表", new Event.Screen.ExportEvent(diffSum)).toString());
                    addSum.setVisibility(View.VISIBLE);
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            // The countdown can outlive the view, so the banner is checked before
                            // it is hidden.
                            if (addSum == null)
                                return;

                            addSum.setVisibility(View.GONE);
                        }
                    }.start();
                    Logger.d("invoiceInfos=" + invoices.toString());
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
            fileUtil.loadOfdFilesAsync(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps in a new vertical LinearLayoutManager whose canScrollVertically returns the given
     * flag; the swap also forces a new layout pass. Unfolded lists are tall enough for every row,
     * so they are made non-scrollable.
     */
    private void setListScrollable(boolean scrollable, RecyclerView recyclerView) {
        if (scrollable) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false){
                @Override
                public boolean canScrollVertically() {
                    return true;
                }
            });
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
    }

    /**
     * Null is ignored, so callers can pass buildFilterResult() directly. The list is recorded even
     * before the adapter exists, then sorted in place, which also reorders the caller's list.
     * Finally it is pushed to the adapter, the header count is updated, and the list or the empty
     * state is shown.
     */
    private void refreshList(List<InvoiceInfo2> invoices){
        if (invoices == null) {
            return;
        }
        this.invoices = invoices;
        if (invoiceAdapter == null){
            return;
        }
        if (sortByIssueDate){
            //按开具日期排序
            Collections.sort(invoices, new Comparator<InvoiceInfo2>() {
                @Override
                public int compare(InvoiceInfo2 o1, InvoiceInfo2 o2) {
                    // Issue dates are compared as strings, newest first.
                    return o2.getIssueDate().compareTo(o1.getIssueDate());
                }
            });
        }else {
            //按添加日期排序
            Collections.sort(invoices, new Comparator<InvoiceInfo2>() {
                @Override
                public int compare(InvoiceInfo2 o1, InvoiceInfo2 o2) {
                    // When both currentTimes are 0, rows are ordered by addDate, descending. A row
                    // with a currentTime of 0 otherwise sorts after non-zero ones.
                    if (0l == o2.getCurrentTime() && 0l == o1.getCurrentTime()){//值为0时改用添加日期比较
                        return o2.getAddDate().compareTo(o1.getAddDate());
                    }else {
                        // Larger currentTime first. The sign of the long difference is returned
                        // instead of casting it to int, which could flip the sign on large values.
                        long diff = o2.getCurrentTime() - o1.getCurrentTime();
                        if (diff > 0) {
                            return 1;
                        } else if (diff < 0) {
                            return -1;
                        } else { // 相等时
                            return 0;
                        }
                    }

                }
            });
        }

        // 发送新的数据
        invoiceAdapter.refreshData(invoices);
        // sum may be unbound when this runs outside the view's lifetime.
        if (sum!=null) {
            sum.setText("全部发票（共" + invoices.size() + "张）");
        }
        invoiceAdapter.notifyDataSetChanged();

        if (invoices.size() == 0) {
            recycleView.setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.VISIBLE);
        } else {
            invoiceLayout.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Scrolls to the first row in the current order whose IssueDate starts with the button's
     * "yyyy年MM月" label; in issue-date order that is the month's newest invoice. For "半年前" it finds
     * the first row whose month prefix sorts before radioButton6's label. Rows with issue dates of
     * 8 characters or fewer are skipped, and no match leaves the list where it is.
     */
    private void scrollToDateRank(RadioButton radioButton){
        if ("半年前".equals(radioButton.getText().toString())){
            for (int i = 0; i <invoices.size() ; i++) {
                if (invoices.get(i).getIssueDate().length()>8&&radioButton6.getText().toString().compareTo(invoices.get(i).getIssueDate().substring(0,8))>0){
                    scrollToInvoice(i);
                    break;
                }
            }
        }else {
            for (int i = 0; i < invoices.size(); i++) {
                if (invoices.get(i).getIssueDate().length()>8&&radioButton.getText().toString().equals(invoices.get(i).getIssueDate().substring(0,8))){
                    scrollToInvoice(i);
                    break;
                }
            }
        }
        FileUtil.logUpEvent(new Event.Screen("IN.RankDateClick","发票夹 列表",new Event.Screen.RankDateEvent(radioButton.getText().toString())).toString());
    }

    /**
     * scrollToPositionWithOffset(i, 0) puts row i at the top edge; scrollToPosition alone only
     * brings it into view.
     */
    private void scrollToInvoice(int i){
        if (i != -1) {
            recycleView.scrollToPosition(i);
            LinearLayoutManager manager = (LinearLayoutManager) recycleView.getLayoutManager();
            manager.scrollToPositionWithOffset(i, 0);
        }
    }

    /**
     * fullScroll jumps the rank bar to its left or right end.
     */
    private void scrollRankBar(boolean toEnd){
        if (horizontalRadioGroup == null) {
            return;
        }
        // 将HorizontalScrollView滚动到指定位置
        if (toEnd) {
            horizontalRadioGroup.fullScroll(ViewGroup.FOCUS_RIGHT);
        } else {
            horizontalRadioGroup.fullScroll(ViewGroup.FOCUS_LEFT);
        }
    }

    /**
     * Marks the rank button that matches row i's month. A month older than radioButton6's label
     * checks radioButton7 and scrolls the bar to its end; otherwise the matching button is checked
     * and every other one is cleared by hand. Matches at indexes 4 and 5 scroll the bar right. A
     * prefix that matches no label leaves every button cleared.
     */
    private void highlightDateRank(int i){
        InvoiceInfo2 invoice = invoices.get(i);
        if (invoice.getIssueDate().length()>8) {
            String str = invoice.getIssueDate().substring(0, 8);
            if (radioButton6.getText().toString().compareTo(str)>0){
                radioButton7.setChecked(true);
                scrollRankBar(true);
            }else {
                for (int j = 0; j < timeRadioButtons.size(); j++) {
                    if (str.equals(timeRadioButtons.get(j).getText().toString())) {
                        timeRadioButtons.get(j).setChecked(true);
                        if (j > 3) {
                            scrollRankBar(true);
                        } else {
                            scrollRankBar(false);
                        }
                    } else {
                        timeRadioButtons.get(j).setChecked(false);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData event) {
        // Types 1 and 12 with message "刷新" both reapply the current filter, and type 1 also shows
        // the title bar. Before the panel exists buildFilterResult returns null, so the posted
        // handler message supplies the full list instead.
        if (event.getType() == 1 && "刷新".equals(event.getMsg())) {
            title.setVisibility(View.VISIBLE);
            if(buyerAdapter==null) {
                refreshHandler.sendEmptyMessage(0);
            }
            refreshList(buildFilterResult());
        }else if (event.getType()==12&&"刷新".equals(event.getMsg())){
            if(buyerAdapter==null) {
                refreshHandler.sendEmptyMessage(0);
            }
            refreshList(buildFilterResult());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser=isVisibleToUser;
    }

    /**
     * Reloads only while marked visible. Before the panel exists, loadInvoices rereads rows and
     * may start a signature pass; afterwards the current filter is reapplied.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(visibleToUser){
            if (buyerAdapter==null){
                loadInvoices();
            }else {
                refreshList(buildFilterResult());
            }
        }
    }


}
