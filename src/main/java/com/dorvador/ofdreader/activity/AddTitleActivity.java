/*
 * Lets the user add or edit an invoice title, either a company title or a personal one, stored as
 * an InvoiceTitleInfo row through DBFlow. initView wires the listeners and prefills phone and mail
 * from the "title" preferences. loadEditData then fills the form from the database when the intent
 * asks for edit mode. Outside edit mode, onResume offers to parse clipboard text. Pasted text goes
 * through fillFromRecognizedText, which maps "key：value" lines onto the fields. On confirm, one of
 * the two save methods checks the required fields and builds the record. saveInvoiceTitle then
 * skips duplicates, and the screen posts EventBus refresh events, stores phone and mail, and
 * closes. The isDefault flag mirrors the Switch and is read by both save paths.
 */
package com.dorvador.ofdreader.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfoAdapter;
import com.dorvador.ofdreader.email.AutoCompleteEmailTextView;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.SoftKeyboardResizer;
import com.dorvador.ofdreader.util.OfdUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AddTitleActivity extends BaseActivity {

    @BindView(R.id.headingTitle)
    TextView headingTitle;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.empty)
    Button empty;
    @BindView(R.id.line)
    RadioGroup line;
    @BindView(R.id.recognition)
    Button recognition;
    @BindView(R.id.company)
    RadioButton company;
    @BindView(R.id.personage)
    RadioButton personage;
    @BindView(R.id.enterpriseName)
    EditText enterpriseName;
    @BindView(R.id.enterpriseNameDelete)
    ImageView enterpriseNameDelete;
    @BindView(R.id.enterpriseNumber)
    EditText enterpriseNumber;
    @BindView(R.id.enterpriseNumberDelete)
    ImageView enterpriseNumberDelete;
    @BindView(R.id.companyAddress)
    EditText companyAddress;
    @BindView(R.id.companyAddressDelete)
    ImageView companyAddressDelete;
    @BindView(R.id.companyPhone)
    EditText companyPhone;
    @BindView(R.id.companyPhoneDelete)
    ImageView companyPhoneDelete;
    @BindView(R.id.bankDeposit)
    EditText bankDeposit;
    @BindView(R.id.bankDepositDelete)
    ImageView bankDepositDelete;
    @BindView(R.id.bankAccount)
    EditText bankAccount;
    @BindView(R.id.bankAccountDelete)
    ImageView bankAccountDelete;
    @BindView(R.id.smartFillRelat)
    RelativeLayout smartFillRelat;
    @BindView(R.id.personageName)
    EditText personageName;
    @BindView(R.id.personageNameDelete)
    ImageView personageNameDelete;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.phoneDelete)
    ImageView phoneDelete;
    @BindView(R.id.mail)
    AutoCompleteEmailTextView mail;
    @BindView(R.id.mailDelete)
    ImageView mailDelete;
    @BindView(R.id.company_relative)
    RelativeLayout companyRelative;
    @BindView(R.id.personage_line)
    LinearLayout personageLine;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.smartFill)
    TextView smartFill;
    @BindView(R.id.Switch)
    Switch Switch;
    /**
     * Kept equal to the Switch by its listener. It is read by both save methods to decide whether
     * the existing default rows are cleared and what checked flag the new or edited row gets.
     */
    private boolean isDefault;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_title;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // An empty StateListDrawable replaces the standard radio indicator on both buttons, so no
        // radio circle is drawn beside them.
        company.setButtonDrawable(new StateListDrawable());
        personage.setButtonDrawable(new StateListDrawable());
        // From Lollipop on, the status bar style is set and the app bar is padded by the status
        // bar height so its content starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(AddTitleActivity.this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(AddTitleActivity.this), 0, 0);
        }

        // Registered before loadEditData runs, so the Switch.setChecked call there also updates
        // isDefault.
        Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isDefault = b;
            }
        });
        // The RadioGroup listener is only attached below, so this initial check does not toggle
        // the two panels; their starting visibility comes from the layout.
        company.setChecked(true);
        // Phone and mail are prefilled with the values written by the last successful save; in
        // edit mode loadEditData overwrites them with the record's own values.
        SharedPreferences title = getSharedPreferences("title", Context.MODE_PRIVATE);
        phone.setText(title.getString("phone", ""));
        mail.setText(title.getString("mail", ""));
        // Runs before bindClearButton attaches the watchers, so loadEditData sets the delete
        // icons' initial visibility itself.
        loadEditData();
        // Shows the company panel or the personal panel to match the checked radio button;
        // fillFromRecognizedText's setChecked calls also pass through here.
        line.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.company:
                        companyRelative.setVisibility(View.VISIBLE);
                        personageLine.setVisibility(View.GONE);
                        break;
                    case R.id.personage:
                        companyRelative.setVisibility(View.GONE);
                        personageLine.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Recognize and clear are enabled only while the paste box holds non-whitespace text; for
        // example "  " leaves both disabled.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    recognition.setEnabled(true);
                    empty.setEnabled(true);
                } else {
                    empty.setEnabled(false);
                    recognition.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //可滚动时让EditText自己处理滑动，不被父布局拦截
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the box's text can scroll, the parent is told not to intercept touches so
                // the drag scrolls the text, and it is released on ACTION_UP; returning false lets
                // the EditText still handle the event normally.
                if ((v.getId() == R.id.edit)) {
                    if (canScrollText(edit)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        // Each delete icon then follows its field: it is visible only while the trimmed text is
        // non-empty.
        bindClearButton(enterpriseNameDelete, enterpriseName);
        bindClearButton(enterpriseNumberDelete, enterpriseNumber);
        bindClearButton(companyAddressDelete, companyAddress);
        bindClearButton(companyPhoneDelete, companyPhone);
        bindClearButton(bankDepositDelete, bankDeposit);
        bindClearButton(bankAccountDelete, bankAccount);
        bindClearButton(phoneDelete, phone);
        bindClearButton(mailDelete, mail);
        bindClearButton(personageNameDelete, personageName);
    }

    @Override
    protected void onInitPresenters() {
        SoftKeyboardResizer.assist(AddTitleActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The heading reads 编辑抬头 only after loadEditData has switched to edit mode; there the
        // smart-fill entry and its panel are hidden and the clipboard is not offered.
        if ("编辑抬头".equals(headingTitle.getText().toString())) {
            smartFill.setVisibility(View.GONE);
            smartFillRelat.setVisibility(View.GONE);
        } else {
            // Posting to the decor view delays the clipboard read until after the current
            // lifecycle work. It runs on every resume, so the dialog reappears while the clipboard
            // still holds text; only the two add buttons in the dialog clear it.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    String clipboardText = OfdUtils.getClipboardText(AddTitleActivity.this);
                    if (!TextUtils.isEmpty(clipboardText)) {
                        showRecognitionDialog(clipboardText);
                    }
                }
            });
        }

    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.company, R.id.personage, R.id.addTitle, R.id.back, R.id.smartFill, R.id.empty, R.id.recognition, R.id.enterpriseNameDelete,
            R.id.enterpriseNumberDelete, R.id.companyAddressDelete, R.id.companyPhoneDelete, R.id.bankDepositDelete, R.id.bankAccountDelete, R.id.phoneDelete, R.id.mailDelete, R.id.personageNameDelete, R.id.howToUse})
    public void OnClick(View view) {
        // The delete cases clear their field and restore its hint; the text watcher from
        // bindClearButton then hides the icon.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.addTitle:
                // The RadioGroup keeps at most one of the two buttons checked, so at most one save
                // path runs per tap.
                if (company.isChecked()) {
                    saveCompanyTitle();
                }
                if (personage.isChecked()) {
                    savePersonageTitle();
                }
                break;
            case R.id.empty:
                edit.setText("");
                edit.setHint("请粘贴输入整段信息");
                break;
            case R.id.recognition:
                fillFromRecognizedText(edit.getText().toString());
                break;
            case R.id.smartFill:
                // Toggles the paste panel and flips the arrow on the smart-fill label to match: up
                // while the panel is open.
                if (smartFillRelat.getVisibility() == View.VISIBLE) {
                    smartFillRelat.setVisibility(View.GONE);
                    setArrowDrawable(false, smartFill);
                } else {
                    smartFillRelat.setVisibility(View.VISIBLE);
                    setArrowDrawable(true, smartFill);
                }
                break;
            case R.id.enterpriseNameDelete:
                enterpriseName.setText("");
                enterpriseName.setHint("企业名称");
                break;
            case R.id.enterpriseNumberDelete:
                enterpriseNumber.setText("");
                enterpriseNumber.setHint("企业税号");
                break;
            case R.id.companyAddressDelete:
                companyAddress.setText("");
                companyAddress.setHint("公司地址");
                break;
            case R.id.companyPhoneDelete:
                companyPhone.setText("");
                companyPhone.setHint("企业电话");
                break;
            case R.id.phoneDelete:
                phone.setText("");
                phone.setHint("手机号");
                break;
            case R.id.bankDepositDelete:
                bankDeposit.setText("");
                bankDeposit.setHint("开户银行");
                break;
            case R.id.bankAccountDelete:
                bankAccount.setText("");
                bankAccount.setHint("银行账号");
                break;
            case R.id.mailDelete:
                mail.setText("");
                mail.setHint("邮箱");
                break;
            case R.id.personageNameDelete:
                personageName.setText("");
                personageName.setHint("名称");
                break;
            case R.id.howToUse:
                // Opens the help screen with the "howToUse" extra set.
                Intent intent = new Intent(AddTitleActivity.this, HelpActivity.class);
                intent.putExtra("howToUse", "howToUse");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Checks the required fields in this order: company name, tax number, phone, mail. At the
     * first empty one it shows a toast and returns with nothing saved. Address, company phone and
     * bank fields are optional and are stored trimmed, possibly empty.
     */
    private void saveCompanyTitle() {
        String enterpriseTitle = enterpriseName.getText().toString().trim();
        String number = enterpriseNumber.getText().toString().trim();
        String phones = phone.getText().toString().trim();
        String mails = mail.getText().toString().trim();
        if ("".equals(enterpriseTitle)) {
            ToastUtil.customShow("请填写企业名称");
            return;
        }
        if ("".equals(number)) {
            ToastUtil.customShow("请填写企业税号");
            return;
        }
        if ("".equals(phones)) {
            ToastUtil.customShow("请填写手机号");
            return;
        }
        if ("".equals(mails)) {
            ToastUtil.customShow("请填写邮箱");
            return;
        }
        // Clears IS_CHECKED on every row that has it set, so that after this row is saved as the
        // default at most one default remains. This runs before the edited row is loaded, and
        // setChecked below restores its flag.
        if (isDefault) {
            SQLite.update(InvoiceTitleInfo.class).set(InvoiceTitleInfoAdapter.IS_CHECKED.eq(Boolean.FALSE)).where(InvoiceTitleInfoAdapter.IS_CHECKED.eq(Boolean.TRUE)).execute();
        }
        InvoiceTitleInfo invoiceTitleInfo;
        // Edit mode is taken as any non-null "edit" extra. The row is fetched by the "id" extra,
        // which defaults to 0.
        if (getIntent().getStringExtra("edit") != null) {
            invoiceTitleInfo = SQLite.select().from(InvoiceTitleInfo.class).where(InvoiceTitleInfoAdapter.ID.eq(getIntent().getLongExtra("id", 0L))).querySingle();
            FileUtil.logUpEvent(new Event.Screen("IN.TitleModifyDoneClick", "编辑抬头", new Event.Screen.TitledetailsEvent("企业")).toString());
        } else {
            invoiceTitleInfo = new InvoiceTitleInfo();
        }
        invoiceTitleInfo.setBankAccount(bankAccount.getText().toString().trim());
        invoiceTitleInfo.setBankDeposit(bankDeposit.getText().toString().trim());
        invoiceTitleInfo.setCompanyAddress(companyAddress.getText().toString().trim());
        invoiceTitleInfo.setCompanyPhone(companyPhone.getText().toString().trim());
        invoiceTitleInfo.setEnterpriseName(enterpriseTitle);
        // The timestamp is refreshed on every save, edits included.
        invoiceTitleInfo.setCurrentTime(System.currentTimeMillis());
        invoiceTitleInfo.setEnterpriseNumber(number);
        invoiceTitleInfo.setPhone(phones);
        invoiceTitleInfo.setMail(mails);
        invoiceTitleInfo.setChecked(isDefault);
        invoiceTitleInfo.setEnterprise(company.isChecked());
        saveInvoiceTitle(invoiceTitleInfo, "企业");
        // In edit mode the edited row's id is posted first, then the general refresh event; both
        // carry the code 2.
        if ((getIntent().getStringExtra("edit") != null)) {
            EventBus.getDefault().post(new EventBusData(2, getIntent().getLongExtra("id", 0L)));
        }
        EventBus.getDefault().post(new EventBusData(2, "刷新"));
        // Phone and mail are kept for prefilling the next time this screen opens. commit writes
        // synchronously before finish. The screen closes even when saveInvoiceTitle found a
        // duplicate and saved nothing.
        SharedPreferences title = getSharedPreferences("title", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = title.edit();
        editor.putString("phone", phone.getText().toString().trim());
        editor.putString("mail", mail.getText().toString().trim());
        editor.commit();
        finish();
    }

    /**
     * The personal path requires name, phone and mail, in that order. The tax number is always
     * stored as "无", and the company address and bank fields are not set here.
     */
    private void savePersonageTitle() {
        String name = personageName.getText().toString().trim();
        String phones = phone.getText().toString().trim();
        String mails = mail.getText().toString().trim();
        if ("".equals(name)) {
            ToastUtil.customShow("请填写名称");
            return;
        }
        if ("".equals(phones)) {
            ToastUtil.customShow("请填写手机号");
            return;
        }
        if ("".equals(mails)) {
            ToastUtil.customShow("请填写邮箱");
            return;
        }
        // Same reset as in saveCompanyTitle: every existing default is cleared so this row can
        // become the only one.
        if (isDefault) {
            SQLite.update(InvoiceTitleInfo.class).set(InvoiceTitleInfoAdapter.IS_CHECKED.eq(Boolean.FALSE)).where(InvoiceTitleInfoAdapter.IS_CHECKED.eq(Boolean.TRUE)).execute();
        }
        InvoiceTitleInfo invoiceTitleInfo;
        if ((getIntent().getStringExtra("edit") != null)) {
            invoiceTitleInfo = SQLite.select().from(InvoiceTitleInfo.class).where(InvoiceTitleInfoAdapter.ID.eq(getIntent().getLongExtra("id", 0L))).querySingle();
        } else {
            invoiceTitleInfo = new InvoiceTitleInfo();
        }
        invoiceTitleInfo.setEnterpriseName(name);
        invoiceTitleInfo.setEnterpriseNumber("无");
        invoiceTitleInfo.setCurrentTime(System.currentTimeMillis());
        invoiceTitleInfo.setPhone(phones);
        invoiceTitleInfo.setMail(mails);
        invoiceTitleInfo.setChecked(isDefault);
        // Personage is checked on this path, so the row is stored as non-enterprise.
        invoiceTitleInfo.setEnterprise(company.isChecked());
        saveInvoiceTitle(invoiceTitleInfo, "个人");
        if ((getIntent().getStringExtra("edit") != null)) {
            EventBus.getDefault().post(new EventBusData(2, getIntent().getLongExtra("id", 0L)));
            // Unlike the company path, the edit event is logged after the save and the id event.
            FileUtil.logUpEvent(new Event.Screen("IN.TitleModifyDoneClick", "编辑抬头", new Event.Screen.TitledetailsEvent("个人")).toString());

        }
        EventBus.getDefault().post(new EventBusData(2, "刷新"));
        SharedPreferences title = getSharedPreferences("title", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = title.edit();
        editor.putString("phone", phone.getText().toString().trim());
        editor.putString("mail", mail.getText().toString().trim());
        editor.commit();
        finish();
    }

    /**
     * Loads every stored title and compares each with data using InvoiceTitleInfo.equals. Any
     * match blocks the save and shows a toast instead. For each stored row whose checked flag
     * differs from data's, data.update() is called, whether or not a duplicate was found. For
     * example, a new default title checked against three unchecked rows calls update three times
     * before save.
     */
    private void saveInvoiceTitle(InvoiceTitleInfo data, String invoiceType) {
        List<InvoiceTitleInfo> invoiceTitleInfos = SQLite.select().from(InvoiceTitleInfo.class).where().queryList();
        boolean saveSuccess = false;
        boolean isTrue = true;
        // 与已保存的抬头逐条比较，重复的不再保存
        for (InvoiceTitleInfo old : invoiceTitleInfos) {
            if (data.equals(old)) {
                isTrue = false;
            }
            if (data.isChecked() != old.isChecked()) {
                data.update();
            }
        }
        if (isTrue) {
            data.save();
            saveSuccess = true;
        } else {
            ToastUtil.customShow1("发票抬头已存在");
        }
        // The add-title event is logged only when the heading reads 添加抬头. In edit mode
        // loadEditData changes the heading, which skips this event. The event records the title
        // type, the default flag and whether the save happened.
        if ("添加抬头".equals(headingTitle.getText().toString())) {
            FileUtil.logUpEvent(new Event.Screen("IN.AddTitleDoneClick", "添加抬头", new Event.Screen.AddTitleDoneEvent(invoiceType, isDefault, saveSuccess)).toString());
        }
    }

    /**
     * Splits the text into lines and each line on the full-width colon "：". Part 0 is the key and
     * part 1 the value; any later parts are dropped, so "税号：A：B" sets the tax number to "A". Keys
     * must match exactly, with no trimming. A line with no colon, including an empty line between
     * other lines, shows the format toast once per such line.
     */
    private void fillFromRecognizedText(String str) {
        String[] split = str.split("\n");
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                String[] strings = split[i].split("：");
                if (strings != null && strings.length > 1) {
                    // Only 单位 or 企业 selects company; any other value selects personal. A type line
                    // must come before the name line, because the name goes to whichever panel is
                    // checked at that moment.
                    if ("抬头类型".equals(strings[0])) {
                        if ("单位".equals(strings[1]) || "企业".equals(strings[1])) {
                            company.setChecked(true);
                        } else {
                            personage.setChecked(true);
                        }
                    }
                    // For example, "抬头类型：个人" followed by "名称：X" checks personage and then puts "X"
                    // into personageName.
                    if ("抬头".equals(strings[0]) || "名称".equals(strings[0])) {
                        if (company.isChecked()) {
                            enterpriseName.setText(strings[1]);
                        } else {
                            personageName.setText(strings[1]);
                        }
                    }
                    // Tax number, address, company phone and bank values are written to the
                    // company fields whichever type is checked.
                    if ("税号".equals(strings[0])) {
                        enterpriseNumber.setText(strings[1]);
                    }
                    if ("单位地址".equals(strings[0]) || "企业地址".equals(strings[0])) {
                        companyAddress.setText(strings[1]);
                    }
                    if ("电话号码".equals(strings[0]) || "企业电话".equals(strings[0])) {
                        companyPhone.setText(strings[1]);
                    }
                    if ("开户银行".equals(strings[0])) {
                        bankDeposit.setText(strings[1]);
                    }
                    if ("银行账户".equals(strings[0]) || "银行账号".equals(strings[0])) {
                        bankAccount.setText(strings[1]);
                    }

                } else {
                    ToastUtil.customShow("格式不正确，请手动填写");
                }
            }
        }
    }

    /**
     * Shows the clipboard text in an editable box. The buttons, however, parse the original
     * clipboardText argument, not whatever the user types into addEdit.
     */
    private void showRecognitionDialog(String clipboardText) {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.add_title_recognition_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
        dialog.show();
        EditText addEdit = dialogView.findViewById(R.id.addEdit);
        addEdit.setText(clipboardText);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.notToUse:
                        dialog.dismiss();
                        break;
                    // Company is checked before parsing, so name lines go to the company name
                    // unless the text carries its own 抬头类型 line. The clipboard is then cleared so
                    // the next onResume does not offer the same text again.
                    case R.id.addCompany:
                        company.setChecked(true);
                        fillFromRecognizedText(clipboardText);
                        OfdUtils.clearClipboard(AddTitleActivity.this);
                        break;
                    // The same flow as the company case, but preselecting a personal title.
                    case R.id.addPersonage:
                        personage.setChecked(true);
                        fillFromRecognizedText(clipboardText);
                        OfdUtils.clearClipboard(AddTitleActivity.this);
                        break;
                    default:
                        break;
                }
                // Every button, including notToUse, ends by dismissing the dialog.
                dialog.dismiss();
            }
        };
        dialogView.findViewById(R.id.addCompany).setOnClickListener(onClickListener);
        dialogView.findViewById(R.id.addPersonage).setOnClickListener(onClickListener);
        dialogView.findViewById(R.id.notToUse).setOnClickListener(onClickListener);
    }

    /**
     * The watcher reacts only to later edits, not to text already in the field. That is why
     * loadEditData sets the icons' first visibility itself.
     */
    private void bindClearButton(ImageView delete, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * scrollRange is the laid-out text height minus the visible content height, which is the view
     * height less the compound top and bottom padding. For example, text 300 high in a 200 view
     * with 10 and 10 padding gives 300 - 180 = 120. With scrollY 0, 0 < 119 so the text can
     * scroll. Text 100 high in the same box gives -80, and both tests fail at scrollY 0.
     */
    private boolean canScrollText(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange =
                editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop()
                        - editText.getCompoundPaddingBottom());
        // A range of exactly 0 means the text fits precisely, so there is nothing to scroll.
        if (scrollRange == 0) return false;
        return (scrollY > 0 || scrollY < scrollRange - 1);
    }

    /**
     * setCompoundDrawables draws using the drawable's existing bounds, so they are set to the
     * minimum size first; without bounds the arrow would not show. The arrow goes on the right
     * side of the label.
     */
    private void setArrowDrawable(boolean isUp, TextView smartFill) {
        Drawable draw;
        if (isUp) {
            draw = getResources().getDrawable(R.drawable.add_title_up);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        } else {
            draw = getResources().getDrawable(R.drawable.add_title_down);
            draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        }
        smartFill.setCompoundDrawables(null, null, draw, null);
    }

    /**
     * Runs only when the "edit" extra equals "edit". It sets the heading that onResume and
     * saveInvoiceTitle test, then loads the row by the "id" extra.
     */
    private void loadEditData() {
        if ("edit".equals(getIntent().getStringExtra("edit"))) {
            headingTitle.setText("编辑抬头");
            InvoiceTitleInfo invoiceTitleInfo = SQLite.select().from(InvoiceTitleInfo.class).where(InvoiceTitleInfoAdapter.ID.eq(getIntent().getLongExtra("id", 0L))).querySingle();
            // For either type the radio row is hidden, so an edited title cannot change type. A
            // company title keeps the company check made in initView.
            if (invoiceTitleInfo.isEnterprise()) {
                line.setVisibility(View.GONE);
                enterpriseName.setText(invoiceTitleInfo.getEnterpriseName());
                enterpriseNumber.setText(invoiceTitleInfo.getEnterpriseNumber());
                companyAddress.setText(invoiceTitleInfo.getCompanyAddress());
                companyPhone.setText(invoiceTitleInfo.getCompanyPhone());
                phone.setText(invoiceTitleInfo.getPhone());
                bankDeposit.setText(invoiceTitleInfo.getBankDeposit());
                bankAccount.setText(invoiceTitleInfo.getBankAccount());
                mail.setText(invoiceTitleInfo.getMail());
                Switch.setChecked(invoiceTitleInfo.isChecked());
            } else {
                // The RadioGroup listener is not yet attached, so the personal panel is shown and
                // the company panel hidden by hand.
                line.setVisibility(View.GONE);
                personage.setChecked(true);
                companyRelative.setVisibility(View.GONE);
                personageLine.setVisibility(View.VISIBLE);
                personageName.setText(invoiceTitleInfo.getEnterpriseName());
                phone.setText(invoiceTitleInfo.getPhone());
                mail.setText(invoiceTitleInfo.getMail());
                // Checking the Switch goes through its listener, so isDefault takes the stored
                // flag.
                Switch.setChecked(invoiceTitleInfo.isChecked());
            }

        }
        // Icons are shown for fields already holding text, which covers prefilled phone and mail
        // too; this test does not trim, unlike the watcher.
        if (!TextUtils.isEmpty(enterpriseName.getText().toString())) {
            enterpriseNameDelete.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(enterpriseNumber.getText().toString())) {
            enterpriseNumberDelete.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(companyAddress.getText().toString())) {
            companyAddressDelete.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(companyPhone.getText().toString())) {
            companyPhoneDelete.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(phone.getText().toString())) {
            phoneDelete.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(bankDeposit.getText().toString())) {
            bankDepositDelete.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(bankAccount.getText().toString())) {
            bankAccountDelete.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mail.getText().toString())) {
            mailDelete.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(personageName.getText().toString())) {
            personageNameDelete.setVisibility(View.VISIBLE);
        }

        // Recognize and clear start disabled; the paste box's watcher enables them once it holds
        // non-whitespace text.
        empty.setEnabled(false);
        recognition.setEnabled(false);
    }
}
