/*
 * Runs a camera screen in invoice mode that collects up to maxCount images from shots and album
 * picks. It then either returns their paths to the caller (isBack) or forwards them to
 * ImageEditorActivity. The shutter installs a one-shot preview callback, and the next frame is
 * converted, rotated in portrait, cropped to TakePictureView's rectangle, saved to a file and
 * recorded in selectedPaths. The capturing flag blocks a second shot until that frame arrives. The
 * preview is released in onPause and onDestroy and restarted in onResume and after each shot. In
 * rephotograph mode the first image collected ends the screen, and click events gathered in
 * eventLog are written to the "Camera" preferences on each pause.
 */
package com.dorvador.ofdreader.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;

import com.baidu.ocr.ui.util.a_2;
import com.baidu.ocr.ui.util.c_2;
import com.dorvador.camera.CameraMode;
import com.dorvador.camera.CameraPreview;
import com.dorvador.camera.TakePictureView;
import com.dorvador.camera.tools.CameraUtils;
import com.dorvador.ofdreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 发票相机Activity。
 */
public class PhotographOFDActivity extends Activity implements View.OnClickListener {

    private ImageView lightButton;
    private ImageView takePhotoButton;
    private ImageView albumButton;
    private TakePictureView takePictureView;
    private CameraPreview cameraPreview;
    private RelativeLayout lineLayout;
    private TextView cornerMarkView;
    private RelativeLayout relativeLayout;
    private boolean isBackMode;
    /**
     * Default 20, replaced by the "mMaxCount" extra in readIntentExtras.
     */
    private int maxCount = 20;
    /**
     * File paths of captured shots plus paths returned by the image selector; its size drives the
     * badge, the limit checks and the rephotograph exit.
     */
    private ArrayList<String> selectedPaths=new ArrayList<>();
    /**
     * Latest thumbnail added to lineLayout; takePhoto removes the previous one before adding a new
     * one, but album results are added without removing it.
     */
    private ImageView previewImage;
    private StringBuffer eventLog;
    private SharedPreferences preferences;
    /**
     * Set when the shutter installs its callback and cleared when the frame arrives or on resume,
     * so repeated taps before a frame only schedule one capture.
     */
    private AtomicBoolean capturing = new AtomicBoolean(false);
    private String rephotographType;
    private static final int REQUEST_SELECT_IMAGE=100;
    private static final int REQUEST_CAMERA=801;

