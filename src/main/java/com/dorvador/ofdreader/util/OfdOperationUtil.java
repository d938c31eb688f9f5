/*
 * Static helpers behind the reader's screens: confirmation and naming dialogs, background
 * conversion and page extraction, popup menus, launcher shortcuts, OCR start-up and an update
 * check. Conversion and extraction write under getExternalFilesDir(null) and then record the
 * output in the DBFlow OfdDoc and RecentlyReadDoc tables, reusing an existing row found by path.
 * Menu taps pass a feature number through PermissionUtils; results come back through
 * onPermissionResult with request code 10001 (storage) or 10002 (camera), which resumes via
 * requestStoragePermission or openFeatureWithPermission, and openFeature finally maps the number
 * to a screen. Persistent state lives in AppSP under "isClickFeedBack" and "update_number".
 */
package com.dorvador.ofdreader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;

import callback.HttpCallback;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.NetworkUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.activity.AboutActivity;
import com.dorvador.ofdreader.activity.CaptureActivity;
import com.dorvador.ofdreader.activity.FileMergeSelectActivity;
import com.dorvador.ofdreader.activity.FormatConvertActivity;
import com.dorvador.ofdreader.activity.HelpActivity;
import com.dorvador.ofdreader.activity.ImageSelectorActivity;
import com.dorvador.ofdreader.activity.ImportActivity;
import com.dorvador.ofdreader.activity.InvoiceClipActivity;
import com.dorvador.ofdreader.activity.NewTemplateActivity;
import com.dorvador.ofdreader.activity.OfdActivity;
import com.dorvador.ofdreader.activity.PhotographOFDActivity;
import com.dorvador.ofdreader.activity.RecentlyReadActivity;
import com.dorvador.ofdreader.activity.RemoteOfdFileActivity;
import com.dorvador.ofdreader.activity.SettingsActivity;
import com.dorvador.ofdreader.activity.ToPDFActivity;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.OfdDocTable;
import com.dorvador.ofdreader.database.table.OfdFileSetting;
import com.dorvador.ofdreader.database.table.OfdFileSettingTable;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.dialog.MergeExtractNameDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.http.Bean.VersionUpdateInfo;
import com.dorvador.ofdreader.model.ConvertResultModel;
import com.dorvador.ofdreader.model.OCRResultModel;
import com.dorvador.ofdview.document.Document;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields and every method is static; many cast their Context to Activity,
 * AppCompatActivity or RecentlyReadActivity, so callers must pass an activity of that kind.
 */
public class OfdOperationUtil {
    /**
     * 弹出数字签名提示框
     */
    public static void showSignedCopyDialog(Context context, Document document, String path){
        // On confirm, the open document is saved as an OFD copy in thirdFile/, the copy is
        // reopened and its seal decrypted, and OfdActivity opens it; cancel and neutral only close
        // the dialog. Nothing is shown to the user when saving fails.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, "该文档受数字签名保护，请新建副本后进行编辑。");
        // The dialog is shown before its button texts, message and window width are set, so those
        // changes apply to the already visible window.
        confirmDialog.show();
        confirmDialog.setButtonTexts("取消", "新建副本");
        confirmDialog.setMessage("注：副本文档将出现数字签名丢失、失效等情况。");

        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        // Width is the screen height in landscape and the screen width in portrait;
        // showDeleteDialog and extractPages repeat this same rule.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DeviceUtils.getScreenHeight(context);
        } else {
            params.width = DeviceUtils.getScreenWidth(context);
        }
        confirmDialog.getWindow().setAttributes(params);

        confirmDialog.setClickListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                // Copies go to app-specific external storage under thirdFile/, which is created
                // when missing.
                String saveDirPath = context.getExternalFilesDir(null).getAbsolutePath() + "/thirdFile/";
                File file1 = new File(saveDirPath);
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                // path must contain a dot, or substring(0, -1) throws
                // StringIndexOutOfBoundsException. For "/docs/inv.ofd" the second argument becomes
                // "/docs/inv_副本.ofd", which getUniqueFile turns into the target file.
                File ofdFile = FileUtil.getUniqueFile(saveDirPath, path.substring(0, path.lastIndexOf(".")) + "_副本.ofd");
                boolean success = document.saveAs(ofdFile.getAbsolutePath(), "OFD");
                // The copy is reopened from disk, so decryptSeal acts on a separate Document, not
                // on the one passed in. An IOException here means the copy is not opened.
                try {
                    Document document1 = Document.open(ofdFile, null);
                    document1.decryptSeal();
                    document1.save();
                } catch (IOException e) {
                    success = false;
                }

