/*
 * Asks the user for either storage or camera access, chosen by the "type" extra, and shows a
 * matching title and explanation while the request runs. Once access is held, it hands off to
 * OfdOperationUtil.openFeature with the skipType read from the intent. initView picks the branch.
 * Each request method either proceeds at once or starts a request. The answer comes back through
 * onRequestPermissionsResult (10001 for storage, 10002 for camera) or through onActivityResult for
 * the settings screen. Both request methods share PermissionUtils.missingPermissions, and each
 * clears it before refilling.
 */
package com.dorvador.ofdreader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.dialog.PermissionDialog;
import com.dorvador.ofdreader.model.OCRResultModel;
import com.dorvador.ofdreader.util.OfdOperationUtil;
import com.dorvador.ofdreader.util.PermissionUtils;

import java.util.ArrayList;

public class PermissionHandleActivity extends BaseActivity {

    @BindView(R.id.permission_title)
    TextView permissionTitle;
    @BindView(R.id.permission_descripe)
    TextView permissionDescripe;
    /**
     * Read from the "skipType" int extra with default 0 and passed unchanged to every openFeature
     * call; in both result callbacks a value of 2 keeps this activity open instead of finishing
     * it.
     */
    private int skipType;
    /**
     * Filled by OfdOperationUtil.recognizeImages after a request-131 result, then sent to
     * OCRActivity under "resultModels" when resultHandler fires.
     */
    ArrayList<OCRResultModel> resultModels = new ArrayList<>();
    /**
     * Ignores the message's contents: any message launches OCRActivity with whatever resultModels
     * holds at that moment and then finishes this activity.
     */
    Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Intent intent = new Intent(PermissionHandleActivity.this, OCRActivity.class);
            intent.putParcelableArrayListExtra("resultModels", resultModels);
            startActivity(intent);
            finish();
        }
    };

    /**
     * Shows the all-files-access explanation dialog at full screen width. In landscape the width
     * comes from DeviceUtils.getScreenHeight, otherwise from getScreenWidth. The dialog is not
     * cancelable, so the user must press a button: cancel finishes the activity, and confirm opens
     * the system settings page.
     */
    private void showAllFilesAccessDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(this);
        permissionDialog.show();
        Window dialogWindow = permissionDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = DeviceUtils.getScreenHeight(getActivityContext());
        } else {
            lp.width = DeviceUtils.getScreenWidth(getActivityContext());
        }
        permissionDialog.fillContent();
        permissionDialog.setCancelable(false);
        dialogWindow.setAttributes(lp);
        permissionDialog.setListener(new PermissionDialog.PermissionListener() {
            @Override
            public void onCancel() {
                permissionDialog.dismiss();
                finish();
            }

            // Only reached from the API 30+ branch of requestStoragePermissions, so the O
            // requirement always holds when this runs.
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                openAllFilesAccessSettings();
            }
        });
    }

    /**
     * Opens the system all-files-access page scoped to this package through a "package:" URI. Its
     * result arrives in onActivityResult with code 10001, which takes the non-131 branch and calls
     * openFeature.
     */
    private void openAllFilesAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 10001);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.permission_top_layout;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void parseArgumentsFromIntent(@NonNull Intent intent) {
        super.parseArgumentsFromIntent(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // A transparent background with no layout limits lets this activity's content draw over
        // whatever is behind it and past the screen insets.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        String type = getIntent().getStringExtra("type");
        skipType = getIntent().getIntExtra("skipType",0);
        // Only an exact match with the storage label selects storage; any other value, including a
        // missing extra (null), falls to the camera branch.
        if("存储".equals(type)){
            permissionTitle.setText("文件访问权限使用说明：");
            permissionDescripe.setText("用于APP提供写入/读取/编辑/修改/保存/删除文档、图片、视频等信息的功能");
            requestStoragePermissions();
        }else{
            permissionTitle.setText("摄像头权限使用说明：");
            permissionDescripe.setText("用于拍摄照片插入文档，图像文字识别提取、扫描二维码等功能");
            requestCameraPermissions();
        }
    }

    @Override
    public void initData() {

    }

    /**
     * 请求相机权限
     *
     * @return 是否成功获取
     */
    public boolean requestCameraPermissions() {
        // Cleared first so that entries left by an earlier check, from either request method, do
        // not count as missing now.
        PermissionUtils.missingPermissions.clear();
        // From TIRAMISU (API 33) the MEDIA_PERMISSIONS set is checked instead of CAMERA alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (int i = 0; i < PermissionUtils.MEDIA_PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(this, PermissionUtils.MEDIA_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.missingPermissions.add(PermissionUtils.MEDIA_PERMISSIONS[i]);
                }
            }
            if (PermissionUtils.missingPermissions.size() > 0) {
                // Requests the whole MEDIA_PERMISSIONS array, not only the missing entries;
                // entries already granted simply come back as granted in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this,
                        PermissionUtils.MEDIA_PERMISSIONS,
                        10002);
                return false;
            } else {
               // Unlike the storage path, the granted camera path does not finish the activity
               // here.
               OfdOperationUtil.openFeature(this,skipType);
               return true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        10002);
                return false;
            } else {
                OfdOperationUtil.openFeature(this,skipType);
                return true;
            }
        }
    }

    /**
     * Returns true only when access is already held, after openFeature runs and the activity
     * finishes regardless of skipType. From API 30 on it checks all-files access and shows the
     * dialog instead of a runtime prompt. Below that it checks each STORAGE_PERMISSIONS entry and
     * requests the full array with code 10001 if any is missing.
     */
    public boolean requestStoragePermissions(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showAllFilesAccessDialog();
                return false;
            } else {
                OfdOperationUtil.openFeature(this,skipType);
                finish();
                return true;
            }
        }else{
            PermissionUtils.missingPermissions.clear();
            for (int i = 0; i < PermissionUtils.STORAGE_PERMISSIONS.length; i++) {
                if (ContextCompat.checkSelfPermission(this, PermissionUtils.STORAGE_PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                    PermissionUtils.missingPermissions.add(PermissionUtils.STORAGE_PERMISSIONS[i]);
                }
            }
            if (PermissionUtils.missingPermissions.size() > 0) {
                ActivityCompat.requestPermissions(this,
                        PermissionUtils.STORAGE_PERMISSIONS,
                        10001);
                return false;
            } else {
                OfdOperationUtil.openFeature(this,skipType);
                finish();
                return true;
            }
        }
    }

    /**
     * Request 131 with RESULT_OK passes the returned data to recognizeImages, which works with
     * resultHandler and resultModels; any other result code for 131 finishes. Every other request
     * code, including 10001 from the settings page, calls openFeature. After either branch the
     * activity finishes unless skipType is 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 131){
            if(resultCode == RESULT_OK){
                OfdOperationUtil.recognizeImages(this,data,resultHandler,resultModels);
            }else{
                finish();
            }
        }else{
            OfdOperationUtil.openFeature(this,skipType);
        }
        if(skipType!=2){
            finish();
        }
    }

    /**
     * A single denied entry counts as failure. An empty grantResults array leaves hasAllGranted
     * true and so proceeds to openFeature. On denial the activity stays open, and
     * OfdOperationUtil.showPermissionDialog gets true for storage (10001) or false for camera
     * (10002); any other code shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasAllGranted = true;

        // 判断是否全部授权
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                hasAllGranted = false;
            }
        }
        if (!hasAllGranted) { // 权限有不通过
            if (10001 == requestCode) { // 读写权限不通过
                OfdOperationUtil.showPermissionDialog(this, true);
            } else if (10002 == requestCode) {
                OfdOperationUtil.showPermissionDialog(this,false);
            }
        } else {
            OfdOperationUtil.openFeature(this,skipType);
            if(skipType!=2){
                finish();
            }
        }
    }
}