    /**
     * Sizes the thumbnail to lineLayout's current measured size. With a null path the bitmap is
     * shown, saved to a file and its resolved path appended; with a path the image is only shown,
     * because the caller already added the paths. The badge then shows the count, e.g. "3" after
     * three images.
     */
    private void addImageView(Bitmap bitmap, String path) {
        previewImage = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lineLayout.getWidth(),lineLayout.getHeight());
        previewImage.setLayoutParams(params);
        previewImage.setBackgroundColor(Color.parseColor("#000000"));
        if(path==null){
            previewImage.setImageBitmap(bitmap);
            String realPathFromUri=getImagePath(saveBitmapToUri(bitmap));
            selectedPaths.add(realPathFromUri);
        }else{
            previewImage.setImageURI(Uri.parse(path));
        }
        lineLayout.addView(previewImage);
        // Brought to front so the count badge stays above the image view just added.
        cornerMarkView.bringToFront();
        cornerMarkView.setText(""+selectedPaths.size());
        cornerMarkView.setVisibility(View.VISIBLE);

    }

    /**
     * At the limit it returns silently when c_2.d() is true, otherwise it shows a toast. Below the
     * limit it passes the remaining capacity, e.g. 20 − 5 = 15 with five already chosen, and
     * isBack true so the selector returns its paths here.
     */
    private void openAlbum() {
        if(selectedPaths.size()>=maxCount){
            if(c_2.d()){
                return;
            }else{
                Toast.makeText(this, "最多选取"+maxCount+"张", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent=new Intent(this, ImageSelectorActivity.class);
        intent.putExtra("isBack",true);
        intent.putExtra("mMaxCount",maxCount-selectedPaths.size());
        startActivityForResult(intent,REQUEST_SELECT_IMAGE);
    }

    /**
     * Builds the file name by appending the resource-number string, a random UUID and ".jpg"
     * directly onto the external files directory path. It returns a file: URI when the saved file
     * exists, a FileProvider URI if Uri.fromFile throws, or null if no file was written.
     */
    private Uri saveBitmapToUri(Bitmap bitmap){
        String imageFolderPath =  getApplicationContext().getExternalFilesDir(null).getAbsolutePath()+"2131820698";
        String image = CameraUtils.saveBitmapToFile(imageFolderPath + PhotographOFDActivity.generateUuid() + ".jpg", bitmap);
        File file = new File(image);
        if (file.exists()) {
            Uri sourceUri;
            try {
                sourceUri = Uri.fromFile(file);
            } catch (Exception e) {
                sourceUri = FileProvider.getUriForFile(this, getPackageName() + "2131820629", file);
            }
            return sourceUri;
        }else{
            return null;
        }
    }

    /**
     * 检查是否有网络连接(即是否连接了互联网)。
     */
    @SuppressWarnings("deprecation")
    private boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] info = manager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    } else if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when no paths are collected, so pressing done with zero images leaves the
     * screen open. Both branches send the list under "select_result".
     */
    private void finishWithResults() {
        if (selectedPaths == null || selectedPaths.size() == 0) {
            return;
        }
        if (isBackMode) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("select_result", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent=new Intent(this, ImageEditorActivity.class);
            intent.putStringArrayListExtra("select_result", selectedPaths);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 生成 uuid。
     */
    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns an empty string when a_2.m(uri) is false. If the query throws or returns null it
     * falls back to uri.getPath(); otherwise it reads the "_data" column of the first row.
     */
    private String getImagePath(Uri uri){
        String path = "";
        if(a_2.m(uri)){
            ContentResolver resolver = getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, null, null, null, null);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (cursor == null) {
                path = uri.getPath();
            } else {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("_data");
                path = cursor.getString(index);
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 获取状态栏高度
     *
     * @param act 要计算沉浸状态栏的activity
     * @return 状态栏高度
     */
    public static float getStatusBarHeight(Activity act) {
        Resources resources = act.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        float height = 0;
        if (resourceId > 0) {
            height = resources.getDimension(resourceId);
        }
        return height;
    }

    /**
     * 是否有闪光灯。
     */
    private boolean hasFlash() {
        PackageManager pm = getApplicationContext().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Missing extras give isBack false, a limit of 20 and a null rephotographType.
     */
    private void readIntentExtras() {
        isBackMode =getIntent().getBooleanExtra("isBack",false);
        maxCount = getIntent().getIntExtra("mMaxCount", 20);
        rephotographType = getIntent().getStringExtra("rephotograph");

    }

    /**
     * 切换闪光灯。
     */
    private void toggleFlash() {
        if (cameraPreview.getFlashMode()) {// 如果当前闪光灯是开启的
            cameraPreview.turnOffFlash();// 关闪光灯
            lightButton.setImageResource(R.drawable.bd_ocr_light_off);
        } else {
            cameraPreview.turnOnFlash();// 开闪光灯
            lightButton.setImageResource(R.drawable.bd_ocr_light_on);
        }
    }

    private void startPreview() {
        cameraPreview.startCamera();
    }

    private void stopPreview() {
        if (cameraPreview != null) {
            cameraPreview.releaseCamera();
        }
    }

    /**
     * 拍摄。
     */
    private void takePhoto() {
        if (capturing.get()) {
            return;
        }
        if(selectedPaths.size()>=maxCount){
            if(c_2.d()){
                return;
            }else{
                Toast.makeText(this, "最多连拍"+maxCount+"张", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        capturing.set(true);
        cameraPreview.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Cleared before conversion so the shutter works again even if converting or
                // cropping throws.
                capturing.set(false);
                try {
                    Bitmap bitmap = CameraUtils.yuvToBitmap(data, camera);
                    int orientation = PhotographOFDActivity.this.getResources().getConfiguration().orientation;
                    if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                        Matrix matrix = new Matrix();
                        matrix.preRotate(90);
                        // Portrait frames are rotated 90 degrees before cropping so the crop
                        // rectangle applies to an upright image.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                bitmap.getHeight(), matrix, true);
                    }
                    Rect frame = PhotographOFDActivity.this.takePictureView.getCropRect();
                    bitmap = CameraUtils.cropPreviewBitmap(PhotographOFDActivity.this.cameraPreview, bitmap, frame);
                    if(previewImage!=null){
                        if(previewImage.getParent()!=null){
                            PhotographOFDActivity.this.lineLayout.removeView(previewImage);
                        }
                    }
                    addImageView(bitmap,null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The camera is restarted after every frame, whether conversion succeeded or
                // failed.
                stopPreview();
                startPreview();
                // 重拍模式下拍到一张即返回
                if("rephotograph".equals(rephotographType)){
                    // Exits only when exactly one image is collected, so a rephotograph session
                    // ends on its first image.
                    if(selectedPaths.size()==1){
                        finishWithResults();
                    }
                }
            }
        });
    }

    /**
     * 使状态栏完全透过。
     *
     * @param activity     要设置透明状态栏的activity
     * @param fullScreen   是否全屏显示
     */
    private void setImmersiveStatusBar(Activity activity, boolean fullScreen) {
        Window window = activity.getWindow();
        // 设置状态栏透明
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (fullScreen) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        // 设置根布局参数
        ViewGroup rootView = (ViewGroup) (window.findViewById(Window.ID_ANDROID_CONTENT));
        View childView = rootView.getChildAt(0);
        if (null != childView) {
            ViewCompat.setFitsSystemWindows(childView, false);
            ViewCompat.requestApplyInsets(childView);
        }
    }

    /**
     * Only REQUEST_SELECT_IMAGE is handled. It appends every returned path but shows only the last
     * one as the thumbnail, then applies the same rephotograph single-image exit as takePhoto.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_SELECT_IMAGE){
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> images = data.getStringArrayListExtra("select_result");
                selectedPaths.addAll(images);
                addImageView(null, images.get(images.size()-1));
                if("rephotograph".equals(rephotographType)){
                    if(selectedPaths.size()==1){
                        finishWithResults();
                    }
                }
            }
        }
    }

    /**
     * The done button and a tap on the preview frame both call finishWithResults. Log lines are
     * appended after the action, so the done entry records the count at that moment.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ocr_imageview_back) {
            finish();
        } else if (id == R.id.light_button) {
            toggleFlash();
        } else if (id == R.id.take_photo_button) {//相机
            takePhoto();
            eventLog.append("\nIN.CameraClick :{eventTime:" + System.currentTimeMillis() + ",screenName:拍一拍}");
        } else if (id == R.id.album_button) {//相册
            openAlbum();
            eventLog.append("\nIN.AddPhotoAlbumClick:{eventTime:" + System.currentTimeMillis() + ",screenName:拍一拍}");
        } else if (id == R.id.button){//完成
            finishWithResults();
            eventLog.append("\nIN.CameraDoneClick:{eventTime:" + System.currentTimeMillis() + ",screenName:拍一拍" + ",count:" + selectedPaths.size()+ "}");
        }else if(id == R.id.line){//预览框
            finishWithResults();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // eventLog and preferences are set before super.onCreate so onPause and onClick always
        // find them.
        eventLog = new StringBuffer();
        preferences = getSharedPreferences("Camera", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photograph_ofd);
        cameraPreview = (CameraPreview) findViewById(R.id.camera_view);
        takePictureView = new TakePictureView(this);
        takePictureView.setInvoiceMode(true);
        cameraPreview.setCameraMode(CameraMode.INVOICE_PIC, takePictureView);
        lightButton = (ImageView) findViewById(R.id.light_button);
        lightButton.setOnClickListener(this);
        takePhotoButton = (ImageView) findViewById(R.id.take_photo_button);
        takePhotoButton.setOnClickListener(this);
        albumButton = findViewById(R.id.album_button);
        relativeLayout = findViewById(R.id.relative);
        albumButton.setOnClickListener(this);
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.ocr_imageview_back).setOnClickListener(this);
        lineLayout = (RelativeLayout) findViewById(R.id.line);
        lineLayout.setOnClickListener(this);
        cornerMarkView = (TextView) findViewById(R.id.imageCornerMark);
        // Extras are read after the views are bound; onCreate itself uses none of them.
        readIntentExtras();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setImmersiveStatusBar(this, true);
            ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
            // Adds the status bar height to relativeLayout's height from the layout, because
            // immersive mode lets content draw under the bar.
            params.height = (int) getStatusBarHeight(this) + params.height;
            relativeLayout.setLayoutParams(params);
        }
        if (hasFlash()) {
            lightButton.setVisibility(View.VISIBLE);
        }
        if (isNetworkConnected(this)) {
            Toast.makeText(this, "已连接网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "网络异常，请尝试设置网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPreview();
        // Releases the camera before calling com.baidu.ocr.ui.camera.c_2.a().
        com.baidu.ocr.ui.camera.c_2.a();
    }

    /**
     * The preview is stopped before super.onPause. commit() writes synchronously and overwrites
     * the "camera" key with the whole log gathered since onCreate.
     */
    @Override
    protected void onPause() {
        stopPreview();
        super.onPause();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("camera", eventLog.toString());
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset because a shot pending when the activity paused never receives its frame once the
        // camera is released.
        capturing.set(false);
        startPreview();
    }
}
