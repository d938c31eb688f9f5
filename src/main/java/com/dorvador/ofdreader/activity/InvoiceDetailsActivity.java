/*
 * Shows the stored details of one invoice row, looked up in the InvoiceInfo2 table by the "path"
 * intent extra, and offers actions on its file: export, delete, print, share, open in OfdActivity,
 * rename, view seals and edit tags. initView fills the views once from the loaded row and
 * registers with EventBus, and onDestroy unregisters and closes any Document opened for the seal
 * list. filePath and invoice are shared state: the returned switch, delete, rename, share, print
 * and tag actions key their database writes or file access on filePath, and renameFile moves both
 * to the new path after a successful rename. Other screens are sent EventBusData type 1 to
 * refresh, and tag edits come back as type 2.
 */
package com.dorvador.ofdreader.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.dialog.RenameDialog;
import com.dorvador.ofdreader.dialog.SealInfoListDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.InvoiceExporter;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.ShareHelper;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("AlibabaAvoidManuallyCreateThread")
public class InvoiceDetailsActivity extends BaseActivity {

    @BindView(R.id.sellerName)
    TextView sellerName;
    @BindView(R.id.buyerName)
    TextView buyerName;
    @BindView(R.id.taxInclusiveTotalAmount)
    TextView taxInclusiveTotalAmount;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.taxScheme)
    TextView taxScheme;
    @BindView(R.id.taxAmount)
    TextView taxAmount;
    @BindView(R.id.amount)
    TextView amount;
    @BindView(R.id.item)
    TextView item;
    @BindView(R.id.note)
    TextView note;
    @BindView(R.id.invoiceType)
    TextView invoiceType;
    @BindView(R.id.invoiceTag)
    TextView invoiceTag;
    @BindView(R.id.addDate)
    TextView addDate;
    @BindView(R.id.invoiceCheckCode)
    TextView invoiceCheckCode;
    @BindView(R.id.fileName)
    TextView fileName;
    @BindView(R.id.itemImg)
    ImageView itemImg;
    @BindView(R.id.noteImg)
    ImageView noteImg;
    @BindView(R.id.issueDate)
    TextView issueDate;
    @BindView(R.id.invoiceCode)
    TextView invoiceCode;
    @BindView(R.id.invoiceNo)
    TextView invoiceNo;
    @BindView(R.id.sellerTaxID)
    TextView sellerTaxID;
    @BindView(R.id.sellerAddrTel)
    TextView sellerAddrTel;
    @BindView(R.id.sellerFinancialAccount)
    TextView sellerFinancialAccount;
    @BindView(R.id.buyerTaxID)
    TextView buyerTaxID;
    @BindView(R.id.buyerAddrTel)
    TextView buyerAddrTel;
    @BindView(R.id.buyerFinancialAccount)
    TextView buyerFinancialAccount;
    @BindView(R.id.sellerLinear)
    LinearLayout sellerLinear;
    @BindView(R.id.buyerLinear)
    LinearLayout buyerLinear;
    @BindView(R.id.amountLinear)
    LinearLayout amountLinear;
    @BindView(R.id.verify)
    TextView verify;
    /**
     * Seal-verification row; initView makes it visible only for OFD or PDF files opened with the
     * "isInvoice" extra set to true.
     */
    @BindView(R.id.relative_verify)
    RelativeLayout relative_verify;
    @BindView(R.id.invoiceSource)
    TextView invoiceSource;
    @BindView(R.id.returnedSwitch)
    Switch returnedSwitch;
    @BindView(R.id.tag)
    TextView tag;
    /**
     * Parent of the seller, buyer and amount sections; initView gives it a LayoutTransition so
     * their visibility toggles are animated.
     */
    @BindView(R.id.line)
    LinearLayout line;

    /**
     * Absolute path of the invoice file and the key in every Path where-clause here; renameFile
     * replaces it after a rename so later writes reach the renamed row.
     */
    private String filePath;
    /**
     * Row loaded by path in initView and loaded again after a rename; it also supplies the file
     * type checks and the export list.
     */
    private InvoiceInfo2 invoice;
    /**
     * Expansion state of the note and item text; both start false and flip on each tap of their
     * line, which switches maxLines between 1 and 100.
     */
    boolean noteExpanded = false;
    boolean itemExpanded = false;
    /**
     * Set by the seal-list click and closed in onDestroy; stays null until a Document.open call
     * succeeds.
     */
    private Document document;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // From Lollipop on, the status bar style is set and the appbar gets top padding equal to
        // the status bar height, pushing its content below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, Color.TRANSPARENT);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        // The intent must carry a "path" that matches a stored row; querySingle returns null
        // otherwise and the first getter call below would throw.
        invoice = SQLite.select().from(InvoiceInfo2.class).where(InvoiceInfoAdapter.Path.eq(getIntent().getStringExtra("path"))).querySingle();
        // getFileType is compared against "ofd", "png" and "pdf" (ignoring case) throughout
        // this class; any other value gets no file icon.
        setFileTypeIcon(invoice.getFileType());
        sellerName.setText(invoice.sellerName);
        buyerName.setText(invoice.buyerName);
        // The stored total is shown with a yuan prefix, e.g. "100.00" becomes "¥ 100.00".
        taxInclusiveTotalAmount.setText("¥ " + invoice.getTaxInclusiveTotalAmount());
        issueDate.setText(invoice.getIssueDate());
        invoiceCode.setText(invoice.getInvoiceCode());
        invoiceNo.setText(invoice.getInvoiceNo());
        sellerTaxID.setText(invoice.getSellerTaxId());
        sellerAddrTel.setText(invoice.getSellerAddrTel());
        sellerFinancialAccount.setText(invoice.getSellerFinancialAccount());
        buyerTaxID.setText(invoice.getBuyerTaxId());
        buyerAddrTel.setText(invoice.getBuyerAddrTel());
        buyerFinancialAccount.setText(invoice.getBuyerFinancialAccount());

        amount.setText(invoice.getAmount());
        taxScheme.setText(invoice.getTaxScheme());
        taxAmount.setText(invoice.getTaxAmount());
        // An empty or null item hides its expand arrow while the text is still set; the note below
        // is handled the same way.
        if (TextUtils.isEmpty(invoice.getItem())) {
            itemImg.setVisibility(View.GONE);
        }
        item.setText(invoice.getItem());
        if (TextUtils.isEmpty(invoice.getNote())) {
            noteImg.setVisibility(View.GONE);
        }
        note.setText(invoice.getNote());
        invoiceType.setText(invoice.getInvoiceTypeOrg());
        invoiceTag.setText(invoice.getInvoiceTag());
        // Tags are stored space-separated and shown separated by a full-width semicolon, e.g. "a
        // b" becomes "a；b"; the tag click converts them back before passing them on.
        if (!TextUtils.isEmpty(invoice.getTag())) {
            tag.setText(invoice.getTag().replace(" ", "；"));
        }
        // 添加时间只显示日期部分
        String[] split = invoice.getAddDate().split(" ");
        // split drops trailing empty strings, so "D T" shows "D", an empty value gives [""] and
        // shows empty, and a value made only of spaces gives an empty array, so the raw value is
        // shown.
        if (split.length > 0) {
            addDate.setText(split[0]);
        } else {
            addDate.setText(invoice.getAddDate());
        }
        invoiceCheckCode.setText(invoice.getInvoiceCheckCode());
        fileName.setText(invoice.getName());
        filePath = invoice.getPath();

        // The stored state is applied before the listener is attached below, so restoring it does
        // not trigger a database write or log event.
        returnedSwitch.setChecked(invoice.isReturned());

        // The label only reflects the stored verify flag; no verification is run on this screen.
        if (invoice.isVerify()) {
            verify.setText("验证成功");
            verify.setTextColor(getResources().getColor(R.color.success));
            verify.setBackgroundResource(R.drawable.success_bg);
        } else {
            verify.setText("验证失败");
            verify.setTextColor(getResources().getColor(R.color.failed));
            verify.setBackgroundResource(R.drawable.failed_bg);
        }

        boolean isInvoice = getIntent().getBooleanExtra("isInvoice", false);
        // Both conditions must hold; isInvoice defaults to false, so a caller that omits the extra
        // never shows the seal row.
        if (("ofd".equalsIgnoreCase(invoice.getFileType()) || "pdf".equalsIgnoreCase(invoice.getFileType())) && isInvoice) {
            relative_verify.setVisibility(View.VISIBLE);
        }
        invoiceSource.setText(invoice.getFileSource());

        // Paired with unregister in onDestroy; registration lets onEventMainThread receive tag
        // updates.
        EventBus.getDefault().register(this);
        // Each toggle writes IsReturned at once for the row at the current filePath, so it follows
        // a rename, and logs a ReimburseCheck event with the new state.
        returnedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SQLite.update(InvoiceInfo2.class).set(InvoiceInfoAdapter.IsReturned.eq(isChecked))
                    .where(InvoiceInfoAdapter.Path.eq(filePath)).execute();
            FileUtil.logUpEvent(new Event.Screen("IN.ReimburseCheck","发票夹详情",
                    new Event.Screen.ReimburseEvent(isChecked)).toString());
        });


        // A pivot Y of 0 makes the scaleY animations grow and shrink each section from its top
        // edge; the animators get a null target because LayoutTransition applies them to each
        // child as it appears or disappears.
        LayoutTransition mTransitioner = new LayoutTransition();
        sellerLinear.setPivotY(0);
        buyerLinear.setPivotY(0);
        amountLinear.setPivotY(0);
        mTransitioner.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, "scaleY", 0f, 1f));
        mTransitioner.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f));
        line.setLayoutTransition(mTransitioner);
    }

    /**
     * Both buttons share one listener and every click dismisses the dialog. On confirm the row is
     * deleted by path, the file on disk is deleted only for png entries, a type 1 refresh event is
     * posted and the activity finishes.
     */
    private void showDeleteDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.invoice_delete_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView).create();
        dialog.show();

        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_confirm) {
                    SQLite.delete(InvoiceInfo2.class).where(InvoiceInfoAdapter.Path.eq(filePath)).execute();
                    if ("png".equalsIgnoreCase(invoice.getFileType())) {
                        OfdUtils.deleteFile(new File(filePath));
                    }
                    EventBus.getDefault().post(new EventBusData(1, "刷新"));
                    finish();
                }
                dialog.dismiss();
            }
        };
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        contentView.findViewById(R.id.dialog_confirm).setOnClickListener(listener);
    }


    @Override
    public void initListener() {

    }

    //根据文件类型显示不同的图标
    private void setFileTypeIcon(String fileType) {
        // Each known type gets its icon at its minimum size; for any other type nothing is set and
        // the file name keeps the drawables it already had.
        Drawable drawable;
        if ("ofd".equalsIgnoreCase(fileType)) {
            drawable = getResources().getDrawable(R.drawable.list_ofd_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else if ("png".equalsIgnoreCase(fileType)) {
            drawable = getResources().getDrawable(R.drawable.list_image_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else if ("pdf".equalsIgnoreCase(fileType)) {
            drawable = getResources().getDrawable(R.drawable.list_pdf_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = null;
        }

        if (drawable != null) {
            // The trailing "more" icon is given the type icon's bounds rather than its own, so
            // both icons beside the file name share one size.
            Drawable drawable3 = getResources().getDrawable(R.drawable.list_more);
            drawable3.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            fileName.setCompoundDrawables(drawable, null, drawable3, null);
        }
    }

    /**
     * isFolding true shows the up arrow; OnClick passes true right after making a section visible
     * and false after hiding it, so the arrow points up while a section is expanded.
     */
    private void setArrowIcon(boolean isFolding, TextView textView) {
        Drawable drawable = null;
        if (isFolding) {
            drawable = getResources().getDrawable(R.drawable.add_title_up);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {
            drawable = getResources().getDrawable(R.drawable.add_title_down);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Guarded ids first ask MethodCallGuard.isSuppressed; when it returns true the method returns
     * before any action or event logging. Section headers toggle their detail layouts, and the
     * note and item lines toggle their line limit.
     */
    @OnClick({R.id.back, R.id.btn_rename, R.id.btn_share, R.id.btn_print, R.id.btn_delete, R.id.sellerName, R.id.buyerName, R.id.taxInclusiveTotalAmount, R.id.relative_verify, R.id.fileName, R.id.line_tag, R.id.noteLine, R.id.itemLine,R.id.btn_derivedData})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_derivedData:
                // The exporter takes a list, so the single invoice is wrapped in a one-element
                // list, and the export event records a count of 1.
                List<InvoiceInfo2> list = new ArrayList<>();
                list.add(invoice);
                InvoiceExporter.exportInvoices(this, list);
                FileUtil.logUpEvent(new Event.Screen("IN.ExportClick","发票夹详情",
                        new Event.Screen.ExportEvent(1)).toString());
                break;
            case R.id.btn_delete:
                if (MethodCallGuard.isSuppressed(R.id.btn_delete)) {
                    return;
                }
                showDeleteDialog();
                break;
            case R.id.btn_print:
                if (MethodCallGuard.isSuppressed(R.id.btn_print)) {
                    return;
                }
                printInvoice();
                FileUtil.logUpEvent(new Event.Screen("IN.PrintClick ","发票夹详情",
                        new Event.Screen.PrintEvent(true,1)).toString());
                break;
            case R.id.btn_share:
                if (MethodCallGuard.isSuppressed(R.id.btn_share)) {
                    return;
                }
                ShareHelper.shareFile(this, new File(filePath));
                FileUtil.logUpEvent(new Event.Screen("FileShareClick","发票夹详情").toString());
                break;
            case R.id.back:
                finish();
                break;
            case R.id.fileName:
                if (MethodCallGuard.isSuppressed(R.id.fileName)) {
                    return;
                }
                // The file goes to OfdActivity as a File extra, with "tmp_file" true,
                // "OFD_FILE_EDIT" false and a source label.
                Intent intent = new Intent(this, OfdActivity.class);
                intent.putExtra("OFD_FILE", new File(filePath));
                intent.putExtra("tmp_file", true);
                intent.putExtra("OFD_FILE_EDIT", false);
                intent.putExtra("OFD_SOURCE", "发票夹 详情");
                startActivity(intent);
                break;
            case R.id.btn_rename:
                if (MethodCallGuard.isSuppressed(R.id.btn_rename)) {
                    return;
                }
                renameFile();
                FileUtil.logUpEvent(new Event.Screen("RenameClick","发票夹详情").toString());
                break;
            case R.id.sellerName:
                // Each header flips its section between VISIBLE and GONE; the LayoutTransition on
                // line animates the change.
                if (sellerLinear.getVisibility() == View.VISIBLE) {
                    sellerLinear.setVisibility(View.GONE);
                    setArrowIcon(false, sellerName);
                } else {
                    sellerLinear.setVisibility(View.VISIBLE);
                    setArrowIcon(true, sellerName);
                }
                break;
            case R.id.buyerName:
                if (buyerLinear.getVisibility() == View.VISIBLE) {
                    buyerLinear.setVisibility(View.GONE);
                    setArrowIcon(false, buyerName);
                } else {
                    buyerLinear.setVisibility(View.VISIBLE);
                    setArrowIcon(true, buyerName);
                }
                break;
            case R.id.taxInclusiveTotalAmount:
                if (amountLinear.getVisibility() == View.VISIBLE) {
                    amountLinear.setVisibility(View.GONE);
                    setArrowIcon(false, taxInclusiveTotalAmount);
                } else {
                    amountLinear.setVisibility(View.VISIBLE);
                    setArrowIcon(true, taxInclusiveTotalAmount);
                }
                break;
            case R.id.relative_verify:
                if (MethodCallGuard.isSuppressed(R.id.relative_verify)) {
                    return;
                }
                // Only OFD and PDF files are opened as a Document, and each unsuppressed tap opens
                // the file again into the field. If Document.open throws, the trace is printed and
                // the dialog shows only when the field holds a document. The seal click event is
                // logged in both branches.
                if ("ofd".equalsIgnoreCase(invoice.getFileType()) || "pdf".equalsIgnoreCase(invoice.getFileType())) {
                    try {
                        document = Document.open(new File(filePath), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (document != null) {
                        new SealInfoListDialog(document).show(getSupportFragmentManager(), "SealInfoList");
                    }
                } else {
                    ToastUtil.customShow("暂不支持查看");
                }
                FileUtil.logUpEvent(new Event.Screen("FileSealClick","发票夹 详情").toString());
            break;
            case R.id.line_tag:
                if (MethodCallGuard.isSuppressed(R.id.line_tag)) {
                    return;
                }
                // The tag screen gets the path and the tags converted back to spaces, e.g. "a；b"
                // becomes "a b"; edited tags return through onEventMainThread.
                Intent intent2 = new Intent(this, InvoiceTagActivity.class);
                intent2.putExtra("path", filePath);
                intent2.putExtra("tag", tag.getText().toString().replace("；", " "));
                startActivity(intent2);
                FileUtil.logUpEvent(new Event.Screen("IN.TagClick","发票夹详情").toString());
                break;
            case R.id.noteLine:
                if (noteExpanded) {
                    note.setMaxLines(1);
                    noteImg.setImageResource(R.drawable.add_title_down);
                    noteExpanded = false;
                } else {
                    note.setMaxLines(100);
                    noteImg.setImageResource(R.drawable.add_title_up);
                    noteExpanded = true;
                }
                break;
            case R.id.itemLine:
                Logger.d("LineCount:" + item.getLineCount());
                if (itemExpanded) {
                    item.setMaxLines(1);
                    itemImg.setImageResource(R.drawable.add_title_down);
                    itemExpanded = false;
                } else {
                    item.setMaxLines(100);
                    itemImg.setImageResource(R.drawable.add_title_up);
                    itemExpanded = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is shown before its window width is set, and the current extension is kept:
     * renaming "inv.ofd" to "new" targets "new.ofd". The name must contain a dot, or lastIndexOf
     * returns -1 and substring throws before the listener is set.
     */
    private void renameFile() {
        final File file = new File(filePath);
        RenameDialog renameDialog = new RenameDialog(this, "重命名文件");
        renameDialog.show();
        String replace = file.getName();
        final String appendFileName = replace.substring(replace.lastIndexOf("."), replace.length());
        renameDialog.setFile(file);
        // In landscape the width comes from getScreenHeight, otherwise from getScreenWidth.
        WindowManager.LayoutParams lp = renameDialog.getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = DeviceUtils.getScreenHeight(this);
        } else {
            lp.width = DeviceUtils.getScreenWidth(this);
        }
        renameDialog.getWindow().setAttributes(lp);
        renameDialog.setListener(new RenameDialog.RenameListener() {
            @Override
            public void onRename(String newName) {
                try {
                    // If the file returned by getUniqueFile already exists, nothing is renamed; a
                    // toast and a failed rename result are sent instead. Any exception in this
                    // block is caught and only printed.
                    File newFile = FileUtil.getUniqueFile(file.getParent() + File.separator,
                            newName + appendFileName);
                    if (!newFile.exists()) {
                        FileUtil.renameFile(file.getAbsolutePath(), newFile.getAbsolutePath());
                        // Order matters: the row update and updateFolderPathInDb both match on the
                        // old filePath, so filePath is replaced only afterwards, and then the row
                        // is loaded again from the new path.
                        SQLite.update(InvoiceInfo2.class)
                                .set(InvoiceInfoAdapter.Path.eq(newFile.getAbsolutePath()), InvoiceInfoAdapter.Name.eq(newFile.getName()))
                                .where(InvoiceInfoAdapter.Path.eq(filePath)).execute();
                        fileName.setText(newFile.getName());
                        EventBus.getDefault().post(new EventBusData(1, "刷新"));
                        FileUtil.updateFolderPathInDb(filePath, newFile.getAbsolutePath());
                        OfdUtils.sendRenameResult("发票夹 详情", true, "");
                        filePath = newFile.getAbsolutePath();
                        invoice = SQLite.select().from(InvoiceInfo2.class).where(InvoiceInfoAdapter.Path.eq(filePath)).querySingle();
                    } else {
                        ToastUtil.customShow("文件名已存在");
                        OfdUtils.sendRenameResult("发票夹 详情", false, "文件名已存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        renameDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
    }

    //打印当前文件
    private void printInvoice() {
        // printPages runs on a new thread instead of the main thread; the wait dialog blocks the
        // back key until that thread dismisses it after printPages returns.
        WaitDialog waitDialog = new WaitDialog();
        waitDialog.setBlockBackKey(true);
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        new Thread(new Runnable() {
            @Override
            public void run() {
                OfdUtils.printPages(InvoiceDetailsActivity.this, filePath, null);
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Document opened for the seal list, if there is one.
        if (document != null) {
            document.close();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the view is updated directly. Only type 2 is handled: its
     * message is the new space-separated tag string, shown with full-width semicolons; other types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData data) {
        switch (data.getType()) {
            case 2:
                tag.setText(data.getMsg().toString().replace(" ", "；"));
                break;
        }
    }

    @Override
    protected void onInitPresenters() {
    }

}
