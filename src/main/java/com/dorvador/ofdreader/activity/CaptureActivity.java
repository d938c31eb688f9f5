/*
 * Scans a QR code from the live camera preview or from an image picked in the gallery, and sends
 * both kinds of result through handleScanResult. That method posts the text on the default
 * EventBus, beeps, opens MakeOutAnInvoiceActivity with the text (unless it is empty or has a fixed
 * prefix) and then finishes. The camera is started in onResume and released in onPause. The
 * preview callback starts frame decoding only once the preview reports it is running. Camera
 * permission is requested at creation, and onRequestPermissionsResult reacts to the camera code
 * 10002 and the album code 901 with a dialog on denial or the gallery on grant.
 */
package com.dorvador.ofdreader.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.dorvador.camera.CameraMode;
import com.dorvador.camera.CameraPreview;
import com.dorvador.camera.tools.BeepManager;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.BitmapLuminanceSource;
import com.dorvador.ofdreader.util.BitmapUtils;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.qrcode.ScanView;

import java.util.Hashtable;

import callback.CaptureCallback;

import org.greenrobot.eventbus.EventBus;

public final class CaptureActivity extends Activity implements View.OnClickListener {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private ImageView backButton;
    private ImageView flashlightButton;
    private ScanView scanView;
    private CameraPreview cameraPreview;
    /**
     * Beep helper with a fixed lifecycle: created in onCreate, refreshed in onResume, closed in
     * onPause, and used by handleScanResult to beep and vibrate.
     */
    private BeepManager cameraHelper;
    /**
     * Request code for the gallery pick; onActivityResult decodes only when this code comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 200;
    private RelativeLayout containerLayout;
    private ImageView albumButton;

    /**
     * Permission request code matched in onRequestPermissionsResult: a grant opens the gallery, a
     * denial shows the dialog with the settings text.
     */
    private static final int REQUEST_CODE_ALBUM_PERMISSION = 901;

