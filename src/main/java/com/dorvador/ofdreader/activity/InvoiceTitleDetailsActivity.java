/*
 * Shows one invoice title row (InvoiceTitleInfo), chosen by the "id" intent extra. Tapping a field
 * copies it, and the screen can also open the editor, share the title as text, and set or clear it
 * as the default title. loadTitle reads the row into the text views and switches the layout to a
 * personal variant when the tax number is the marker "无". The screen registers with EventBus in
 * initView and unregisters in onDestroy. A type-2 event carrying a Long id reloads that row. The
 * default toggle writes IS_CHECKED directly with SQLite updates, mirrors it in isDefault and posts
 * a type-2 refresh event.
 */
package com.dorvador.ofdreader.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfo;
import com.dorvador.ofdreader.database.table.InvoiceTitleInfoAdapter;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvoiceTitleDetailsActivity extends BaseActivity {

    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.bankAccount)
    TextView bankAccount;
    @BindView(R.id.bankDeposit)
    TextView bankDeposit;
    @BindView(R.id.companyAddress)
    TextView companyAddress;
    @BindView(R.id.companyPhone)
    TextView companyPhone;
    @BindView(R.id.edit)
    TextView edit;

    @BindView(R.id.enterpriseName)
    TextView enterpriseName;
    @BindView(R.id.enterpriseNumber)
    TextView enterpriseNumber;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.mail)
    TextView mail;
    @BindView(R.id.setDefault)
    TextView setDefault;
    @BindView(R.id.shareTitle)
    TextView shareTitle;
    /**
     * Last row read by loadTitle; it stays null if no row matched the id.
     */
    private InvoiceTitleInfo invoiceTitle;
    /**
     * Mirrors the IS_CHECKED value of the shown title. It decides whether the setDefault tap
     * clears or sets the default.
     */
    private boolean isDefault=false;
    @BindView(R.id.tv_companyPhone)
    TextView tvCompanyPhone;
    @BindView(R.id.tv_companyAddress)
    TextView tvCompanyAddress;
    @BindView(R.id.tv_enterpriseNumber)
    TextView tvEnterpriseNumber;
    @BindView(R.id.tv_bankAccount)
    TextView tvBankAccount;
    @BindView(R.id.tv_bankDeposit)
    TextView tvBankDeposit;
    @BindView(R.id.relative)
    RelativeLayout relative;
    @BindView(R.id.left)
    ImageView left;
    @BindView(R.id.right)
    ImageView right;

    @OnClick({R.id.back, R.id.edit, R.id.companyPhone, R.id.companyAddress, R.id.enterpriseNumber, R.id.enterpriseName
            , R.id.bankAccount, R.id.bankDeposit, R.id.phone, R.id.mail, R.id.setDefault,R.id.shareTitle})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.edit:
                // When the guard reports this id as suppressed, the tap is ignored and nothing is
                // logged.
                if (MethodCallGuard.isSuppressed(R.id.edit)) {
                    return;
                }
                Intent intent=new Intent(this,AddTitleActivity.class);
                intent.putExtra("edit","edit");
                // The editor gets the id this screen was started with, not one received later by
                // an event; a missing extra gives 0.
                intent.putExtra("id",getIntent().getLongExtra("id",0));
                startActivity(intent);
                FileUtil.logUpEvent(new Event.Screen("IN.TitleModifyClick", "抬头详情").toString());
                break;
            case R.id.companyPhone:
                // The second argument names the field only in the logged event; the copied text is
                // whatever the view currently shows.
                copyToClipboard(companyPhone, "企业电话");
                break;
            case R.id.companyAddress:
                copyToClipboard(companyAddress, "企业地址");
                break;
            case R.id.enterpriseNumber:
                copyToClipboard(enterpriseNumber, "税号");
                break;
            case R.id.enterpriseName:
                copyToClipboard(enterpriseName, "名称");
                break;
            case R.id.bankDeposit:
                copyToClipboard(bankDeposit, "开户银行");
                break;
            case R.id.bankAccount:
                copyToClipboard(bankAccount, "银行账号");
                break;
            case R.id.phone:
                copyToClipboard(phone, "电话号码");
                break;
            case R.id.mail:
                copyToClipboard(mail, "电子邮箱");
                break;
            case R.id.setDefault:
                if(isDefault){
                    // Clearing resets every row with IS_CHECKED true, not just this id. The set
                    // branch below keeps at most one such row, so that row is this title.
                    SQLite.update(InvoiceTitleInfo.class).set(InvoiceTitleInfoAdapter.IS_CHECKED.eq(false)).where(InvoiceTitleInfoAdapter.IS_CHECKED.eq(true)).execute();
                    isDefault=false;
                }else{
                    // clear the previous default before marking this title as default
                    SQLite.update(InvoiceTitleInfo.class).set(InvoiceTitleInfoAdapter.IS_CHECKED.eq(false)).where(InvoiceTitleInfoAdapter.IS_CHECKED.eq(true)).execute();
                    // Runs after the clear above, so afterwards only the row with this id is
                    // checked. A missing extra targets ID 0.
                    SQLite.update(InvoiceTitleInfo.class).set(InvoiceTitleInfoAdapter.IS_CHECKED.eq(true)).where(InvoiceTitleInfoAdapter.ID.eq(getIntent().getLongExtra("id",0))).execute();
                    isDefault=true;
                }
                updateDefaultButton(isDefault);
                // The message is a String, so this activity's own subscriber, which only reacts to
                // Long messages, ignores it.
                EventBus.getDefault().post(new EventBusData(2,"刷新"));
                FileUtil.logUpEvent(new Event.Screen("IN.TitleDefaultClick", "抬头详情").toString());
                break;
            case R.id.shareTitle:
                if (MethodCallGuard.isSuppressed(R.id.shareTitle)) {
                    return;
                }
                String share;
                // The personal branch is chosen by the same "无" tax-number text that loadTitle
                // uses to hide the company rows. The share text then holds only the name, phone
                // and mail lines.
                if("无".equals(enterpriseNumber.getText().toString())){
                    share="抬头类型：个人"+"\n"+"名称："+ enterpriseName.getText().toString()
                            +"\n"+"手机号："+phone.getText().toString()
                            +"\n"+"电子邮箱："+mail.getText().toString()+"\n";
                }else {
                    share="抬头类型：企业"+"\n"+"名称："+ enterpriseName.getText().toString()
                            +"\n"+"税号："+ enterpriseNumber.getText().toString()
                            +"\n"+"企业地址："+companyAddress.getText().toString()
                            +"\n"+"企业电话："+companyPhone.getText().toString()
                            +"\n"+"开户银行："+bankDeposit.getText().toString()
                            +"\n"+"银行账号："+bankAccount.getText().toString()
                            +"\n"+"手机号："+phone.getText().toString()
                            +"\n"+"电子邮箱："+mail.getText().toString()+"\n";
                }
                ShareHelper.shareText(this, share);
                FileUtil.logUpEvent(new Event.Screen("IN.TitleShareClick", "发票抬头详情").toString());
                break;
        }
    }

    private void copyToClipboard(TextView view, String type) {
        // Copies the visible text, so a hidden company field still copies whatever text it holds.
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setText(view.getText().toString());
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
        FileUtil.logUpEvent(new Event.Screen("IN.TitleDetailsCopyLineClick", "抬头详情", new Event.Screen.TitledetailsEvent(type)).toString());
    }

    /**
     * setCompoundDrawables draws using the drawable's own bounds, so each drawable is given its
     * minimum size first. The icon sits above the text.
     */
    private void updateDefaultButton(boolean isDefault) {
        Drawable drawable = null;
        if (isDefault) {
            drawable = getResources().getDrawable(R.drawable.invoice_default);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setDefault.setText("取消默认");
        } else {
            drawable = getResources().getDrawable(R.drawable.invioce_default_set);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            setDefault.setText("设为默认");
        }
        setDefault.setCompoundDrawables(null, drawable, null, null);
    }

    private void loadTitle(long id){
        // An id of 0 falls back to the intent extra. initView already passes that extra, so the
        // fallback matters only for a 0 id arriving by event, and it then reloads the title this
        // screen was started with.
        if(0==id){
            invoiceTitle=SQLite.select().from(InvoiceTitleInfo.class).where(InvoiceTitleInfoAdapter.ID.eq(getIntent().getLongExtra("id",0))).querySingle();
        }else {
            invoiceTitle=SQLite.select().from(InvoiceTitleInfo.class).where(InvoiceTitleInfoAdapter.ID.eq(id)).querySingle();
        }

        // If no row matches, the views keep their layout defaults or the previously loaded values.
        if(null!=invoiceTitle) {
            enterpriseName.setText(invoiceTitle.getEnterpriseName());
            enterpriseNumber.setText(invoiceTitle.getEnterpriseNumber());
            companyAddress.setText(invoiceTitle.getCompanyAddress());
            companyPhone.setText(invoiceTitle.getCompanyPhone());
            phone.setText(invoiceTitle.getPhone());
            bankDeposit.setText(invoiceTitle.getBankDeposit());
            bankAccount.setText(invoiceTitle.getBankAccount());
            mail.setText(invoiceTitle.getMail());
            // The button and isDefault are both taken from the stored IS_CHECKED, so a reload
            // resyncs the toggle with the database.
            updateDefaultButton(invoiceTitle.isChecked());
            isDefault=invoiceTitle.isChecked();
            // personal titles have no tax number; hide the company-only rows
            if("无".equals(invoiceTitle.getEnterpriseNumber())){
                ViewGroup.LayoutParams para = relative.getLayoutParams();
                // LayoutParams heights are in pixels, so this is 650 px whatever the screen
                // density.
                para.height = 650;
                relative.setLayoutParams(para);
                left.setImageResource(R.drawable.personage_left);
                right.setImageResource(R.drawable.personage_right);
                // Each value view and its tv_ label view are hidden as a pair, leaving only name,
                // phone and mail.
                enterpriseNumber.setVisibility(View.GONE);
                tvEnterpriseNumber.setVisibility(View.GONE);
                companyAddress.setVisibility(View.GONE);
                tvCompanyAddress.setVisibility(View.GONE);
                companyPhone.setVisibility(View.GONE);
                tvCompanyPhone.setVisibility(View.GONE);
                bankDeposit.setVisibility(View.GONE);
                tvBankDeposit.setVisibility(View.GONE);
                bankAccount.setVisibility(View.GONE);
                tvBankAccount.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invoice_title_details;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, Color.TRANSPARENT);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        // Registration happens before the first load, so an event posted while the screen lives
        // can reload it. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        loadTitle(getIntent().getLongExtra("id",0));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData event) {
        // Only type-2 events whose message is a Long id trigger a reload; the String "刷新" posted
        // by the default toggle is skipped here.
        if (event.getType() == 2 && event.getMsg() instanceof Long) {
            Long id=(Long)event.getMsg();
            loadTitle(id);
        }
    }

    @Override
    public void initData() {
    }
}
