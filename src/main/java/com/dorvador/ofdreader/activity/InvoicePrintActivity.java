/*
 * Lets the user pick stored invoices from a list and then either export them or print them.
 * initView queues a message to InvoiceLoadHandler, which loads all InvoiceInfo2 rows, sorts them
 * and sets up the selectable list; listAdapter and invoices stay null until that message is
 * handled. Printing one invoice passes its path straight to OfdUtils.printPages. Printing several
 * shows a popup; exportPages then renders every page to a PNG on a worker thread, and
 * PrintResultHandler arranges the decoded bitmaps as single or paired pages and prints them.
 * printModels, filePaths, bitmaps and oneRadio are shared across those steps and are reset at the
 * start of each print.
 */
package com.dorvador.ofdreader.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.InvoicePrintListAdapter;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.PrintModel;
import com.dorvador.ofdreader.util.BitmapMerger;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.InvoiceExporter;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.SoftKeyboardResizer;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InvoicePrintActivity extends BaseActivity {
    @BindView(R.id.all_select)
    CheckBox allSelect;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.headingTitle)
    TextView headingTitle;
    @BindView(R.id.btn_print)
    Button btnPrint;
    /**
     * Assigned only when the multi-invoice popup is shown. PrintResultHandler reads its checked
     * state, and that handler is reached only through the popup's confirm button, so the field is
     * assigned before it is read.
     */
    private RadioButton oneRadio ;

    private List<InvoiceInfo2> invoices;

    private InvoicePrintListAdapter listAdapter;
    private InvoiceLoadHandler invoiceLoadHandler;
    private PrintResultHandler printResultHandler;
    private WaitDialog waitDialog;

    /**
     * Filled by exportPages with one entry per rendered page, in invoice order and then page
     * order, and consumed by PrintResultHandler.
     */
    private List<PrintModel> printModels = new ArrayList<>();
    /**
     * Paths of the temporary PNGs in the cache directory. They are deleted once their bitmaps have
     * been decoded and collected for printing.
     */
    private List<String> filePaths = new ArrayList<>();
    /**
     * Final images handed to printPages: either one per page, or one per merged pair.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<String> selectedPaths = new ArrayList<>();

    @OnClick({R.id.cancel, R.id.all_select_layout, R.id.btn_print})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.all_select_layout:
                // The checkbox's current state picks the action. When checked, it is unchecked,
                // relabeled '全选' (select all) and invertSelection is called; otherwise it is
                // checked, relabeled '取消全选' (deselect all) and toggleSelectAll is called.
                // refreshSelection then recomputes the checked state from the adapter's real
                // selection count, overriding the value set here.
                if (allSelect.isChecked()) {
                    allSelect.setChecked(false);
                    allSelect.setText("全选");
                    listAdapter.invertSelection();
                } else {
                    allSelect.setChecked(true);
                    allSelect.setText("取消全选");
                    listAdapter.toggleSelectAll();
                }
                refreshSelection();
                break;
            case R.id.btn_print:
                // An empty selection shows a 'please select files first' toast and stops, so
                // neither export nor print receives an empty list from this button.
                if (listAdapter.getSelectedInvoices().size() == 0) {
                    ToastUtil.customShow("请先选择文件");
                    return;
                }


                // The intent extra 'tag' chooses the mode. The value '文件导出' (file export) sends
                // the selection to InvoiceExporter; any other or missing value goes to printing.
                // Both branches log an event that carries the selected count.
                if ("文件导出".equals(getIntent().getStringExtra("tag"))) {
                    InvoiceExporter.exportInvoices(InvoicePrintActivity.this, listAdapter.getSelectedInvoices());
                    FileUtil.logUpEvent(new Event.Screen("IN.ExportClick", "发票导出 按钮", new Event.Screen.ExportEvent(listAdapter.getSelectedInvoices().size())).toString());
                }else{
                    showPrintOptions(listAdapter.getSelectedInvoices());
                    FileUtil.logUpEvent(new Event.Screen("IN.PrintClick ", "发票打印 按钮", new Event.Screen.PrintEvent(true, listAdapter.getSelectedInvoices().size())).toString());

                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshSelection() {
        // Checked only when every loaded invoice is selected: with 3 of 3 it is checked, with 2 of
        // 3 it is not. The title shows the count as '已选择N项' (N items selected).
        allSelect.setChecked(invoices.size() == listAdapter.getSelectedInvoices().size());
        headingTitle.setText("已选择" + listAdapter.getSelectedInvoices().size() + "项");
    }


    private void exportPages(final List<InvoiceInfo2> selectedInvoices) {
        //弹出dialog 转圈
        waitDialog = new WaitDialog();
        waitDialog.setFullScreen(true);
        //显示dialog
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        // Rendering runs on a new thread so the UI keeps responding while the wait dialog spins.
        // The final sendEmptyMessage hands control back through printResultHandler, which
        // processes the message on the looper it was created on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final InvoiceInfo2 invoice : selectedInvoices) {
                    // An exception from one invoice is printed and that invoice is abandoned,
                    // while the remaining invoices are still rendered. Pages it produced before
                    // the failure stay in the lists.
                    try {
                        Document document = Document.open(new File(invoice.getPath()), null);
                        for (int i = 0; i < document.getPageCount(); i++) {
                            if (document.isOpen()) {
                                // Each page is written to the cache directory under a name taken
                                // from the current millisecond clock.
                                String folderPath = getCacheDir().getAbsolutePath() + "/"; //图片缓存路径
                                String pictureName = System.currentTimeMillis() + ".png"; //图片名称
                                float[] page = document.getPageWH(i);
                                // A null size from getPageWH skips the page. Otherwise the zoom is
                                // a percentage that scales the page width, converted from mm to
                                // pixels at screen dpi, up to 1080 px. For example, a width of 540
                                // px gives 1080/540*100 = 200, and the int cast drops any
                                // fraction.
                                if (page != null) {
                                    //宽度放大到1080像素所需的放大倍数
                                    int pageZoom = (int) (1080f / OfdUtils.mmToPxByDpi(InvoicePrintActivity.this, page[0]) * 100f);
                                    // The page index is passed as a string, and the PNG is read
                                    // back only when exportPicture reports success.
                                    boolean exportPicture = document.exportPicture(folderPath, pictureName, "PNG"/*图片格式*/,
                                            "" + i, false,
                                            OfdUtils.getScreenDensityDpi(InvoicePrintActivity.this)/*图片dpi*/,
                                            pageZoom /*图片放大倍数*/,0,0
                                    );
                                    if (exportPicture) {
                                        File file = new File(folderPath + pictureName);
                                        InputStream inputStream = new FileInputStream(file);
                                        // The file is decoded at once, so the bitmap and its pixel
                                        // height stay in memory. That height later decides whether
                                        // two pages fit on one sheet.
                                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                        printModels.add(new PrintModel(bitmap, bitmap.getHeight()));
                                        filePaths.add(file.getAbsolutePath());
                                    }
                                }

                            }
                        }
                        document.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Sent after the loop even when every invoice failed, so the handler still runs
                // and dismisses the wait dialog.
                printResultHandler.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * 打印选中的发票
     */
    private void showPrintOptions(final List<InvoiceInfo2> selectedInvoices) {

        // Cleared first so that pages gathered by an earlier print are not printed again.
        printModels.clear();
        filePaths.clear();
        bitmaps.clear();
        selectedPaths.clear();

        //只有1张直接打印
        if (selectedInvoices.size() == 1) {
            //弹出dialog 转圈
            final WaitDialog dialog = new WaitDialog();
            dialog.setFullScreen(true);
            //显示dialog
            dialog.show(getSupportFragmentManager(), "HintDialog");
            // A single invoice skips rendering and the popup: printPages receives the file path
            // and no bitmap list. The dialog is dismissed from the worker thread once that call
            // returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (selectedInvoices.get(0) != null) {
                        OfdUtils.printPages(InvoicePrintActivity.this, selectedInvoices.get(0).getPath(), null);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }).start();

            return;
        }
        // For several invoices, a bottom popup offers one page per sheet or pages merged in pairs.
        // The window behind is dimmed to half alpha, and the dismiss listener restores it,
        // including when the user taps outside the popup.
        View view = LayoutInflater.from(this).inflate(R.layout.invoice_print_popup, null);
        final PopupWindow window = new PopupWindow(view);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        OfdUtils.setWindowAlpha(0.5f, this);
        window.setOutsideTouchable(true);
        window.setAnimationStyle(R.style.pop_bottom_style);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        oneRadio = (RadioButton) view.findViewById(R.id.one);
        RadioButton twoRadio = (RadioButton) view.findViewById(R.id.two);
        oneRadio.setButtonDrawable(R.drawable.bg_select_print);
        twoRadio.setButtonDrawable(R.drawable.bg_select_print);
        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first restores the window alpha before rendering starts.
                window.dismiss();
                exportPages(selectedInvoices);
            }
        });

        // One page per sheet is the default choice.
        oneRadio.setChecked(true);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1.0f, InvoicePrintActivity.this);
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // On Lollipop and later the status bar style is set and the app bar is padded by the
        // status bar height, so its content is not drawn under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }

        // An empty StateListDrawable replaces the checkbox's default check mark graphic.
        allSelect.setButtonDrawable(new StateListDrawable());
        // The list is loaded through a queued message, so it fills in after initView returns.
        // printResultHandler is needed only later, once rendering finishes.
        invoiceLoadHandler = new InvoiceLoadHandler(this);
        invoiceLoadHandler.sendEmptyMessage(0);
        printResultHandler = new PrintResultHandler(this);
    }

    public static class InvoiceLoadHandler extends Handler {
        /**
         * A weak reference keeps a queued message from holding a destroyed activity in memory.
         * handleMessage returns early once the activity has been collected.
         */
        final WeakReference<InvoicePrintActivity> activityRef;

        public InvoiceLoadHandler(InvoicePrintActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final InvoicePrintActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Loads every InvoiceInfo2 row, with no condition, on the thread that handles this
            // message.
            activity.invoices = SQLite.select().from(InvoiceInfo2.class).where().queryList();
            // If both file sizes are 0, the two are ordered by local path descending; a zero size
            // comes after any nonzero size; otherwise the larger file comes first. The long
            // difference is reduced to its sign, so sizes
            // far apart cannot overflow an int result.
            Collections.sort(activity.invoices, new Comparator<InvoiceInfo2>() {
                @Override
                public int compare(InvoiceInfo2 o1, InvoiceInfo2 o2) {
                    // Example: if o1 has time 5 and o2 has time 9, diff = 9 - 5 = 4, so 1 is
                    // returned and 5 sorts after 9. A row with time 0 sorts after both. Two
                    // zero-time rows compare their getAddDate strings in reverse, so 'b' comes
                    // before 'a'.
                    if ((0 == o2.getCurrentTime()) || (0 == o1.getCurrentTime())) {
                        if (o1.getCurrentTime() != o2.getCurrentTime()) {
                            return 0 == o1.getCurrentTime() ? 1 : -1;
                        }
                        String filePath1 = o1.getAddDate();
                        String filePath2 = o2.getAddDate();
                        return filePath2.compareTo(filePath1);
                    } else {
                        long diff = o2.getCurrentTime() - o1.getCurrentTime();
                        if (diff > 0) {
                            return 1;
                        } else if (diff < 0) {
                            return -1;
                        }
                        return 0;
                    }
                }
            });

            // A new adapter in edit mode shows the selection controls, and the title starts from
            // whatever count the adapter reports as selected.
            activity.listAdapter = new InvoicePrintListAdapter(activity);
            activity.recycleView.setLayoutManager(new LinearLayoutManager(activity));
            activity.listAdapter.setInvoices(activity.invoices);
            activity.listAdapter.setEditMode(true);
            activity.recycleView.setAdapter(activity.listAdapter);
            activity.headingTitle.setText("已选择" + activity.listAdapter.getSelectedInvoices().size() + "项");
            // An item tap only refreshes the checkbox and the title, because the adapter tracks
            // the selection itself.
            activity.listAdapter.setOnItemClickListener(new InvoicePrintListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String filePath, int position) {
                    activity.refreshSelection();
                }
            });
            // Same extra as in OnClick. In export mode only the button label changes, to
            // '导出成Excel文件' (export as Excel file).
            if ("文件导出".equals(activity.getIntent().getStringExtra("tag"))) {
                activity.btnPrint.setText("导出成Excel文件");
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_print;
    }

    @Override
    protected void onInitPresenters() {
        SoftKeyboardResizer.assist(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so a queued load or print
        // result is not handled after destruction.
        invoiceLoadHandler.removeCallbacksAndMessages(null);
        printResultHandler.removeCallbacksAndMessages(null);
    }


    public static class PrintResultHandler extends Handler {

        final WeakReference<InvoicePrintActivity> activityRef;

        public PrintResultHandler(InvoicePrintActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final InvoicePrintActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            //两两分组集合
            List<List<PrintModel>> groups = new ArrayList<>();

            //按组分割打印列表
            for (int index = 0, pageSize = 2; index < activity.printModels.size(); ) {

                // Groups hold 2 pages, and the last group is shorter when the count is odd: for 5
                // pages the subLists are [0,2), [2,4) and [4,5). Each subList is a view backed by
                // printModels.
                int maxIndex = index + pageSize > activity.printModels.size() ? activity.printModels.size() - index : pageSize;

                groups.add(activity.printModels.subList(index, index + maxIndex));
                index += pageSize;

            }


            //选中one时逐张打印，否则两两合并
            if (activity.oneRadio.isChecked()) {
                // One-per-sheet mode copies every page's bitmap in order and ignores the groups.
                for (PrintModel model : activity.printModels) {
                    activity.bitmaps.add(model.getBitmap());
                }

                FileUtil.logUpEvent(new Event.Screen("IN.PrintClick ", "发票夹列表 长按", new Event.Screen.PrintEvent(true, activity.printModels.size())).toString());
            } else {
                // Paired mode logs false as the event flag and then walks the groups.
                FileUtil.logUpEvent(new Event.Screen("IN.PrintClick ", "发票夹列表 长按", new Event.Screen.PrintEvent(false, activity.printModels.size())).toString());
                for (List<PrintModel> groupModels : groups) {
                    if (groupModels.size() > 1) {
                        // Two pages are merged into one image only when their pixel heights add up
                        // to less than 1500. For example, 700 + 700 = 1400 merges, while 800 + 800
                        // = 1600 keeps them as two images. A lone final page is added by itself.
                        if (groupModels.get(0).getpageHeight() + groupModels.get(1).getpageHeight() < 1500) {
                            Bitmap mergeBitmap = BitmapMerger.merge(groupModels.get(0).getBitmap(), groupModels.get(1).getBitmap());
                            activity.bitmaps.add(mergeBitmap);
                        } else {
                            activity.bitmaps.add(groupModels.get(0).getBitmap());
                            activity.bitmaps.add(groupModels.get(1).getBitmap());
                        }
                    } else {
                        activity.bitmaps.add(groupModels.get(0).getBitmap());
                    }

                }

            }

            //删除所有图片
            for (String path : activity.filePaths) {
                // The PNG files are no longer needed, because all their bitmaps are already
                // decoded in memory.
                OfdUtils.deleteFile(new File(path));
            }
            // Prints the collected bitmaps with no file path, the opposite form of the
            // single-invoice call.
            OfdUtils.printPages(activity, null, activity.bitmaps);

            // This is the dialog shown by exportPages, and it is closed only after printPages
            // returns.
            if (activity.waitDialog != null) {
                activity.waitDialog.dismiss();
            }

        }
    }

}