    /**
     * Registered on cameraPreview in onCreate through setResultCallBack, so CameraPreview drives
     * these methods.
     */
    CaptureCallback scanCallback = new CaptureCallback() {

        // The preview runs: decoding of its frames starts.
        @Override
        public void onPreviewStarted() {
            cameraPreview.startScanning();
        }

        @Override
        public void onCameraError() {

        }

        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanResult(String resultString) {
            Logger.d(resultString);
            // A camera result takes the same path as a gallery decode, so the activity closes
            // after the first result.
            handleScanResult(resultString);
        }

        @Override
        public void onRescan() {
            // startScanning runs on a new thread, so onRescan returns at once without waiting for
            // it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cameraPreview.startScanning();
                }
            }).start();
        }


    };


    /**
     * 打开相册.
     */
    private void openAlbum() {
        // Picks any image MIME type; the chosen Uri comes back in onActivityResult under
        // REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 解析uri
     */
    private void decodeImageFromIntent(Intent intent) {

        // The Uri may be null; decodeQrCode then returns null and the failure toast is shown.
        final Uri uri = intent.getData();
        // The dialog cannot be cancelled by the user; the runnable dismisses it after decoding,
        // whether or not a code was found.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在扫描...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // onActivityResult runs on the main thread, so runOnUiThread runs this runnable right away
        // and decoding finishes within this call.
        runOnUiThread(() -> {
            Result result = decodeQrCode(uri);
            progressDialog.dismiss();
            if (result != null) {
                handleScanResult(result.getText());
            } else {
                Toast.makeText(CaptureActivity.this, "识别失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 判断当前是否有闪光灯，true为有，false为没有
     */
    private boolean hasFlash() {
        // onCreate uses this to show the flashlight button only on devices that report a camera
        // flash.
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * 展示权限异常弹框
     *
     * @param isShowSetting 判断当前需要展示哪一种报错逻辑，true为相册逻辑，false为相机逻辑
     */
    private void showPermissionDialog(boolean isShowSetting) {
        // The dialog cannot be cancelled, so only its two buttons close it; both share one
        // listener.
        View view = LayoutInflater.from(this).inflate(R.layout.permissions_dialog, null);
        Dialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .create();
        dialog.show();
        TextView dialog_content = view.findViewById(R.id.dialog_content);
        TextView cancelButton = view.findViewById(R.id.dialog_cancel);
        TextView settingButton = view.findViewById(R.id.dialog_setting);
        // true swaps in the settings prompt text; false keeps whatever text the layout defines.
        if (isShowSetting) {
            dialog_content.setText("为了正常查看并编辑本机文档，请打开设置并允许示例阅读器获取相关权限");
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                // Only the settings button opens the app settings page; both buttons then dismiss
                // the dialog.
                if (v.getId() == R.id.dialog_setting) {
                    OfdUtils.openAppSettings(CaptureActivity.this);
                }
                dialog.dismiss();
            }
        };
        cancelButton.setOnClickListener(listener);
        settingButton.setOnClickListener(listener);
    }

    private void resumePreview() {
        cameraPreview.startCamera();
    }


    /**
     * 处理二维码扫描结果
     *
     * @param resultString 结果
     */
    public void handleScanResult(String resultString) {
        // The event is posted before any checks, so subscribers receive every result, including an
        // empty one.
        EventBus.getDefault().post(resultString);
        Toast.makeText(CaptureActivity.this, "扫描成功", Toast.LENGTH_SHORT).show();
        cameraHelper.playBeepAndVibrate();
        if (!TextUtils.isEmpty(resultString)) {
            // Results with this prefix are not forwarded; the user gets a toast instead.
            if (resultString.startsWith("http://weixin.qq.com")) {
                ToastUtil.customShow("示例阅读器暂不支持扫描微信二维码");
            } else {
                // Any other non-empty result goes to the next screen as the "content" extra.
                Intent intent = new Intent(CaptureActivity.this, MakeOutAnInvoiceActivity.class);
                intent.putExtra("content", resultString);
                startActivity(intent);
            }
        } else {
            ToastUtil.customShow("扫描结果为空！");
        }
        // Reached on every branch, so the scanner closes after any result, even an empty or
        // rejected one.
        finish();

    }

    /**
     * 解析二维码
     */
    public Result decodeQrCode(Uri uri) {
        // A null Uri returns null straight away; the caller treats this as a failed scan.
        if (uri == null) {
            return null;
        }
        Hashtable<com.google.zxing.DecodeHintType, String> hints = new Hashtable<>();
        // Tells the ZXing reader which character set to use for the decoded text.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        Bitmap scanBitmap;
        // The image is loaded through BitmapUtils.decodeSampledBitmap with 500 by 500 as the
        // requested size before it is handed to ZXing.
        scanBitmap = BitmapUtils.decodeSampledBitmap(CaptureActivity.this, uri, 500, 500);
        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        // HybridBinarizer turns the bitmap's luminance into black and white, which QRCodeReader
        // needs.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        // No code found, failed error correction and a malformed code are each logged, and all
        // three end in the null return below.
        try {
            return reader.decode(binaryBitmap, hints);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks only reach super.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            decodeImageFromIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.capture_imageview_back:
                finish();
                break;

            case R.id.switch_flashlight:
                try {
                    // getFlashMode true means the flash is on, so each tap flips the flash and its
                    // icon. If a flash call throws, the icon change after it is skipped and the
                    // exception is swallowed.
                    if (cameraPreview.getFlashMode()) {
                        cameraPreview.turnOffFlash();
                        flashlightButton.setImageResource(R.drawable.scan_header_dengc);
                    } else {
                        cameraPreview.turnOnFlash();
                        flashlightButton.setImageResource(R.drawable.scan_header_deng);
                    }

                } catch (Exception e) {
                }
                break;
            case R.id.photoAlbum:
                openAlbum();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for as long as this window is visible while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.capture);
        cameraPreview = findViewById(R.id.preview_view);
        containerLayout = findViewById(R.id.relative);
        cameraHelper = new BeepManager(this);
        scanView = new ScanView(this);
        // Puts the preview in QR mode with the ScanView overlay and registers the callback before
        // onResume starts the camera.
        cameraPreview.setCameraMode(CameraMode.SCAN_QR_CODE, scanView);
        cameraPreview.setResultCallBack(scanCallback);
        backButton = (ImageView) findViewById(R.id.capture_imageview_back);
        flashlightButton = (ImageView) findViewById(R.id.switch_flashlight);
        albumButton = (ImageView) findViewById(R.id.photoAlbum);
        backButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);

        // On API 21 and above, the status bar is styled and the container is made taller by the
        // status bar height, e.g. a 150 px container becomes 213 px with a 63 px status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
            layoutParams.height = layoutParams.height + (int) DeviceUtils.getStatusBarHeight(this);
            containerLayout.setLayoutParams(layoutParams);
        }

        // Without a flash, the button keeps the visibility set in the layout.
        if (hasFlash()) {
            flashlightButton.setVisibility(View.VISIBLE);
        }

        if (OfdUtils.isNetworkAvailable(this)) {
            ToastUtil.customShow("已连接网络");
        } else {
            ToastUtil.customShow("网络异常，请尝试设置网络");
        }
        // Asks for the camera with request code 10002; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10002);
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera and the beep helper; onResume starts both again, so each pause is
        // paired with a resume.
        cameraPreview.releaseCamera();
        cameraHelper.close();

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On API 28 and above, any denied entry sets the flag. The album code then shows the
        // settings dialog, and any other code shows the camera dialog. With no denial, only the
        // album code acts: {GRANTED} with 901 opens the gallery. An empty grantResults counts as
        // no denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            boolean permissionBool = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionBool = true;
                }
            }
            if (permissionBool) {
                if (REQUEST_CODE_ALBUM_PERMISSION == requestCode) {
                    showPermissionDialog(true);
                } else {
                    showPermissionDialog(false);
                }
            } else {
                if (REQUEST_CODE_ALBUM_PERMISSION == requestCode) {
                    openAlbum();
                }
            }
            return;
        } else {
            // Below API 28, only codes 901 and 10002 are handled; a granted camera request takes
            // no action here.
            if (REQUEST_CODE_ALBUM_PERMISSION == requestCode) {
                boolean permissionBool = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionBool = true;
                    }
                }
                if (permissionBool) {
                    showPermissionDialog(true);
                } else {
                    openAlbum();
                }
            }
            if (10002 == requestCode) {
                boolean permissionBool = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        permissionBool = true;
                    }
                }
                if (permissionBool) {
                    showPermissionDialog(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startCamera runs on every resume; once the preview is running, the callback's
        // onPreviewStarted starts decoding.
        resumePreview();
        cameraHelper.refreshBeepState();
    }
}
