/*
 * Shows whether the app holds phone-state, camera and storage access, with storage also standing
 * for photo album access, and sends each row's tap to the app's system settings page.
 * updatePermissionStatus runs when the view is built and again on every onResume, so a change made
 * in settings shows once the user returns. Ungranted rows show "未授权" in blue and granted rows show
 * "已授权" in semi-transparent black.
 */
package com.dorvador.ofdreader.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PermissionUtils;

public class PrivilegeManagementActivity extends BaseActivity {

    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.storageMandate)
    TextView storageMandate;
    @BindView(R.id.deviceInfoMandate)
    TextView deviceInfoMandate;
    @BindView(R.id.cameraMandate)
    TextView cameraMandate;
    @BindView(R.id.pictureMandate)
    TextView pictureMandate;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_privilege_management;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void onInitData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The status bar styling and top padding apply only from Lollipop on; the padding equals
        // the status bar height so the app bar is not drawn under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏样式，并为标题栏留出状态栏高度
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        updatePermissionStatus();
    }

    @OnClick({R.id.back, R.id.deviceInfoRelative, R.id.cameraRelative, R.id.pictureRelative, R.id.storageRelative})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.deviceInfoRelative:
            case R.id.cameraRelative:
            case R.id.pictureRelative:
            case R.id.storageRelative:
                // All four rows open the same settings screen; no permission is requested here.
                OfdUtils.openAppSettings(getActivityContext());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks after returning from settings, where the user may have changed grants.
        updatePermissionStatus();
    }

    /**
     * Each label is set in both branches, so repeated calls always leave its text and color
     * matching the current grant.
     */
    private void updatePermissionStatus() {
        //设备信息
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            deviceInfoMandate.setText("未授权");
            deviceInfoMandate.setTextColor(Color.parseColor("#14A8F0"));
        } else {
            deviceInfoMandate.setText("已授权");
            deviceInfoMandate.setTextColor(Color.parseColor("#66000000"));
        }
        //相机
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraMandate.setText("未授权");
            cameraMandate.setTextColor(Color.parseColor("#14A8F0"));
        } else {
            cameraMandate.setText("已授权");
            cameraMandate.setTextColor(Color.parseColor("#66000000"));
        }
        //存储
        if (PermissionUtils.hasStoragePermission(this)) {
            storageMandate.setText("已授权");
            storageMandate.setTextColor(Color.parseColor("#66000000"));
            //相册
            pictureMandate.setText("已授权");
            pictureMandate.setTextColor(Color.parseColor("#66000000"));
        } else {
            storageMandate.setText("未授权");
            storageMandate.setTextColor(Color.parseColor("#14A8F0"));
            //相册
            pictureMandate.setText("未授权");
            pictureMandate.setTextColor(Color.parseColor("#14A8F0"));
        }
    }
}
