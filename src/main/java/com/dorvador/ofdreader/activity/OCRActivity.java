/*
 * Shows OCR results for captured invoice photos as a horizontally snapping list of pages, and
 * fills an editable form from whichever page is current. The user can correct the fields and save
 * them as an InvoiceInfo2 row, delete the page's photo, or retake a photo. A retaken photo is
 * recognised off the UI thread and replaces the current page. The resultModels list and
 * currentIndex are the shared state: the scroll listener, page removal and recognition callbacks
 * all read and change them. Photo files are deleted when pages are discarded and again in
 * onDestroy for any pages still listed.
 */
package com.dorvador.ofdreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.InvoiceOCRAdapter;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.model.OCRModel;
import com.dorvador.ofdreader.model.OCRResultModel;
import com.dorvador.ofdreader.service.VatInvoiceOcr;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.SoftKeyboardResizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class OCRActivity extends BaseActivity {

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.ocrRecyclerView)
    RecyclerView ocrRecyclerView;

    @BindView(R.id.result)
    TextView result;

    @BindView(R.id.invoiceTypeOrg)
    TextView invoiceTypeOrg;

    @BindView(R.id.sellerName)
    EditText sellerName;

    @BindView(R.id.purchaserName)
    EditText purchaserName;

    @BindView(R.id.amountInFiguers)
    EditText amountInFiguers;

    @BindView(R.id.invoiceDate)
    TextView invoiceDate;

    @BindView(R.id.invoiceCode)
    EditText invoiceCode;

    @BindView(R.id.invoiceNum)
    EditText invoiceNum;

    @BindView(R.id.checkCode)
    EditText checkCode;

    @BindView(R.id.add)
    TextView add;

    @BindView(R.id.headingTitle)
    TextView headingTitle;

    /**
     * Pages read from the launching intent, each holding a photo path and its raw OCR result
     * string. Pages that are saved or deleted are removed from it, so only unsaved photos remain
     * for onDestroy to delete.
     */
    ArrayList<OCRResultModel> resultModels;
    //记录当前滑动到了哪一页
    int currentIndex;

    /**
     * Words from the last result that parsed as JSON. Non-JSON results clear it. The add
     * action copies the extra invoice fields from it.
     */
    private OCRModel.WordsResultBean wordsResult;

    /**
     * Shows resultModels; it is refreshed through updateResults after every change to the list.
     */
    InvoiceOCRAdapter adapter;

    /**
     * Upper bound for the date picker. It is built on the first call to initDatePicker only, so
     * later dialogs reuse that same maximum.
     */
    private GregorianCalendar    maxCalendar;
    /**
     * Reassigned every time the date dialog opens, so it always refers to the picker in the latest
     * dialog.
     */
    private DatePicker           datePicker;
    /**
     * Stays 0 until the picker reports a change; the confirm handler checks for 0 to fall back to
     * today's date.
     */
    private int                  selectedYear;
    private int selectedMonth;
    private int selectedDay;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ocr;
    }

    /**
     * Fills the form from one page's result. A string not starting with "{" resets every field to
     * empty or to the placeholders "发票类型" and "开票日期", which the add check rejects. Otherwise Gson
     * parses it and each field is copied from the words result. The date and check code are only
     * overwritten when non-empty, so a previous value stays on screen. A null words result leaves
     * the form unchanged.
     */
    final void showResult(String jsonResult) {
        if (!jsonResult.startsWith("{")) {
            invoiceTypeOrg.setText("发票类型");
            sellerName.setText("");
            purchaserName.setText("");
            amountInFiguers.setText("");
            invoiceDate.setText("开票日期");
            invoiceCode.setText("");
            invoiceNum.setText("");
            checkCode.setText("");
            wordsResult = null;
            return;
        }
        final OCRModel ocrModel = new Gson().fromJson(jsonResult, OCRModel.class);
        OCRModel.WordsResultBean wordsResultBean = ocrModel.getWords_result();
        wordsResult = wordsResultBean;
        if (wordsResultBean != null) {

            invoiceTypeOrg.setText(FileUtil.normalizeInvoiceType(wordsResultBean.getInvoiceType()));
            sellerName.setText(wordsResultBean.getSellerName());
            purchaserName.setText(wordsResultBean.getPurchaserName());
            amountInFiguers.setText(wordsResultBean.getAmountInFiguers());
            if (!TextUtils.isEmpty(wordsResultBean.getInvoiceDate())) {
                invoiceDate.setText(wordsResultBean.getInvoiceDate());
            }

            invoiceCode.setText(wordsResultBean.getInvoiceCode());
            invoiceNum.setText(wordsResultBean.getInvoiceNum());
            if (!TextUtils.isEmpty(wordsResultBean.getCheckCode())) {
                checkCode.setText(wordsResultBean.getCheckCode());
            }
        }
    }

    /**
     * Handles the toolbar and form buttons. Add and delete act on the page at currentIndex.
     */
    @OnClick({R.id.invoiceTypeOrg, R.id.delete, R.id.add, R.id.invoiceDate, R.id.back})
    public void OnClick(View view) {
        switch (view.getId()) {
            // With no pages left the screen finishes at once; otherwise the exit dialog asks
            // before discarding the photos.
            case R.id.back:
                //没有图片返回，有图片不可返回
                if (resultModels.size() == 0) {
                    for (OCRResultModel resultModel : resultModels) {
                        OfdUtils.deleteFile(new File(resultModel.getPath()));
                    }
                    finish();
                } else {
                    showExitDialog();
                }
                break;
            case R.id.invoiceTypeOrg:
                showInvoiceTypeDialog();
                break;
            case R.id.delete:
                // Deletes the current page's photo file first, then drops the page, which also
                // refreshes the form and adapter.
                if (resultModels.size() > 0) {
                    OfdUtils.deleteFile(new File(resultModels.get(currentIndex).getPath()));
                     removeCurrentResult();
                    FileUtil.logUpEvent(new Event.Screen("IN.DeletePhotoClick", "OCR结果识别页").toString());
                }
                break;
            case R.id.add:
                // Saving needs type, seller, amount, buyer, date and number to be non-empty. Date
                // and type must also differ from their placeholder texts. Invoice code and check
                // code are not required.
                if (!TextUtils.isEmpty(invoiceTypeOrg.getText().toString()) && !TextUtils.isEmpty(sellerName.getText().toString())
                        && !TextUtils.isEmpty(amountInFiguers.getText().toString()) && !TextUtils.isEmpty(purchaserName.getText().toString())
                        && !TextUtils.isEmpty(invoiceDate.getText().toString()) && !TextUtils.isEmpty(invoiceNum.getText().toString())
                        && !"开票日期".equals(invoiceDate.getText().toString()) && !"发票类型".equals(invoiceTypeOrg.getText().toString())) {
                    //查重，不能添加相同发票号码的发票
                    List<InvoiceInfo2> invoices = SQLite.select().from(InvoiceInfo2.class).where().queryList();
                    for (InvoiceInfo2 invoice : invoices) {
                        if (invoice.getInvoiceNo().equals(invoiceNum.getText().toString())) {
                            showDuplicateDialog(invoice);
                            return;
                        }
                    }
                    InvoiceInfo2 invoiceInfo2 = new InvoiceInfo2();
                    invoiceInfo2.setFileSource("拍照");
                    invoiceInfo2.setFileType("png");
                    invoiceInfo2.setBuyerName(purchaserName.getText().toString().trim());
                    invoiceInfo2.setSellerName(sellerName.getText().toString().trim());
                    //OCR返回的实体
                    if (wordsResult != null) {
                        invoiceInfo2.setBuyerTaxId(wordsResult.getPurchaserRegisterNum());
                        invoiceInfo2.setBuyerAddrTel(wordsResult.getPurchaserAddress());
                        invoiceInfo2.setBuyerFinancialAccount(wordsResult.getPurchaserBank());
                        invoiceInfo2.setSellerTaxId(wordsResult.getSellerRegisterNum());
                        invoiceInfo2.setSellerAddrTel(wordsResult.getSellerAddress());
                        invoiceInfo2.setSellerFinancialAccount(wordsResult.getSellerBank());
                        // Each per-item word list is joined into its own buffer, one word per
                        // line, and the trimmed text goes to one setter. Amounts go to setAmount,
                        // tax rates to setTaxScheme, taxes to setTaxAmount and names to setItem.
                        // Types go to setSpecification, units to setMeasurementDimension, counts
                        // to setQuantity and prices to setPrice. For example, names "A" and "B"
                        // become "A\nB".
                        StringBuffer drawer = new StringBuffer();
                        StringBuffer payee = new StringBuffer();
                        StringBuffer reviewer = new StringBuffer();
                        StringBuffer invoiceTitle = new StringBuffer();
                        StringBuffer totalAmount = new StringBuffer();
                        StringBuffer remark = new StringBuffer();
                        StringBuffer invoiceStatus = new StringBuffer();
                        StringBuffer invoiceType = new StringBuffer();
                        for (OCRModel.WordsResultBean.CommodityAmountBean commodityAmountBean : wordsResult.getCommodityAmount()) {
                            drawer.append(commodityAmountBean.getWord() + "\n");
                        }
                        for (OCRModel.WordsResultBean.CommodityTaxRateBean commodityTaxRateBean : wordsResult.getCommodityTaxRate()) {
                            payee.append(commodityTaxRateBean.getWord() + "\n");
                        }
                        for (OCRModel.WordsResultBean.CommodityTaxBean commodityTax : wordsResult.getCommodityTax()) {
                            reviewer.append(commodityTax.getWord() + "\n");
                        }
                        for (OCRModel.WordsResultBean.CommodityNameBean commodityName : wordsResult.getCommodityName()) {
                            invoiceTitle.append(commodityName.getWord() + "\n");
                        }
                        for (OCRModel.WordsResultBean.CommodityTypeBean commodityType : wordsResult.getCommodityType()) {
                            totalAmount.append(commodityType.getWord() + "\n");
                        }
                        for (OCRModel.WordsResultBean.CommodityUnitBean commodityUnit : wordsResult.getCommodityUnit()) {
                            remark.append(commodityUnit.getWord() + "\n");
                        }
                        for (OCRModel.WordsResultBean.CommodityNumBean commodityNum : wordsResult.getCommodityNum()) {
                            invoiceStatus.append(commodityNum.getWord() + "\n");
                        }
                        for (OCRModel.WordsResultBean.CommodityPriceBean commodityPrice : wordsResult.getCommodityPrice()) {
                            invoiceType.append(commodityPrice.getWord() + "\n");
                        }
                        invoiceInfo2.setAmount(drawer.toString().trim());
                        invoiceInfo2.setTaxScheme(payee.toString().trim());
                        invoiceInfo2.setTaxAmount(reviewer.toString().trim());
                        invoiceInfo2.setItem(invoiceTitle.toString().trim());
                        invoiceInfo2.setSpecification(totalAmount.toString().trim());
                        invoiceInfo2.setMeasurementDimension(remark.toString().trim());
                        invoiceInfo2.setQuantity(invoiceStatus.toString().trim());
                        invoiceInfo2.setPrice(invoiceType.toString().trim());
                        invoiceInfo2.setNote(wordsResult.getRemarks());
                    }

                    // The amount text is parsed to a double through parseDoubleSafe rather than
                    // Double.parseDouble.
                    invoiceInfo2.setTaxInclusiveTotalAmount(OfdUtils.parseDoubleSafe(amountInFiguers.getText().toString().trim()));
                    invoiceInfo2.setIssueDate(invoiceDate.getText().toString().trim());
                    invoiceInfo2.setInvoiceCode(invoiceCode.getText().toString().trim());
                    invoiceInfo2.setInvoiceNo(invoiceNum.getText().toString().trim());
                    invoiceInfo2.setInvoiceCheckCode(checkCode.getText().toString().trim());
                    // The type is normalised the same way as when it was read from the OCR result,
                    // so both paths store matching values.
                    invoiceInfo2.setInvoiceTypeOrg(FileUtil.normalizeInvoiceType(invoiceTypeOrg.getText().toString()));
                    // The invoice tag only comes from OCR data, so a page without parsed words is
                    // saved without one.
                    if (wordsResult != null) {
                        invoiceInfo2.setInvoiceTag(FileUtil.getInvoiceCategory(wordsResult.getInvoiceTag()));
                    }
                    invoiceInfo2.setAddDate(OfdUtils.nowDisplayTime());
                    invoiceInfo2.setCurrentTime(System.currentTimeMillis());
                    // The photo path is stored as both the invoice path and the image path. The
                    // duplicate dialog later opens details through that path.
                    invoiceInfo2.setPath(resultModels.get(currentIndex).getPath());
                    invoiceInfo2.setImgPath(resultModels.get(currentIndex).getPath());
                    File file = new File(resultModels.get(currentIndex).getPath());
                    invoiceInfo2.setName(file.getName());
                    invoiceInfo2.save();

                    // Removing the saved page from resultModels keeps onDestroy and the exit
                    // dialog from deleting the photo the new row points to.
                    removeCurrentResult();
                    FileUtil.logUpEvent(new Event.Screen("IN.AddPhotoClick", "OCR结果识别页").toString());
                    //通知已通过拍照添加发票
                    EventBus.getDefault().post(new EventBusData(1,"拍照添加发票"));

                    if (resultModels.size() == 0) {
                        finish();
                    }
                    break;
                } else {
                    showMissingInfoDialog();
                }
                break;
            case R.id.invoiceDate:
                //选择日期
                showDatePickerDialog();
                break;
        }
    }

    /**
     * Offered when the add check fails. Confirm starts a retake; cancel just closes so the user
     * can keep editing.
     */
    private void showMissingInfoDialog() {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.invoice_delete_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(OCRActivity.this).setView(inflate).create();
        dialog.show();
        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        TextView dialogConfirm = inflate.findViewById(R.id.dialog_confirm);
        TextView dialogCancel = inflate.findViewById(R.id.dialog_cancel);
        dialogTitle.setText("信息缺失");
        dialogConfirm.setText("重拍");
        dialogCancel.setText("继续编辑");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_confirm:
                        // There is no break here, so after starting the camera control falls into
                        // dismiss and the dialog closes as well.
                        startRecapture();
                    case R.id.dialog_cancel:
                    default:
                        dialog.dismiss();
                }
            }
        };
        dialogCancel.setOnClickListener(onClickListener);
        dialogConfirm.setOnClickListener(onClickListener);
    }

    /**
     * Opens the camera with a fixed output file under the app's files directory. Request code 123
     * is the one onActivityResult matches to start recognition.
     */
    private void startRecapture() {
        FileUtil.logUpEvent(new Event.Screen("IN.RePhotoClick", "OCR结果识别页").toString());
        Intent intent = new Intent(OCRActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath",
                new File(getFilesDir(), "pic.jpg").getAbsolutePath());
        intent.putExtra("contentType", "general");
        intent.putExtra("rephotograph", "rephotograph");
        startActivityForResult(intent, 123);
    }

    // 显示重复发票提示
    private void showDuplicateDialog(final InvoiceInfo2 invoice) {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.invoice_delete_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(OCRActivity.this).setView(inflate).create();
        dialog.show();
        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        TextView dialogConfirm = inflate.findViewById(R.id.dialog_confirm);
        dialogTitle.setText("该发票已存在");
        dialogConfirm.setText("查看发票");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_confirm:
                        Intent intent = new Intent(OCRActivity.this, InvoiceDetailsActivity.class);
                        intent.putExtra("path", invoice.getPath());
                        startActivity(intent);
                        FileUtil.logUpEvent(new Event.Screen("IN.DetailsClick", "OCR识别",
                                new Event.Screen.DetailsEvent(invoice.getName(), invoice.getFileSource(), invoice.isReturned())).toString());
                    case R.id.dialog_cancel:
                    default:
                        dialog.dismiss();
                }
            }
        };
        inflate.findViewById(R.id.dialog_cancel).setOnClickListener(onClickListener);
        dialogConfirm.setOnClickListener(onClickListener);
    }

    /**
     * Offers only two types. Any click on either choice closes the dialog after setting the text.
     */
    private void showInvoiceTypeDialog() {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.invoice_type_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(OCRActivity.this).setView(inflate).create();
        dialog.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.one:
                        invoiceTypeOrg.setText("普通发票");
                        break;
                    case R.id.two:
                        invoiceTypeOrg.setText("增值税专用发票");
                        break;
                }
                dialog.dismiss();
            }
        };
        inflate.findViewById(R.id.one).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.two).setOnClickListener(onClickListener);
    }

    /**
     * Confirm deletes the photo of every remaining page and finishes. It then falls through to
     * dismiss the dialog.
     */
    private void showExitDialog() {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.invoice_delete_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(OCRActivity.this).setView(inflate).create();
        dialog.show();
        TextView dialogTitle = inflate.findViewById(R.id.dialog_title);
        TextView dialogConfirm = inflate.findViewById(R.id.dialog_confirm);
        dialogTitle.setText("尚未保存，是否退出？");
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.dialog_confirm:
                        for (OCRResultModel resultModel : resultModels) {
                            OfdUtils.deleteFile(new File(resultModel.getPath()));
                        }
                        finish();
                    case R.id.dialog_cancel:
                    default:
                        dialog.dismiss();
                }
            }
        };
        inflate.findViewById(R.id.dialog_cancel).setOnClickListener(onClickListener);
        dialogConfirm.setOnClickListener(onClickListener);
    }

    @Override
    public void initData() {

    }

    /**
     * Sets up the status bar padding and the paged list, shows the first page, and installs the
     * scroll, click and amount-input handlers.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }

        // Later code calls size() on this list without a null check, so the launching intent must
        // carry this extra.
        resultModels = getIntent().getParcelableArrayListExtra("resultModels");

        adapter = new InvoiceOCRAdapter(this);
        final LinearLayoutManager linearManager = new LinearLayoutManager(this);
        linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ocrRecyclerView.setLayoutManager(linearManager);
        ocrRecyclerView.setAdapter(adapter);
        adapter.updateResults(resultModels);
        if (resultModels.size() > 0) {
            showResult(resultModels.get(0).getResult());
        }

        LinearLayoutManager manager = (LinearLayoutManager) ocrRecyclerView.getLayoutManager();
        manager.setStackFromEnd(false);
        // Snaps the horizontal list so a single page settles in view, which makes the first
        // visible position the current page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(ocrRecyclerView);

        ocrRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step updates currentIndex and refills the form, so the form always
                // follows the page in view.
                currentIndex = linearManager.findFirstVisibleItemPosition();
                if (resultModels.size() > 0) {
                    showResult(resultModels.get(currentIndex).getResult());
                }
                // Shows a one-based position. For example, index 0 of three pages reads "识别结果1/3".
                headingTitle.setText(String.format("识别结果%d/%d", currentIndex+1,resultModels.size()));
                // 遍历所有子视图
                for (int i = 0, count = recyclerView.getChildCount(); i < count; i++) {
                    // 获取子view
                    final View childAt = recyclerView.getChildAt(i);
                    // 计算缩放因子
                    final float scaleFactor = 1 - Math.min(1, Math.abs(childAt.getLeft() - recyclerView.getPaddingStart()) * 1.0F / childAt.getWidth()) * 0.25F;
                    // 设置Y轴缩放
                    childAt.setScaleY(scaleFactor);
                }
            }
        });
        adapter.setListener(new InvoiceOCRAdapter.OnOcrItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // An index of -1 from the adapter is ignored, so no scroll or form change happens.
                if (index == -1) {
                    return;
                }
                ocrRecyclerView.scrollToPosition(index);
                LinearLayoutManager layoutManager = (LinearLayoutManager) ocrRecyclerView.getLayoutManager();
                //第一个参数是要置顶的项的索引 第二个参数是索引的偏移量
                layoutManager.scrollToPositionWithOffset(index, 0);
                // The form is refilled here directly as well as through the scroll listener, so a
                // click shows the tapped page's result.
                showResult(resultModels.get(index).getResult());
            }
        });
        // Logs the value stored under "camera" in the "Camera" preferences, or an empty string
        // when none is stored.
        SharedPreferences preferences = getSharedPreferences("Camera", MODE_PRIVATE);
        String camera = preferences.getString("camera", "");
        FileUtil.logUpEvent(camera);


        // Accepts digits and a decimal point but no sign; the watcher below then tidies the text.
        amountInFiguers.setKeyListener(new DigitsKeyListener(false, true));
        amountInFiguers.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String temp = editable.toString();

                // Text without a dot is left as typed.
                int posDot = temp.indexOf(".");
                if (posDot < 0) return;
                // A leading dot gets a zero in front, so ".5" becomes "0.5". The insert re-runs
                // this watcher on the new text.
                if (temp.startsWith(".") && posDot == 0) {
                    editable.insert(0, "0");
                    return;
                }
                // Drops one leading zero before a whole part longer than one digit. So "05.2" (dot
                // at 2) becomes "5.2", while "0.5" (dot at 1) is kept.
                if (temp.startsWith("0") && temp.length() > 1) {
                    if (posDot == -1 || posDot > 1) {
                        editable.delete(0, 1);
                        return;
                    }
                }
                // Allows two decimals. For "1.234" the dot is at 1 and 5 - 1 - 1 = 3 digits
                // follow, so the character at 4 is deleted, giving "1.23".
                if (temp.length() - posDot - 1 > 2) {
                    editable.delete(posDot + 3, posDot + 4);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the retake started with code 123 is handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 123) {
            ArrayList<String> imagePaths = data.getStringArrayListExtra("imgPaths");
            WaitDialog dialog = new WaitDialog();
            dialog.setBlockBackKey(true);
            // 开始识别
            if (imagePaths != null && imagePaths.size() > 0) {
                dialog.show(getSupportFragmentManager(), "HintDialog");
                new Thread(new RecognizeTask(this, imagePaths, dialog)).start();
            }
        }
    }

    @Override
    protected void onInitPresenters() {
        // Sets up the soft keyboard helper so the form can adjust when the keyboard opens.
        SoftKeyboardResizer.assist(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the photo of every page still in the list, which by now holds only pages that
        // were neither saved nor deleted.
        for (OCRResultModel resultModel : resultModels) {
            OfdUtils.deleteFile(new File(resultModel.getPath()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back button. The event is consumed in both
        // branches, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //没有图片返回，有图片不可返回
            if (resultModels.size() == 0) {
                for (OCRResultModel resultModel : resultModels) {
                    OfdUtils.deleteFile(new File(resultModel.getPath()));
                }
                finish();
            } else {
                showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the page at currentIndex and finishes when none are left. Otherwise it shows the
     * page now at that index, or the new last page when the removed one was last. For example,
     * with three pages and currentIndex 2, the size drops to 2, which equals currentIndex, so
     * index 1 is shown.
     */
    private void removeCurrentResult() {
        resultModels.remove(currentIndex);
        //如果为空 直接结束
        if (resultModels.size() == 0) {
            finish();
            return;
        } else {
            if (resultModels.size() != 0 && resultModels.size() == currentIndex) {
                showResult(resultModels.get(currentIndex - 1).getResult());
            } else {
                showResult(resultModels.get(currentIndex).getResult());
            }
        }
        adapter.updateResults(resultModels);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pads single digits with a zero: 7 gives "07", while 12 stays "12".
     */
    private String padTwoDigits(int number) {
        String str = number + "";
        if (str.length() == 1) {
            str = "0" + number;
        }
        return str;
    }

    /**
     * Limits the picker to a range from five years before the given day up to maxCalendar, and
     * starts it on the given day. The listener stores each change with the month shifted to
     * one-based.
     */
    private void initDatePicker(int selectedYear, int selectedMonth, int selectedDay) {
        if (maxCalendar == null) {
            maxCalendar = new GregorianCalendar(selectedYear, selectedMonth, selectedDay);
        }
        datePicker.setMaxDate(maxCalendar.getTimeInMillis());

        Calendar minCalendar = Calendar.getInstance();
        // Clearing first leaves only the year, month and day set below, so the minimum starts at
        // the beginning of that day.
        minCalendar.clear();
        // 获得五年前的某日
        minCalendar.set(selectedYear - 5, selectedMonth, selectedDay);
        datePicker.setMinDate(minCalendar.getTimeInMillis());

        datePicker.init(selectedYear, selectedMonth, selectedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month,
                                      int day) {
                OCRActivity.this.selectedYear = year;
                // DatePicker months start at 0, so January arrives as 0 and is stored as 1 for
                // display.
                OCRActivity.this.selectedMonth = month + 1;
                OCRActivity.this.selectedDay = day;
            }
        });
    }

    /**
     * Opens the picker on today's date in the China locale calendar. Confirm writes the chosen
     * date into the form as year, padded month and padded day.
     */
    private void showDatePickerDialog() {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.invoice_date_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(OCRActivity.this).setView(inflate).create();
        dialog.show();
        final Calendar calendar = Calendar.getInstance(Locale.CHINA);
        datePicker = inflate.findViewById(R.id.datePickerView);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        initDatePicker(year, month, day);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.confirm:
                        // With no change reported yet, today's date is used; its zero-based month
                        // gets 1 added, so month index 2 prints as "03".
                        if (selectedYear == 0) {
                            invoiceDate.setText(calendar.get(Calendar.YEAR) + "年"
                                    + padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "月"
                                    + padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "日");
                        } else {
                            invoiceDate.setText(selectedYear + "年" + padTwoDigits(selectedMonth) + "月"
                                    + padTwoDigits(selectedDay) + "日");
                        }
                    // Confirm has no break, so after setting the text control falls into dismiss.
                    case R.id.cancel:
                    default:
                        dialog.dismiss();
                }
            }
        };
        inflate.findViewById(R.id.confirm).setOnClickListener(onClickListener);
        inflate.findViewById(R.id.cancel).setOnClickListener(onClickListener);
    }

    /**
     * Runnable for the recognition thread. It holds the activity, the image paths and the wait
     * dialog that its callbacks read.
     */
    static class RecognizeTask implements Runnable {
        final OCRActivity activity;
        final ArrayList imagePaths;
        final WaitDialog dialog;

        RecognizeTask(OCRActivity activity, ArrayList imagePaths, WaitDialog dialog) {
            this.activity = activity;
            this.imagePaths = imagePaths;
            this.dialog = dialog;
        }

        @Override
        public void run() {
            for (int i = 0; i < imagePaths.size(); i++) {
                String path = (String) imagePaths.get(i);
                // Each path is passed with its position, so the callback can tell when the last
                // image's result has come back.
                VatInvoiceOcr.recognize(activity, path, new RecognizeCallback(this, i, path));
            }
        }
    }

    /**
     * Receives one image's OCR text and swaps it into the activity's page list at the current
     * index.
     */
    static class RecognizeCallback implements VatInvoiceOcr.VatInvoiceCallback {
        final RecognizeTask task;
        final int index;
        final String imagePath;

        RecognizeCallback(RecognizeTask task, int index, String imagePath) {
            this.task = task;
            this.index = index;
            this.imagePath = imagePath;
        }

        @Override
        public void onResult(String s) {
            // 是否所有扫描完成，是，则关闭等待图标
            if (task.dialog != null && index == task.imagePaths.size() - 1) {
                task.dialog.dismiss();
            }

            // 显示结果，替换新扫的结果，删除旧的结果
            task.activity.resultModels.add(task.activity.currentIndex, new OCRResultModel(imagePath, s));
            task.activity.showResult(task.activity.resultModels.get(task.activity.currentIndex).getResult());
            task.activity.resultModels.remove(task.activity.currentIndex+1);
            task.activity.adapter.updateResults(task.activity.resultModels);
            task.activity.adapter.notifyItemChanged(task.activity.currentIndex);
        }
    }
}