                // OfdActivity opens only when saveAs returned true and reopening the copy did not
                // throw.
                if (success) {
                    Intent intent = new Intent(context, OfdActivity.class);
                    // The File itself travels as a Serializable extra, together with tmp_file
                    // false and the source label 新建副本.
                    intent.putExtra("OFD_FILE", ofdFile);
                    intent.putExtra("tmp_file", false);
                    intent.putExtra("OFD_SOURCE","新建副本");
                    context.startActivity(intent);
                }
            }

            @Override
            public void onNeutral() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Starts a new thread that opens file, saves it as PDF or OFD under thirdFile/ named after
     * trim, then opens ToPDFActivity on the output and records it as recently read. For trim
     * "bill" with isPDF true the target is thirdFile/bill.pdf, or another name chosen by
     * getUniqueFile. waitDialog may be null; it is dismissed on both the open-failure path and the
     * save path.
     */
    public static void convertDocument(Activity activity, WaitDialog waitDialog, File file, String trim, boolean isPDF) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Document document;
                try {
                    // Open failure ends the thread right after the dialog and the toast are
                    // handled on the UI thread.
                    document = Document.open(file, null);
                } catch (IOException e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (waitDialog != null) {
                                waitDialog.dismiss();
                            }
                            ToastUtil.customShow("转换失败");
                        }
                    });
                    return;
                }

                File outfile;
                String  result;
                boolean  success;
                String saveDirPath = activity.getExternalFilesDir(null).getAbsolutePath() + "/thirdFile/";
                File file1 = new File(saveDirPath);
                if (!file1.exists()) {
                    file1.mkdirs();
                }
                if(isPDF){
                    outfile = FileUtil.getUniqueFile(saveDirPath, trim + ".pdf");
                    result = outfile.getAbsolutePath();
                    // The second saveAs argument names the output format, "PDF" or "OFD"; the
                    // boolean it returns drives everything after.
                    success = document.saveAs(result,"PDF");
                }else {
                    outfile = FileUtil.getUniqueFile(saveDirPath, trim + ".ofd");
                    result = outfile.getAbsolutePath();
                    success = document.saveAs(result,"OFD");
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // The result event is logged for success and failure alike, before any navigation.
                FileUtil.logUpEvent(new Event.Screen("ConvertFileResult", "文件内",new Event.Screen.ConvertFileResultEvent(success)).toString());
                if (success) {
                    Intent intent = new Intent(activity, ToPDFActivity.class);
                    intent.putExtra("filePath",outfile.getAbsolutePath());
                    activity.startActivity(intent);

                    // The output path is the lookup key: a new path gets an OfdDoc row of type 0
                    // and a RecentlyReadDoc with progress "0" and the page count of the source
                    // document; a known path only gets its read time refreshed.
                    RecentlyReadDoc recentlyReadDoc = new Select().from(RecentlyReadDoc.class)
                            .where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(outfile.getAbsolutePath()))
                            .querySingle();
                    if (recentlyReadDoc == null) {
                        OfdDoc ofdDoc = new OfdDoc();
                        ofdDoc.setPath(outfile.getAbsolutePath());
                        ofdDoc.setType(0);
                        ofdDoc.save();

                        recentlyReadDoc = new RecentlyReadDoc();
                        recentlyReadDoc.setReadTime(new Date());
                        recentlyReadDoc.setOfdDoc(ofdDoc);
                        recentlyReadDoc.setPageCount(document.getPageCount());
                        recentlyReadDoc.setProgress("0");
                        recentlyReadDoc.save();
                    } else {
                        recentlyReadDoc.setReadTime(new Date());
                        recentlyReadDoc.update();
                    }

                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.customShow("转换失败");
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Converts each path in turn on the calling thread and returns one ConvertResultModel per
     * input, in input order: the output path with true on success, or the input path with false
     * when opening or saving fails. An empty list gives an empty result.
     */
    public static List<ConvertResultModel> convertFiles(Activity activity, List<String> filePaths, boolean isPDF){
        List<ConvertResultModel> resultModels = new ArrayList<>();
        for (String path : filePaths) {
            File inputFile = new File(path);
            // The base name drops only the last extension: "a.b.ofd" gives "a.b". A name without a
            // dot makes lastIndexOf return -1, and the substring call then throws, which is not
            // caught here.
            String fileName = inputFile.getName().substring(0,inputFile.getName().lastIndexOf("."));
            Document document;
            try {
                document = Document.open(inputFile, null);
            } catch (IOException e) {
                ConvertResultModel convertResultModel = new ConvertResultModel(path, false);
                resultModels.add(convertResultModel);
                // A file that cannot be opened is recorded as failed and the loop moves on, so one
                // bad file does not stop the rest.
                continue;
            }
            File outfile;
            String  result;
            boolean  success;
            String saveDirPath = activity.getExternalFilesDir(null).getAbsolutePath() + "/thirdFile/";
            File file1 = new File(saveDirPath);
            if(!file1.exists()){
                file1.mkdirs();
            }
            if(isPDF){
                outfile = FileUtil.getUniqueFile(saveDirPath, fileName + ".pdf");
                result = outfile.getAbsolutePath();
                success = document.saveAs(result,"PDF");
            }else {
                outfile = FileUtil.getUniqueFile(saveDirPath, fileName + ".ofd");
                result = outfile.getAbsolutePath();
                success = document.saveAs(result,"OFD");
            }
            if(success){
                ConvertResultModel convertResultModel = new ConvertResultModel(outfile.getAbsolutePath(), true);
                resultModels.add(convertResultModel);
            }else {
                ConvertResultModel convertResultModel = new ConvertResultModel(path, false);
                resultModels.add(convertResultModel);
            }
        }

        return resultModels;
    }

    /**
     * 删除
     */
    public static void showDeleteDialog(Context context, ArrayList<RecentlyReadDoc> selectedDocs) {
        // On confirm, each selected document's file is deleted and, only when that succeeds, its
        // database rows are removed; afterwards the context is cast to RecentlyReadActivity to
        // leave selection mode, so this dialog must be opened from that activity. Cancel and
        // neutral only dismiss.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, "确定删除该文档吗？");
        confirmDialog.show();
        confirmDialog.setButtonTexts("取消", "确定");
        confirmDialog.setMessage(context.getResources().getString(R.string.dialog_delete_flie_str));

        WindowManager.LayoutParams params = confirmDialog.getWindow().getAttributes();
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DeviceUtils.getScreenHeight(context);
        } else {
            params.width = DeviceUtils.getScreenWidth(context);
        }
        confirmDialog.getWindow().setAttributes(params);

        confirmDialog.setClickListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                for (RecentlyReadDoc doc : selectedDocs) {
                    // Null entries and entries without an OfdDoc are skipped without any report.
                    if (doc != null && doc.getOfdDoc() != null) {
                        File file = new File(doc.getOfdDoc().getPath());
                        boolean success;
                        // On Android 11 and later a path that does not exist as a plain file is
                        // treated as a document-tree URI: parent and name are rejoined with an
                        // encoded slash (%2F) and deleted through DocumentFile. All other paths go
                        // through FileUtil.deletePath.
                        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R && !file.exists()){
                            DocumentFile ddd = DocumentFile.fromTreeUri(OfdReaderApplication.getInstance(), Uri.parse(file.getParentFile() + "%2F" + file.getName()));
                            success = ddd.delete();
                        }else {
                            success = FileUtil.deletePath(file.getPath());
                        }
                        // A failed delete leaves every row in place. On success three tables are
                        // cleared by the same path: this RecentlyReadDoc, the matching
                        // OfdFileSetting if any, and all OfdDoc rows with that path.
                        if (success) {
                            doc.delete();
                            OfdFileSetting settings = new Select().from(OfdFileSetting.class)
                                    .where(OfdFileSettingTable.path.eq(doc.getOfdDoc().getPath()))
                                    .querySingle();
                            if (settings != null)
                                settings.delete();
                            SQLite.delete()
                                    .from(OfdDoc.class)
                                    .where(OfdDocTable.path.eq(doc.getOfdDoc().getPath()))
                                    .execute();
                        }
                    }
                }
                ((RecentlyReadActivity)context).exitSelectionMode();
            }

            @Override
            public void onNeutral() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * 拆分提取
     */
    public static void extractPages(Activity activity,String tmpFilePath, File file,List<Integer> pageIds){
        // Asks for an output name, then on confirm splits the chosen pages of file into a new
        // document on a background thread and reports back on the UI thread. activity must be an
        // AppCompatActivity because the wait dialog is a fragment; on success the activity is
        // finished whichever way the result is shown.
        MergeExtractNameDialog mergeExtractNameDialog = new MergeExtractNameDialog(activity, tmpFilePath);
        mergeExtractNameDialog.show();
        // The file is handed to the dialog after show(), alongside the tmpFilePath given to its
        // constructor.
        mergeExtractNameDialog.setFile(file);
        WindowManager.LayoutParams params = mergeExtractNameDialog.getWindow().getAttributes();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DeviceUtils.getScreenHeight(activity);
        } else {
            params.width = DeviceUtils.getScreenWidth(activity);
        }
        mergeExtractNameDialog.getWindow().setAttributes(params);
        mergeExtractNameDialog.setConfirmListener(new MergeExtractNameDialog.MergeNameConfirmListener() {
            @Override
            public void onConfirm(String fileName,String extension) {
                mergeExtractNameDialog.dismiss();
                WaitDialog dialog = new WaitDialog();
                FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                dialog.show(fragmentManager, "HintDialog");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String dirPath = activity.getExternalFilesDir(null).getAbsolutePath() + "/extract/";
                        dirPath = OfdUtils.ensureDirectory(dirPath);
                        // For name "part" and extension "ofd" the target is extract/part.ofd, or
                        // another name chosen by getUniqueFile.
                        File outfile = FileUtil.getUniqueFile(dirPath, fileName + "." + extension);
                        // pageIds is passed on as given and docSplit reports success as a boolean;
                        // the thread then hops to the UI thread for dialogs, toasts, navigation
                        // and the database writes.
                        boolean success = Document.docSplit(file.getAbsolutePath(), pageIds, outfile.getAbsolutePath());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if(success){
                                    // When the flag check on the output path is true, the
                                    // unsaved-document dialog is shown instead, and no
                                    // recently-read row is written in this branch.
                                    if(OfdUtils.isFlagEnabled(outfile.getAbsolutePath())){
                                        OfdUtils.showUnsavedDialog(activity,outfile.getAbsolutePath(),"提取文档");
                                    }else{
                                        Intent intent = new Intent(activity, ToPDFActivity.class);
                                        intent.putExtra("filePath",outfile.getAbsolutePath());
                                        intent.putExtra("Extract",true);
                                        activity.startActivity(intent);

                                        RecentlyReadDoc recentlyReadDoc = new Select().from(RecentlyReadDoc.class)
                                                .where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(outfile.getAbsolutePath()))
                                                .querySingle();
                                        if (recentlyReadDoc == null) {
                                            OfdDoc ofdDoc = new OfdDoc();
                                            ofdDoc.setPath(outfile.getAbsolutePath());
                                            ofdDoc.setType(0);
                                            ofdDoc.save();

                                            recentlyReadDoc = new RecentlyReadDoc();
                                            recentlyReadDoc.setReadTime(new Date());
                                            recentlyReadDoc.setOfdDoc(ofdDoc);
                                            // Page count is stored as 0 here, unlike
                                            // convertDocument, which copies it from the opened
                                            // source document.
                                            recentlyReadDoc.setPageCount(0);
                                            recentlyReadDoc.setProgress("0");
                                            recentlyReadDoc.save();
                                        } else {
                                            recentlyReadDoc.setReadTime(new Date());
                                            recentlyReadDoc.update();
                                        }
                                    }
                                    // finish() runs for both success branches but not on failure,
                                    // where only the toast is shown.
                                    activity.finish();
                                }else{
                                    ToastUtil.customShow("文档提取失败");
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    /**
     * 创建新建和扫描的弹窗
     */
    public static void showAddMenu(Context context) {
        // Shows a bottom popup of create, open and convert entries over a dimmed window. Each
        // entry passes a feature number that openFeature maps to a screen: storage entries call
        // requestStoragePermissionThen with request code 0 and numbers 4 and 6 to 14, while the
        // photograph entry takes the camera path with 3.
        MobclickAgent.onEvent(context, "home_open_show");
        View contentView = LayoutInflater.from(context).inflate(R.layout.floatingbutton_popup, null);
        PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(false);

        // The literal is zero, a fully transparent color, so the popup draws no background of its
        // own.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0000000000));
        // The host window is dimmed to half alpha here; the dismiss listener set at the end brings
        // it back to 1.
        OfdUtils.setWindowAlpha(0.5f, context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.pop_bottom_style);
        popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        RadioGroup line = contentView.findViewById(R.id.line);
        RadioButton templateOFD = contentView.findViewById(R.id.templateOFD);
        RadioButton hereDoc = contentView.findViewById(R.id.hereDoc);
        RadioButton actionRemoteFile = contentView.findViewById(R.id.actionRemoteFile);
        RadioButton imageOFD = contentView.findViewById(R.id.imageOFD);
        RadioButton photographOFD = contentView.findViewById(R.id.photographOFD);

        Button ofd2Pdf = contentView.findViewById(R.id.ofd_to_pdf);
        Button ofd2Pic = contentView.findViewById(R.id.ofd_to_pic);
        Button pdf2ofd = contentView.findViewById(R.id.pdf_to_ofd);
        RadioButton pdf2Pic = contentView.findViewById(R.id.pdf_to_pic);
        RadioButton fileMerge = contentView.findViewById(R.id.file_merge);
        RadioButton fileExtract = contentView.findViewById(R.id.file_extract);

        // 取消水滴
        templateOFD.setButtonDrawable(new StateListDrawable());
        hereDoc.setButtonDrawable(new StateListDrawable());
        actionRemoteFile.setButtonDrawable(new StateListDrawable());
        imageOFD.setButtonDrawable(new StateListDrawable());
        photographOFD.setButtonDrawable(new StateListDrawable());
        pdf2Pic.setButtonDrawable(new StateListDrawable());
        fileMerge.setButtonDrawable(new StateListDrawable());
        fileExtract.setButtonDrawable(new StateListDrawable());
        // 是否显示虚拟导航栏
        Activity activity = (Activity) context;
        // The popup sits at the bottom with clipping disabled, so when a navigation bar is shown
        // the RadioGroup is padded by its height, keeping the entries above the bar.
        boolean hasBar = DeviceUtils.isShowNavBar(activity);
        if (hasBar) {
            int navigatorHeight = DeviceUtils.getNavigationBarHeight(activity);
            line.setPadding(0, 0, 0, navigatorHeight);
        }


        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 新建模板
                    case R.id.templateOFD:
                        MobclickAgent.onEvent(context, "new_blank_ofd_click");
                        // A false return shows a toast and returns before dismiss(), so the popup
                        // stays open. Template, open and link entries send analytics before the
                        // check, while the image and conversion entries below send theirs only
                        // after it passes.
                        if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,6)) {
                            ToastUtil.customShow("请先打开权限");
                            return;
                        }
                        break;
                    case R.id.photographOFD:
                        MobclickAgent.onEvent(context, "new_take_pic_ofd_click");
                        // No storage check here: openFeatureWithPermission asks for the camera
                        // with request code 10002, and openFeature opens PhotographOFDActivity for
                        // 3 once camera permission is held.
                        openFeatureWithPermission(context, 3);
                        break;
                    case R.id.hereDoc:
                        MobclickAgent.onEvent(context,"open_doc_click");
                        if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,4)){
                            ToastUtil.customShow("请先打开权限");
                            return;
                        }
                        break;
                    // 链接文件
                    case R.id.actionRemoteFile:
                        MobclickAgent.onEvent(context,"open_link_click_cilck");
                        if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,7)){
                            ToastUtil.customShow("请先打开权限");
                            return;
                        }
                        break;
                        // 图片转换成OFD
                    case R.id.imageOFD:
                        if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,8)){
                            ToastUtil.customShow("请先打开权限");
                            return;
                        }
                        MobclickAgent.onEvent(context,"new_pic_ofd_click");
                        break;
                        case R.id.ofd_to_pdf:
                            if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,9)){
                                ToastUtil.customShow("请先打开权限");
                                return;
                            }
                            MobclickAgent.onEvent(context,"open_transfer_pdf_click");
                            break;
                            case R.id.ofd_to_pic:
                                if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,10)){
                                    ToastUtil.customShow("请先打开权限");
                                    return;
                                }
                                MobclickAgent.onEvent(context,"open_transfer_ofd_pic_click");
                                break;
                                case R.id.pdf_to_ofd:
                                    if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,11)){
                                        ToastUtil.customShow("请先打开权限");
                                        return;
                                    }
                                    MobclickAgent.onEvent(context,"open_transfer_ofd_click");
                                    break;
                                    case R.id.pdf_to_pic:
                                        if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,12)){
                                            ToastUtil.customShow("请先打开权限");
                                            return;
                                        }
                                        MobclickAgent.onEvent(context,"open_transfer_pdf_pic_click");
                                        break;
                                        case R.id.file_merge:
                                            if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,13)){
                                                ToastUtil.customShow("请先打开权限");
                                                return;
                                            }
                                            MobclickAgent.onEvent(context,"open_transfer_group_click");
                                            break;
                                            case R.id.file_extract:
                                                if(!PermissionUtils.requestStoragePermissionThen((Activity) context,0,14)){
                                                    ToastUtil.customShow("请先打开权限");
                                                    return;
                                                }
                                                MobclickAgent.onEvent(context,"open_transfer_split_click");
                                                break;
                    default:
                        break;
                }
                // Reached by every branch that passed its check and by unknown IDs; the early
                // returns above skip it.
                popupWindow.dismiss();
            }
        };
        // 给view设置点击
        templateOFD.setOnClickListener(onClickListener);
        hereDoc.setOnClickListener(onClickListener);
        actionRemoteFile.setOnClickListener(onClickListener);
        imageOFD.setOnClickListener(onClickListener);
        photographOFD.setOnClickListener(onClickListener);
        ofd2Pdf.setOnClickListener(onClickListener);
        ofd2Pic.setOnClickListener(onClickListener);
        pdf2ofd.setOnClickListener(onClickListener);
        pdf2Pic.setOnClickListener(onClickListener);
        fileMerge.setOnClickListener(onClickListener);
        fileExtract.setOnClickListener(onClickListener);
        // 设置弹窗消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1f, context);
            }
        });
    }

    /**
     * 识别图片
     */
    public static void recognizeImages(Activity activity, Intent intent, Handler handler, ArrayList<OCRResultModel> resultModels) {
        // 获取上个页面传回来的图片列表
        ArrayList<String> imgPaths = intent.getStringArrayListExtra("imgPaths");
        // A missing or empty imgPaths extra finishes the activity instead of starting OCR.
        if (imgPaths == null || imgPaths.size() <= 0) {
            activity.finish();
            return;
        }
        // Cleared first because OcrTask treats the list as complete when its size equals the
        // number of paths; with 1 leftover entry and 3 paths the message would fire after only 2
        // results.
        resultModels.clear();
        WaitDialog dialog = new WaitDialog();
        // Back presses are blocked while the wait dialog is up; OcrTask dismisses it.
        dialog.setBlockBackKey(true);
        if (imgPaths != null && imgPaths.size() > 0)
            dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "HintDialog");
        // Recognition runs on a new thread; results reach the caller through handler message 0 and
        // the shared resultModels list.
        new Thread(new OcrTask(imgPaths, activity, dialog, resultModels, handler)).start();
    }

    /**
     * 导入OFD
     */
    public static void startImport(Context context) {
        Intent intent = new Intent(context, ImportActivity.class);
        context.startActivity(intent);
    }

    /**
     * ShortcutManager exists from API 25, hence the annotation. Three dynamic shortcuts replace
     * any existing ones: capture and import launch with RecentlyReadActivity beneath them, while
     * the invoice shortcut starts InvoiceClipActivity alone, clearing its task and carrying the
     * extra ShortcutInfo. Ranks are applied afterwards in a separate update.
     */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static void setupShortcuts(Context context) {
        ShortcutManager shortcutManager = null;
        //1.Android7.1中新增了ShortcutManager类
        shortcutManager = context.getSystemService(ShortcutManager.class);

        // Placed first in both intent arrays, so Back from the capture or import screen leads to
        // the recent list.
        Intent recentIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, RecentlyReadActivity.class);

        Intent captureIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, CaptureActivity.class);
        //capture
        ShortcutInfo shortcutCapture =
                new ShortcutInfo.Builder(context, "CaptureActivity")
                        .setShortLabel("Capture Activity")
                        .setLongLabel("扫一扫")
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcut_capture))
                        .setIntents(new Intent[]{recentIntent, captureIntent})
                        .build();

        //发票识别
        Intent invoiceIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, InvoiceClipActivity.class);
        invoiceIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        invoiceIntent.putExtra("ShortcutInfo", "ShortcutInfo");
        ShortcutInfo shortcutInvoice =
                new ShortcutInfo.Builder(context, "InvoiceClipActivity")
                        .setShortLabel("InvoiceClip Activity")
                        .setLongLabel("查看发票")
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcut_invoiceclip))
                        .setIntent(invoiceIntent)
                        .build();

        //open doc
        Intent importIntent = new Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, ImportActivity.class);
        ShortcutInfo shortcutImport =
                new ShortcutInfo.Builder(context, "ImportActivity")
                        .setShortLabel("Import Activity")
                        .setLongLabel("打开文档")
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcut_import))
                        .setIntents(new Intent[]{recentIntent, importIntent})
                        .build();
        // The list order here is capture, import, invoice; the rank update below reorders them to
        // capture 0, invoice 1, import 2.
        shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutCapture, shortcutImport, shortcutInvoice));

        // 更新排序
        ShortcutInfo captureRank = new ShortcutInfo.Builder(context, "CaptureActivity").setRank(0).build();
        ShortcutInfo invoiceRank = new ShortcutInfo.Builder(context, "InvoiceClipActivity").setRank(1).build();
        ShortcutInfo importRank = new ShortcutInfo.Builder(context, "ImportActivity").setRank(2).build();
        List<ShortcutInfo> arrUp = new ArrayList<>();
        arrUp.add(captureRank);
        arrUp.add(invoiceRank);
        arrUp.add(importRank);

        shortcutManager.updateShortcuts(arrUp);
    }

    /**
     * Resumes a permission request after the system answer. Any denied entry shows the settings
     * dialog, with the storage text for 10001; when nothing is denied, 10001 goes to
     * requestStoragePermission and 10002 to openFeatureWithPermission, with extraInfo as the
     * feature number. Other request codes do nothing, and an empty grantResults counts as all
     * granted.
     */
    public static void onPermissionResult(Context context, int[] grantResults, int requestCode, int extraInfo,boolean hasStoragePermission){
        boolean denied = false;
        // One denied entry is enough: {GRANTED, DENIED} sets denied to true.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied = true;
            }
        }
        if (denied) {
            if(10001 == requestCode){
                showPermissionDialog(context,true);
            }else if(10002 == requestCode){
                showPermissionDialog(context,false);
            }
        } else {
            if (10001 == requestCode) {
                // The storage branch only asks again when hasStoragePermission is false; it does
                // not call openFeature itself.
                requestStoragePermission(context, extraInfo,hasStoragePermission);
            } else if (10002 == requestCode) {
                openFeatureWithPermission(context, extraInfo);
            }
        }
    }

    /**
     * Shows a non-cancelable explanation dialog. Both buttons dismiss it and finish the host
     * activity, so context must be an Activity; the settings button opens the app settings first.
     * With isStorage false the layout's own text stays.
     */
    public static void showPermissionDialog(Context context, boolean isStorage) {
        View view = LayoutInflater.from(context).inflate(R.layout.permissions_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .create();
        dialog.show();

        TextView dialog_content = view.findViewById(R.id.dialog_content);
        TextView dialog_cancel = view.findViewById(R.id.dialog_cancel);
        TextView dialog_setting = view.findViewById(R.id.dialog_setting);

        if(isStorage){
            dialog_content.setText("为了正常查看并编辑本机文档，请打开设置并允许示例阅读器获取相关权限");
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_setting) {
                    OfdUtils.openAppSettings(context);
                }
                dialog.dismiss();
                ((Activity) context).finish();
            }
        };
        dialog_cancel.setOnClickListener(onClickListener);
        dialog_setting.setOnClickListener(onClickListener);
    }

    /**
     * Shows the overflow menu as a drop-down under v, shifted 15dp left. isFeatureEnable true
     * checks the list box and false the cover box; select, cover and list use the shared listener
     * but only close the menu, since the switch has no case for them.
     */
    public static void showMoreMenu(Context context, ImageView v,boolean isFeatureEnable){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root this inflate overload attaches the layout to that root and returns
        // it, so contentView is the new LinearLayout wrapping menu_layout.
        View contentView = inflater.inflate(R.layout.menu_layout, new LinearLayout(context));
        PopupWindow window = new PopupWindow(contentView);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0000000000));
        window.setOutsideTouchable(true);
        window.showAsDropDown(v,DeviceUtils.dip2px(context,-15), 0);

        TextView actionSelect = contentView.findViewById(R.id.actionSelect);
        TextView actionImport = contentView.findViewById(R.id.actionImport);
        CheckBox actionShowCover = contentView.findViewById(R.id.actionShowCover);
        CheckBox actionShowList = contentView.findViewById(R.id.actionShowList);
        TextView actionSettings = contentView.findViewById(R.id.actionSettings);
        TextView actionAbout = contentView.findViewById(R.id.actionAbout);
        TextView actionHelp = contentView.findViewById(R.id.actionHelp);
        TextView actionFeedBack = contentView.findViewById(R.id.actionFeedBack);

        // 问题反馈处理逻辑
        if (AppSP.getBoolean("isClickFeedBack", false)) {
            // Once feedback has been tapped (the flag is saved in the click handler), every later
            // opening shows the selected feedback icon.
            Drawable drawable = context.getResources().getDrawable(R.drawable.action_menu_feed_back_selected);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; import and select get the same treatment below.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionFeedBack.setCompoundDrawables(drawable, null, null, null);
        }

        actionShowCover.setButtonDrawable(R.drawable.pop_sort_menu_item_bg);
        actionShowList.setButtonDrawable(R.drawable.pop_sort_menu_item_bg);
        if (isFeatureEnable) {
            actionShowCover.setChecked(false);
            actionShowList.setChecked(true);
        } else {
            actionShowCover.setChecked(true);
            actionShowList.setChecked(false);
        }
        TextView actionRemoteFile = contentView.findViewById(R.id.actionRemoteFile);

        Drawable drawable = context.getResources().getDrawable(R.drawable.action_open_pic);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionImport.setCompoundDrawables(drawable, null, null, null);

        drawable = context.getResources().getDrawable(R.drawable.action_select_pic);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionSelect.setCompoundDrawables(drawable, null, null, null);
        // 添加相关的点击事件
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.actionRemoteFile:
                        context.startActivity(new Intent(context, RemoteOfdFileActivity.class));
                        break;
                    // 导入文档
                    case R.id.actionImport:
                        startImport(context);
                        break;
                    case R.id.actionSettings:
                        context.startActivity(new Intent(context, SettingsActivity.class));
                        break;
                    case R.id.actionHelp:
                        context.startActivity(new Intent(context, HelpActivity.class));
                        break;
                    case R.id.actionFeedBack:
                        MobclickAgent.onEvent(context, "home_set_feedback_click");
                        AppSP.putBoolean("isClickFeedBack", true);
                        Intent action = new Intent();
                        action.setAction(Intent.ACTION_VIEW);
                        action.setData(Uri.parse("https://jinshuju.net/f/FEEDBACK_FORM_ID"));
                        // The feedback form opens through a browser chooser only when some
                        // activity can handle the VIEW intent, avoiding ActivityNotFoundException;
                        // the flag is saved even when nothing opens.
                        if (action.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(Intent.createChooser(action, "请选择浏览器"));
                        }
                        break;
                    case R.id.actionAbout:
                        context.startActivity(new Intent(context, AboutActivity.class));
                        break;
                    default:
                        break;
                }
                // Every click closes the menu, including those with no case above.
                window.dismiss();
            }
        };
        actionSelect.setOnClickListener(onClickListener);
        actionImport.setOnClickListener(onClickListener);
        actionShowCover.setOnClickListener(onClickListener);
        actionShowList.setOnClickListener(onClickListener);
        actionRemoteFile.setOnClickListener(onClickListener);
        actionSettings.setOnClickListener(onClickListener);
        actionHelp.setOnClickListener(onClickListener);
        actionAbout.setOnClickListener(onClickListener);
        actionFeedBack.setOnClickListener(onClickListener);
    }

    /**
     * 按功能编号打开对应页面
     */
    public static void openFeature(Context context, int active) {
        // Maps a feature number to a screen in two independent blocks: 4 to 14 need storage
        // permission, 1 to 3 need camera permission; other numbers, or a missing permission, open
        // nothing. For 9, FormatConvertActivity opens with type = R.string.ofd_to_pdf. context is
        // cast to Activity on every call, even for storage features.
        if (PermissionUtils.hasStoragePermission(context)) {
            if (active == 4) {
                startImport(context);
            } else if (active == 5) {
                showAddMenu(context);
            } else if (active == 6) {
                context.startActivity(new Intent(context, NewTemplateActivity.class));
            } else if (active == 7) {
                context.startActivity(new Intent(context, RemoteOfdFileActivity.class));
            }else if (active == 8) {
                Intent intent = new Intent(context, ImageSelectorActivity.class);
                context.startActivity(intent);
            }else if (active == 9) {
                Intent intent = new Intent(context, FormatConvertActivity.class);
                // The type extra carries the string resource ID, an int; entries 9, 10, 11, 12 and
                // 14 differ only in this value.
                intent.putExtra("type",R.string.ofd_to_pdf);
                context.startActivity(intent);
            }else if (active == 10) {
                Intent intent = new Intent(context, FormatConvertActivity.class);
                intent.putExtra("type",R.string.ofd_to_pic);
                context.startActivity(intent);
            }else if (active == 11) {
                Intent intent = new Intent(context, FormatConvertActivity.class);
                intent.putExtra("type",R.string.pdf_to_ofd);
                context.startActivity(intent);
            }else if (active == 12) {
                Intent intent = new Intent(context, FormatConvertActivity.class);
                intent.putExtra("type",R.string.pdf_to_pic);
                context.startActivity(intent);
            }else if (active == 13) {
                Intent intent = new Intent(context, FileMergeSelectActivity.class);
                context.startActivity(intent);
            }else if (active == 14) {
                Intent intent = new Intent(context, FormatConvertActivity.class);
                intent.putExtra("type",R.string.file_extract);
                context.startActivity(intent);
            }
        }

        Activity activity = (Activity) context;
        if (PermissionUtils.hasCameraPermission(activity)) {
            if(active == 1){
                Intent intent = new Intent(context, CaptureActivity.class);
                context.startActivity(intent);
            }else if(active == 2){
                Intent intent = new Intent(context, CameraActivity.class);
                // The camera screen writes to the file from FileUtil.getPicFile and returns to the
                // activity's onActivityResult with request code 131.
                intent.putExtra("outputFilePath", FileUtil.getPicFile(context).getAbsolutePath());
                intent.putExtra("contentType", "general");
                activity.startActivityForResult(intent, 131);
            }else if(active == 3){
                Intent intent = new Intent(context, PhotographOFDActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Does nothing when hasStoragePermission is true; otherwise requests storage permission with
     * code 10001, passing the int activity on, and the answer returns through onPermissionResult.
     */
    public static void requestStoragePermission(Context context,int activity,boolean hasStoragePermission){
        if(hasStoragePermission){
            return;
        }else {
            PermissionUtils.requestStoragePermissionThen((Activity) context,10001,activity);
        }
    }

    /**
     * When requestCameraPermission returns true the feature opens at once; otherwise the request
     * goes out with code 10002, and onPermissionResult calls this method again once all results
     * are granted.
     */
    public static void openFeatureWithPermission(Context context, int active){
        if (PermissionUtils.requestCameraPermission((Activity) context,10002,active)) {
            openFeature(context, active);
        }
    }

    /**
     * 快速转换名称弹窗
     */
    public static void showConvertNameDialog(Context context,File file,boolean isPDF){
        // Asks for a file name, prefilled with file's name minus its last extension, and converts
        // file to PDF or OFD under it. Any click closes the dialog, even after the empty-name
        // toast; a non-empty name starts a wait dialog and convertDocument, so context must be an
        // AppCompatActivity.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.convert_pdf_name_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        dialog.show();
        TextView dialog_confirm = view.findViewById(R.id.dialog_confirm);
        EditText dialog_content = view.findViewById(R.id.dialog_content);
        if(file != null){
            // Requires a dot in the name: "bill.ofd" prefills "bill", while a name without a dot
            // makes substring throw.
            String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));
            dialog_content.setText(fileName);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(final View v) {
                if (v.getId() == R.id.dialog_confirm) {
                    // Surrounding spaces are removed first, so "  bill  " becomes "bill" and a
                    // name of only spaces counts as empty.
                    String fileName = dialog_content.getText().toString().trim();
                    if(TextUtils.isEmpty(fileName)){
                        ToastUtil.customShow("文件名不能为空！");
                    }else{
                        WaitDialog waitDialog = new WaitDialog();
                        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                        waitDialog.show(fragmentManager, "HintDialog");
                        convertDocument((Activity) context, waitDialog, file, fileName, isPDF);
                    }
                }
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.dialog_cancel).setOnClickListener(onClickListener);
        dialog_confirm.setOnClickListener(onClickListener);
    }

    /**
     * Posts a version query only when the network check passes, with headers and params taken from
     * ReaderConstants. When the response says an update exists, the persisted counter
     * update_number is read and incremented, and the dialog appears only while the value read was
     * below 2: read 0 shows and stores 1, read 1 shows and stores 2, read 2 stores 3 with no
     * dialog. Errors and empty responses are ignored, and the counter is never reset here.
     */
    public static void checkUpdate(Context context) {
        if (NetworkUtils.netWorkJudge()) {
            OkGo.<VersionUpdateInfo>post(ReaderConstants.server("https://update.vendor.example/client/api/version/update"))
                    .headers("uid", ReaderConstants.USER_ID)
                    .headers("token", ReaderConstants.ACCOUNT_NAME)
                    .params("version", ReaderConstants.PHONE_NUMBER)
                    .params("versionType", ReaderConstants.OS_NAME)
                    .params("productName", ReaderConstants.DEVICE_TYPE)
                    .execute(new HttpCallback<VersionUpdateInfo>() {
                                           @Override
                                           public void onSuccess(Response<VersionUpdateInfo> response) {
                                               if (response == null || response.body() == null) {
                                                   return;
                                               }
                                               VersionUpdateInfo.DataBean bean = response.body().getData();
                                               if (bean != null && bean.isIsUpdate()) {
                                                   int update_number = AppSP.getInt("update_number");

                                                   AppSP.putInt("update_number",update_number+1);
                                                   if(update_number < 2){
                                                       AppUpdater.showUpdateDialog(context, bean.getVersion(), bean.getFileMD5(), bean.getFileSize(),
                                                               bean.getUpdateDesc(), bean.isIsForceUpdate(), bean.getOssPath());
                                                   }
                                               }
                                           }

                                           @Override
                                           public void onError(Response<VersionUpdateInfo> response) {

                                           }
                                       }
                    );
        }
    }


    /**
     * Shows message in the title view of a warn dialog; only the ok button is wired, and it
     * dismisses the dialog. Back and outside taps follow AlertDialog defaults, since setCancelable
     * is not called.
     */
    public static void showWarnDialog(Context context,String message){
        View view = LayoutInflater.from(context)
                .inflate(R.layout.warn_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        TextView viewById = (TextView) view.findViewById(R.id.title);
        // The text is set before show(), so the message appears together with the dialog.
        viewById.setText(message);
        dialog.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(final View v) {
                if (v.getId() == R.id.ok) {
                    dialog.dismiss();
                }
            }
        };
        view.findViewById(R.id.ok).setOnClickListener(onClickListener);
    }


}
