/*
 * Lists recently read documents that fit one conversion type and starts the chosen conversion. The
 * type is a string resource id from the intent's "type" extra, with ofd_to_pdf as the default.
 * ActivityHandler reads the type and builds the list in response to a message sent by initView.
 * Tapping an item opens it as a Document, then either asks for an output name and converts it on a
 * background thread, or opens the picture or extraction screen. For ofd_to_pdf, pdf_to_ofd and
 * file_merge, the list uses select mode and the next button sends the selected paths to
 * FileMergeActivity. hasResult lets a 3003 result keep its selection through the onResume that
 * follows.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.FormatConvertAdapter;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.SoftKeyboardResizer;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import androidx.annotation.Nullable;

/**
 * 格式转换
 */
public class FormatConvertActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;                     // 标题
    @BindView(R.id.local_document)
    TextView local_document;            // 本地文档
    @BindView(R.id.recycleView)
    RecyclerView recycleView;           // 文件列表
    @BindView(R.id.convertFile)
    TextView convertFile;               // 下一步
    @BindView(R.id.appbar)
    AppBarLayout appbar;

    /**
     * String resource id of the chosen conversion, such as R.string.ofd_to_pdf. The same id is
     * shown as the title text.
     */
    private int convertType;
    /**
     * Recent documents filtered for convertType and sorted newest first. ActivityHandler clears
     * and refills it.
     */
    private List<RecentlyReadDoc> fileList = new ArrayList<>();
    private FormatConvertAdapter adapter;
    private ActivityHandler handler;
    /**
     * Opened by handleSelectedFile and written out under a new name by convertAndSave.
     */
    private Document document;
    private boolean toPdf; //是否转为pdf
    /**
     * Set when onActivityResult applies a returned selection, so the next onResume keeps that
     * selection instead of clearing it.
     */
    boolean hasResult;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_format_convert;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //appbar 顶部留出状态栏高度
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        handler = new ActivityHandler(this);
        // The empty message makes ActivityHandler load the type and the list when the message is
        // handled on this thread's looper, after initView has returned.
        handler.sendEmptyMessage(0);
        OfdReaderApplication.addFourthActivity(new ActivityModel(this, true));
    }

    @Override
    public void onInitData() {

    }

    @Override
    protected void onInitPresenters() {
        SoftKeyboardResizer.assist(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers a result that arrives before the handler has built the adapter.
        if (requestCode == 3003 && resultCode == 3003) {
            if (adapter == null || convertFile == null) {
                return;
            }
            hasResult = true;
            adapter.clearSelection();
            adapter.selectPaths(data.getStringArrayListExtra("adapter"));
            updateConvertButton();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending load message so it does not run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onActivityResult before onResume, so after a returned result hasResult is
        // true and the selection survives. This branch then resets the flag. Any other resume with
        // an adapter clears the selection. Before the handler has run, the adapter is null and
        // only the flag is reset.
        if (adapter != null && !hasResult) {
            adapter.clearSelection();
            updateConvertButton();
        } else {
            hasResult = false;
        }
    }

    @OnClick({R.id.back, R.id.local_document, R.id.convertFile})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.local_document:
                Intent intent = new Intent(this, LocalDocActivity.class);
                intent.putExtra("type", convertType);
                startActivity(intent);
                break;
            case R.id.convertFile:
                if (adapter.getSelectedPaths().size() == 0)
                    return;
                Intent intent1 = new Intent(FormatConvertActivity.this, FileMergeActivity.class);
                intent1.putStringArrayListExtra("FileMergeSelect", adapter.getSelectedPaths());
                intent1.putExtra("type", convertType);
                // currentFile defaults to the first selected path. The two PDF/OFD conversion
                // types overwrite it with an empty string.
                intent1.putExtra("currentFile", adapter.getSelectedPaths().get(0));
                if (convertType == R.string.ofd_to_pdf || convertType == R.string.pdf_to_ofd) {
                    intent1.putExtra("currentFile", "");
                }
                startActivityForResult(intent1, 3003);
                break;
        }
    }

    /**
     * Opens the tapped file and branches on convertType. The PDF/OFD conversions record the target
     * format in toPdf and ask for a name. The picture types open ToPicActivity, and extraction
     * opens FileExtractActivity and closes this screen. Any other type only opens the document.
     */
    private void handleSelectedFile(String path) {
        try {
            // A file that fails to open is reported with a toast and ends this call.
            document = Document.open(new File(path), null);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.customShow("文件打开失败");
            return;
        }
        if (convertType == R.string.ofd_to_pdf) {
            toPdf = true;
            showPdfNameDialog(path);
        } else if (convertType == R.string.ofd_to_pic || convertType == R.string.pdf_to_pic) {
            Intent picIntent = new Intent(this, ToPicActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("OFD_FILE", new File(path));
            picIntent.putExtras(args);
            startActivity(picIntent);
            OfdReaderApplication.addFirstActivity(new ActivityModel(this, true));
        } else if (convertType == R.string.pdf_to_ofd) {
            toPdf = false;
            showPdfNameDialog(path);
        } else if (convertType == R.string.file_extract) {
            Intent ExtractIntent = new Intent(this, FileExtractActivity.class);
            Bundle args = new Bundle();
            args.putSerializable("OFD_FILE", new File(path));
            ExtractIntent.putExtras(args);
            startActivity(ExtractIntent);
            finish();
        }
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity alive. handleMessage returns early once the activity has been collected.
     */
    public static class ActivityHandler extends Handler {

        final WeakReference<FormatConvertActivity> activityRef;

        public ActivityHandler(FormatConvertActivity activity) {
            super();
            activityRef = new WeakReference<FormatConvertActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FormatConvertActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // ofd_to_pdf applies when the intent carries no type.
            activity.convertType = activity.getIntent().getIntExtra("type", R.string.ofd_to_pdf);
            activity.title.setText(activity.convertType);
            // 获取最近阅读的文件列表
            List<RecentlyReadDoc> list = new Select().from(RecentlyReadDoc.class).queryList();
            activity.fileList.clear();
            // OFD types keep only OFD files, PDF types keep only PDF files, and extraction and
            // merging keep everything. Types not listed here add nothing.
            for (RecentlyReadDoc doc : list) {
                if (activity.convertType == R.string.ofd_to_pdf || activity.convertType == R.string.ofd_to_pic) {
                    if (FileUtil.isOfdFile(new File(doc.getOfdDoc().getPath()))) {
                        activity.fileList.add(doc);
                    }
                } else if (activity.convertType == R.string.pdf_to_ofd || activity.convertType == R.string.pdf_to_pic) {
                    if (FileUtil.isPdfFile(new File(doc.getOfdDoc().getPath()))) {
                        activity.fileList.add(doc);
                    }
                } else if (activity.convertType == R.string.file_extract
                        || activity.convertType == R.string.file_merge) {
                    activity.fileList.add(doc);
                }
            }
            // Newest first, as in the merge picker. If the times cannot be read, the exception is
            // logged and the pair compares as equal.
            Collections.sort(activity.fileList, new Comparator<RecentlyReadDoc>() {
                @Override
                public int compare(RecentlyReadDoc o1, RecentlyReadDoc o2) {
                    try {
                        Date readTime1 = o1.getLastReadTime();
                        Date readTime2 = o2.getLastReadTime();
                        if (readTime1.getTime() > readTime2.getTime()) {
                            return -1;
                        } else if (readTime1.getTime() == readTime2.getTime()) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            activity.adapter = new FormatConvertAdapter(activity);
            activity.recycleView.setLayoutManager(new LinearLayoutManager(activity));
            activity.adapter.setData(activity.fileList);
            // Only these three types use multi-select with the next button, and file_merge also
            // hides the local document entry. Other types rely on item taps, which go to
            // handleSelectedFile.
            if (activity.convertType == R.string.ofd_to_pdf || activity.convertType == R.string.pdf_to_ofd
                    || activity.convertType == R.string.file_merge) {
                activity.convertFile.setVisibility(View.VISIBLE);
                activity.adapter.setSelectMode(true);
                if (activity.convertType == R.string.file_merge) {
                    activity.local_document.setVisibility(View.GONE);
                }
                activity.updateConvertButton();
            }
            activity.recycleView.setAdapter(activity.adapter);
            // A tap runs handleSelectedFile, while a check only refreshes the button's count and
            // state.
            activity.adapter.setOnConvertActionListener(new FormatConvertAdapter.OnConvertActionListener() {
                @Override
                public void onItemClick(String path, int pos) {
                    activity.handleSelectedFile(path);
                }

                @Override
                public void onItemCheck(String path, int pos) {
                    activity.updateConvertButton();
                }
            });
        }
    }

    /**
     * 更新转换按钮
     */
    private void updateConvertButton() {
        // With two selected paths the label reads 下一步（2）. Zero selected paths dim and disable the
        // button.
        convertFile.setText("下一步（" + adapter.getSelectedPaths().size() + "）");
        if (adapter.getSelectedPaths().size() == 0) {
            convertFile.setAlpha(0.5f);
            convertFile.setEnabled(false);
        } else {
            convertFile.setAlpha(1f);
            convertFile.setEnabled(true);
        }
    }

    /**
     * Shows a wait dialog, then on a new thread saves document into the app's external files
     * directory under thirdFile. The format is PDF when toPdf is set and OFD otherwise. The output
     * file comes from FileUtil.getUniqueFile, given that directory and the typed name plus ".pdf"
     * or ".ofd".
     */
    private void convertAndSave(String fileName) {
        WaitDialog waitDialog = new WaitDialog();
        waitDialog.show(getSupportFragmentManager(), "HintDialog");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String thirdFileDir = FormatConvertActivity.this.getExternalFilesDir(null).getAbsolutePath()
                        + "/thirdFile/";
                File dir = new File(thirdFileDir);
                // mkdirs creates thirdFile and any missing parents before the save.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                boolean isSuccess;
                File outFile;
                if (toPdf) {
                    outFile = FileUtil.getUniqueFile(thirdFileDir, fileName + ".pdf");
                    isSuccess = document.saveAs(outFile.getAbsolutePath(), "PDF");
                } else {
                    outFile = FileUtil.getUniqueFile(thirdFileDir, fileName + ".ofd");
                    isSuccess = document.saveAs(outFile.getAbsolutePath(), "OFD");
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                // The outcome is logged as an event whether or not the save worked.
                Event.Screen event = new Event.Screen("ConvertFileResult", "文件内",
                        new Event.Screen.ConvertFileResultEvent(isSuccess));
                FileUtil.logUpEvent(event.toString());
                if (isSuccess) {
                    Intent intent = new Intent(FormatConvertActivity.this, ToPDFActivity.class);
                    intent.putExtra("filePath", outFile.getAbsolutePath());
                    startActivity(intent);
                    // 保存到最近阅读列表
                    RecentlyReadDoc recentlyRead = new Select().from(RecentlyReadDoc.class).where(
                            RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(outFile.getAbsolutePath())).querySingle();
                    // A path already in the recent list only has its read time refreshed. A new
                    // path first gets an OfdDoc row saved, because the RecentlyReadDoc refers to
                    // it. That new entry takes its page count from the source document and starts
                    // with "0" read pages.
                    if (recentlyRead == null) {
                        OfdDoc doc = new OfdDoc();
                        doc.setPath(outFile.getAbsolutePath());
                        doc.setPageCount(0);
                        doc.save();
                        recentlyRead = new RecentlyReadDoc();
                        recentlyRead.setLastReadTime(new Date());
                        recentlyRead.setOfdDoc(doc);
                        recentlyRead.setPageCount(document.getPageCount());
                        recentlyRead.setReadPages("0");
                        recentlyRead.save();
                    } else {
                        recentlyRead.setLastReadTime(new Date());
                        recentlyRead.update();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.customShow("转换失败");
                        }
                    });
                }
                // This screen closes after either outcome.
                finish();
            }
        }).start();
    }

    private void showPdfNameDialog(String path) {
        View normalDialog = LayoutInflater.from(this).inflate(R.layout.convert_pdf_name_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(FormatConvertActivity.this)
                .setView(normalDialog)
                .create();

        dialog.show();
        TextView confirmView = (TextView) normalDialog.findViewById(R.id.dialog_confirm);
        final EditText contentEdit = (EditText) normalDialog.findViewById(R.id.dialog_content);

        File file = new File(path);
        // Prefills the name with the file name minus its last extension, so report.v2.ofd gives
        // report.v2.
        contentEdit.setText(file.getName().substring(0,file.getName().lastIndexOf(".")));

        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_confirm:
                        // A blank name shows a toast instead of converting. With no break, confirm
                        // falls through to default, so the dialog is dismissed after either
                        // button.
                        String fileName = contentEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(fileName)) {
                            ToastUtil.customShow("文件名不能为空！");
                        } else {
                            convertAndSave(fileName);
                        }
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        };
        // Cancel and confirm share one listener, which tells them apart by view id.
        normalDialog.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        confirmView.setOnClickListener(listener);
    }

}
