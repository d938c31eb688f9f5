/*
 * Shows a selected document in an OFDView and, on request, saves it as an OFD file and records the
 * output in the recently-read tables. parseArgumentsFromIntent sets selectedFile from the launch
 * intent and starts the agreement and storage-permission flow. initView and
 * onRequestPermissionsResult load that file into mOfdView while the view has no document yet.
 * startConversion writes the output on a worker thread, then hands the result to the UI thread,
 * which opens ToPDFActivity and updates the database.
 */
package com.dorvador.ofdreader.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.dialog.AgreementDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.PermissionUtils;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.cmd.Dom;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import animation.OnSizeChangedListener;

public class ConvertOFDActivity extends BaseActivity implements OnSizeChangedListener {

    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.fileName)
    TextView fileName;
    @BindView(R.id.fileSize)
    TextView fileSize;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.ofdView)
    OFDView mOfdView;

    /**
     * Set only from an ACTION_VIEW URI, and possibly trimmed so it starts at "/storage"; only
     * parseArgumentsFromIntent writes it.
     */
    private String sourcePath;
    /**
     * The file being shown and converted. It is null when the intent gave no usable file or the
     * file lies in the app's data directory; then the header views keep their defaults and convert
     * does nothing.
     */
    private File selectedFile;


    @Override
    protected int getLayoutResId() {
        return R.layout.convert_activity;
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * Returns at once when there is no file. Otherwise it shows a wait dialog, saves the document
     * loaded in mOfdView on a new thread, and finishes on the UI thread.
     */
    private void startConversion() {
        // 获取文件名，不带扩展名
        if (selectedFile == null) {
            return;
        }
        final String name = selectedFile.getName();
        final int dot = name.lastIndexOf(".");
        // Only the last extension is removed: "a.b.pdf" gives "a.b", and "notes" with no dot stays
        // "notes".
        final String baseName = dot >= 0 ? name.substring(0, dot) : name;
        final WaitDialog waitDialog = new WaitDialog();
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Output goes to a "thirdFile" folder under the app's external files directory,
                // which is created on first use.
                String thirdFileDir = getExternalFilesDir(null).getAbsolutePath()+"/thirdFile/";
                File file = new File(thirdFileDir);
                if(!file.exists()){
                    file.mkdirs();
                }
                // The requested name is the base name plus ".ofd"; FileUtil.getUniqueFile decides
                // the file actually written.
                final File uniqueFile = FileUtil.getUniqueFile(thirdFileDir,baseName+".ofd");
                // saveAs runs off the UI thread, and its boolean result picks the success or
                // failure branch below.
                final boolean converted = mOfdView.saveAs(uniqueFile.getAbsolutePath(), "OFD");
                if(null!=waitDialog){
                    waitDialog.dismiss();
                }
                // Starting an activity, the toast and the database update are posted back to the
                // main thread. converted and uniqueFile are final so this inner Runnable can read
                // them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(converted){
                            // The saved file's absolute path is passed in the "filePath" extra.
                            Intent intent = new Intent(ConvertOFDActivity.this, ToPDFActivity.class);
                            intent.putExtra("filePath", uniqueFile.getAbsolutePath());
                            startActivity(intent);

                            // 保存到“最近阅读”表
                            RecentlyReadDoc recentlyReadDoc = new Select().from(RecentlyReadDoc.class).where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(uniqueFile.getAbsolutePath())).querySingle();
                            // Rows are matched by the output's absolute path. A new path gets an
                            // OfdDoc with page count 0 and a RecentlyReadDoc with read pages "0";
                            // an existing one only has its last-read time refreshed.
                            if (recentlyReadDoc == null) {
                                OfdDoc doc = new OfdDoc();
                                doc.setPath(uniqueFile.getAbsolutePath());
                                doc.setPageCount(0);
                                // The OfdDoc is saved first so the RecentlyReadDoc created next
                                // points at a stored row.
                                doc.save();

                                RecentlyReadDoc readDoc = new RecentlyReadDoc();
                                readDoc.setLastReadTime(new Date());
                                readDoc.setOfdDoc(doc);
                                // The page count is read from mOfdView, which still holds the
                                // document loaded from selectedFile.
                                readDoc.setPageCount(mOfdView.getPageCount());
                                readDoc.setReadPages("0");
                                readDoc.save();
                            } else {
                                recentlyReadDoc.setLastReadTime(new Date());
                                recentlyReadDoc.update();
                            }

                        }else{
                            ToastUtil.customShow("转换失败");
                        }

                    }
                });

            }
        }).start();

    }


    @Override
    public void initView(Bundle savedInstanceState) {
        // The license is set before the loader below opens the file.
        Dom.setLicense(this, "YOUR_LICENSE_NAME","YOUR_LICENSE_KEY");
        // 设置toolbar相关内容
        if(null!=selectedFile){
            // This block runs only when a file was selected; otherwise the header and viewer keep
            // their layout state.
            title.setText("转换为OFD");
            image.setImageResource(R.drawable.list_ofd);
            fileName.setText(selectedFile.getName());
            fileSize.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(selectedFile)));
            // Loading only while the view has no document means a second call, such as from the
            // permission result, does not reopen the file.
            if(mOfdView.getDocument()==null){
                Log.i("","");
                mOfdView.setZoomEnabled(true);
                mOfdView.newLoaderForFile(selectedFile, null)
                    .setDefaultPage2(0)
                    .setContentBoxPadding(true, 5.0f)
                    .setSwipeVertical2(true)
                    .open();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {

    }

    /**
     * Back finishes the activity; convert starts the save described in startConversion.
     */
    @OnClick({R.id.back, R.id.convert})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.convert:
                startConversion();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onStateChanged() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // One denied entry is enough to skip loading; an empty grantResults array counts as all
        // granted.
        boolean deniedAnyResult = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                deniedAnyResult = true;
            }
        }
        if (deniedAnyResult == false) {
            if(null!=selectedFile){
                fileSize.setText(FileSizeUtil.formatFileSize(FileSizeUtil.getFileSize(selectedFile)));
                // This repeats the license and load steps from initView, now that storage access
                // is granted.
                Dom.setLicense(this, "YOUR_LICENSE_NAME","YOUR_LICENSE_KEY");
                if(mOfdView.getDocument()==null){
                    mOfdView.setZoomEnabled(true);
                    mOfdView.newLoaderForFile(selectedFile, null)
                            .setDefaultPage2(0)
                            .setContentBoxPadding(true, 5.0f)
                            .setSwipeVertical2(true)
                            .open();
                }
            }
        }
    }

    /**
     * Only requests storage permission with request code 0; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void launchHome(Activity activity) {
        PermissionUtils.requestStoragePermission(activity, 0);
    }

    /**
     * 协议是否同意
     * @param activity
     */
    public void checkAgreement(final Activity activity) {
        // The accepted flag persists in AppSP, so once it is set the dialog is skipped and
        // permission is requested directly.
        if (true == AppSP.getBoolean("dorvador_agreement")) {
            launchHome(activity);
        } else {
            // The dialog is shown before its listener is attached.
            final AgreementDialog dialog = new AgreementDialog();
            dialog.show(getSupportFragmentManager(), "");
            dialog.setListener(new AgreementDialog.AgreementListener() {
                @Override
                public void onConfirm() {
                    // The flag is stored before anything else, so later launches go straight to
                    // launchHome; initSdks runs only after acceptance.
                    AppSP.putBoolean("dorvador_agreement", true);
                    dialog.dismiss();
                    launchHome(activity);
                    OfdReaderApplication.getInstance().initSdks();
                }

                @Override
                public void onRefuse() {
                    // Refusing finishes the activity that was passed in.
                    activity.finish();
                }
            });
            // Made non-cancelable so the user has to confirm or refuse.
            dialog.setCancelable(false);
        }
    }

    /**
     * The order of steps matters. The agreement check starts first, then the "OFD_FILE" extra sets
     * selectedFile, and a SEND or VIEW action then overwrites it, possibly with null.
     */
    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        checkAgreement(this);
        //获取传递文件
        selectedFile = (File) intent.getSerializableExtra("OFD_FILE");
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            //获取由第三方应用传递過来的文件
            Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            // For ACTION_SEND the file comes from the EXTRA_STREAM URI; if the resolved path is
            // empty, selectedFile becomes null.
            String filePath = FileUtil.getRealPathFromUri(this, uri);
            selectedFile = TextUtils.isEmpty(filePath) ? null : new File(filePath);
            if (selectedFile != null && isInsideAppDataDir(selectedFile)) {
                selectedFile = null;
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            //获取由第三方应用传递過来的文件
            Uri uri = intent.getData();
            if (uri != null) {
                // URIs with the "dorvador" scheme carry the path directly; other URIs are resolved
                // through FileUtil.
                if ("dorvador".equals(uri.getScheme())) {
                    sourcePath = uri.getPath();
                } else {
                    sourcePath = FileUtil.getRealPathFromUri(this, uri);
                }

                if (!TextUtils.isEmpty(sourcePath)) {
                    File file = new File(sourcePath);
                    if (!file.exists()) {
                        // A path that does not exist is cut to begin at "/storage":
                        // "/root/storage/emulated/0/a.ofd" becomes "/storage/emulated/0/a.ofd". A
                        // path without "/storage" is kept as it is.
                        int index = sourcePath.indexOf("/storage");
                        if (index != -1) {
                            sourcePath = sourcePath.substring(index);
                        }
                    }

                    selectedFile = new File(sourcePath);
                    if (isInsideAppDataDir(selectedFile)) {
                        selectedFile = null;
                    }
                } else {
                    // An unresolvable URI leaves selectedFile as the extra set it and writes the
                    // URI and path into "crash.txt".
                    Throwable throwable = new Throwable("\nuri=" + uri.toString() + "\nstr=" + sourcePath);
                    String errorInfo = OfdUtils.stackTraceToString(throwable);
                    FileUtil.writeCrashLog(new Event.Crash(errorInfo).toString(), "crash.txt");
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. With the data dir
     * "/data/user/0/app", "/data/user/0/app/files/x" is inside, but "/data/user/0/app2/x" is not,
     * because of the separator check. An IOException counts as inside, so that file is rejected.
     */
    private boolean isInsideAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
