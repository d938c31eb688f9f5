/*
 * Shows the settings screen. Four entries open PrivacyStatementActivity with a title and page
 * address chosen by a numeric code, and one opens PrivilegeManagementActivity. A switch mirrors
 * the auto-validation flag stored in the database: it is re-read from storage on creation and on
 * every resume, and each toggle is written back immediately.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.OfdSettingTable;
import com.dorvador.ofdreader.database.table.TimestampFlag;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.isAutoValid)
    SwitchCompat isAutoValid;

    /**
     * Codes 1 to 4 pick the page; any other value still starts the activity, but with no type or
     * url extras.
     */
    private void openPrivacyPage(int i) {
        Intent intent = new Intent(SettingsActivity.this, PrivacyStatementActivity.class);
        if (1 == i) {
            intent.putExtra("type", "示例隐私政策");
            intent.putExtra("url", "https://policies.example/privacy/reader");
        } else if (2 == i) {
            intent.putExtra("type", "应用权限清单");
            intent.putExtra("url", "https://policies.example/permissions/reader");
        } else if (3 == i) {
            intent.putExtra("type", "第三方信息共享清单");
            intent.putExtra("url", "https://policies.example/sdklists/reader");
        } else if (4 == i) {
            intent.putExtra("type", "个人信息收集清单");
            intent.putExtra("url", "https://policies.example/infolists/reader");
        }
        startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Below Lollipop the status bar is left as is and the app bar gets no extra top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            // Top padding equals the status bar height, so the app bar content starts below the
            // status bar.
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        initAutoValidSwitch();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @OnClick({R.id.back, R.id.user_privacy_policy, R.id.application_permission_list, R.id.third_party_information_sharing_list, R.id.personal_information_collection_list, R.id.actionPrivilegeManagement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.user_privacy_policy:
                openPrivacyPage(1);
                break;
            case R.id.application_permission_list:
                openPrivacyPage(2);
                break;
            case R.id.third_party_information_sharing_list:
                openPrivacyPage(3);
                break;
            case R.id.personal_information_collection_list:
                openPrivacyPage(4);
                break;
            case R.id.actionPrivilegeManagement:
                startActivity(new Intent(this, PrivilegeManagementActivity.class));
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume picks up a flag changed elsewhere while this screen was in the
        // background.
        initAutoValidSwitch();
    }

    /**
     * 初始化自动验证开关，切换时写入数据库
     */
    private void initAutoValidSwitch() {
        // The state is set before the listener is replaced; on the first call no listener exists
        // yet, so loading the stored value causes no write.
        isAutoValid.setChecked(FileUtil.readSettingFlag());
        isAutoValid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each change updates the row with id 1, storing the switch's new state b in the
                // auto-valid column; execute runs the statement at once.
                SQLite.update(TimestampFlag.class)
                        .set(OfdSettingTable.IS_AUTO_VALID_COLUMN.eq(b))
                        .where(OfdSettingTable.ID_COLUMN.eq(1L))
                        .execute();
            }
        });
    }
}
