/*
 * Runs a transparent activity that explains and requests either storage or camera access. The
 * choice comes from the "type" string extra: "存储" selects storage, and any other value, including
 * a missing extra, selects camera. onCreate sets the layout and then runs initViews, which fills
 * the two text views and calls one request method. That method finishes at once when access is
 * already held. Otherwise it starts a system request, and the answer arrives in
 * onRequestPermissionsResult or onActivityResult. Denied names are collected in the shared static
 * list PermissionUtils.deniedPermissions, which each check clears before it starts.
 */
package com.baidu.ocr.ui.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.ocr.ui.util.PermissionUtils;
import com.baidu.ocr.ui.util.ScreenUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.dialog.PermissionDialog;

/**
 * Transparent screen that explains one permission and requests it, based on the "type" extra. It
 * finishes once the user answers the request, returns from settings, cancels, or already has
 * the requested access.
 */
public class PermissionHandleActivity extends Activity {

    /**
     * 显示Android 11及以上的存储权限弹窗
     */
    private void showManageStorageDialog() {
        // The width is chosen by the current orientation. It is written back only after
        // fillContent, so it overrides the size the dialog had when first shown.
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        Configuration con = getResources().getConfiguration();
        if (con.orientation == Configuration.ORIENTATION_LANDSCAPE){
            // 横屏
            layoutParams.width = ScreenUtils.getLandscapeDialogWidth(PermissionHandleActivity.this);
        }else {
            layoutParams.width = ScreenUtils.getPortraitDialogWidth(PermissionHandleActivity.this);
        }

        dialog.fillContent();
        // With cancel disabled, back presses and outside touches cannot dismiss the dialog. The
        // only exits are the listener callbacks: onCancel finishes the activity, and onConfirm
        // leaves for settings, whose return finishes it through onActivityResult.
        dialog.setCancelable(false);

        dialog.getWindow().setAttributes(layoutParams);
        dialog.setListener(new PermissionDialog.PermissionListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
            }

            // This dialog is only shown from the API 30+ branch of requestStoragePermission, so
            // the API 26 requirement always holds when onConfirm runs.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onConfirm() {
                dialog.dismiss();
                openManageStorageSettings();
            }
        });
    }

    /**
     * 打开Android 11及以上系统的权限申请页
     */
    private void openManageStorageSettings(){
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The package URI opens the all-files access page for this app rather than the general
        // list.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // Code 10001 is shared with the pre-30 runtime storage request. Neither handler reads the
        // code, so both simply finish.
        startActivityForResult(intent,10001);
    }

    /**
     * Both fields are null until initViews runs after setContentView in onCreate.
     */
    TextView titleView;
    TextView descriptionView;

    public void initViews(){
        titleView = findViewById(R.id.permission_title);
        descriptionView = findViewById(R.id.permission_descripe);

        // A ColorDrawable of 0 is fully transparent, so the screen underneath stays visible. The
        // flag lets the window extend past the screen's normal limits.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        String type = getIntent().getStringExtra("type");
        // The constant is on the left of equals, so a null extra is safe and falls to the camera
        // branch.
        if("存储".equals(type)){
            titleView.setText("文件访问权限使用说明：");
            descriptionView.setText("用于APP提供写入/读取/编辑/修改/保存/删除文档、图片、视频等信息的功能");
            requestStoragePermission();
        }else {
            titleView.setText("摄像头权限使用说明：");
            descriptionView.setText("用于拍摄照片插入文档，图像文字识别提取、扫描二维码等功能");
            requestCameraPermission();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_top_layout);
        initViews();
    }


    /**
     * 申请相机权限
     *
     * @return 是否已完全授权
     */
    public boolean requestCameraPermission() {
        // The list is shared and static, so it is cleared first to hold only the result of this
        // check.
        PermissionUtils.deniedPermissions.clear();
        // On API 32 and above every entry of cameraPermissions is checked. If even one is missing,
        // the whole array is requested, not just the missing ones. Below API 32 only CAMERA is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            for (int i = 0; i < PermissionUtils.cameraPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, PermissionUtils.cameraPermissions[i])
                        != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.deniedPermissions.add(PermissionUtils.cameraPermissions[i]);
                }
            }
            if (PermissionUtils.deniedPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this, PermissionUtils.cameraPermissions, 10002);
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        10002);
                return false;
            }
        }
        // This is reached only when nothing is missing, so the activity closes without showing a
        // request.
        finish();
        return true;
    }

    /**
     * 申请存储权限
     *
     * @return 是否有权限读写
     */
    public boolean requestStoragePermission() {
        // On API 30 and above, all-files access replaces the runtime check. For example, with
        // access missing the dialog is shown, and after confirming, the return from settings
        // finishes the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showManageStorageDialog();
                return false;
            }else {
                finish();
                return true;
            }
        }
        // Below API 30 the storage check follows the camera pattern with code 10001.
        PermissionUtils.deniedPermissions.clear();
        for (int i = 0; i < PermissionUtils.storagePermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, PermissionUtils.storagePermissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.deniedPermissions.add(PermissionUtils.storagePermissions[i]);
            }
        }
        if (PermissionUtils.deniedPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, PermissionUtils.storagePermissions, 10001);
            return false;
        } else {
            finish();
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for any request or result code. The grant is not re-checked here, and no result
        // is set for the starter.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Finishes whatever grantResults contains. The outcome is not passed back through
        // setResult.
        finish();
    }
}
