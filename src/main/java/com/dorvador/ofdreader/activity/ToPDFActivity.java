/*
 * Shows the result page after a document or image export, picking its texts from the intent
 * extras, and routes the share, open, back and accomplish buttons. initView reads the fields that
 * parseArgumentsFromIntent fills, so it must run after it. onClick then reads the labels initView
 * set to choose between the document action and the image action. Image mode leaves outputFile
 * null and document mode leaves type empty, so the two modes are kept apart only by those labels.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.ShareHelper;

import java.io.File;

/**
 * 可以用于： 转换pdf、合并、提取
 */
public class ToPDFActivity extends BaseActivity {

    @BindView(R.id.fileName)
    TextView fileName;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.succeed)
    TextView succeed;
    @BindView(R.id.prompt)
    TextView prompt;
    @BindView(R.id.shareFile)
    TextView shareFile;
    @BindView(R.id.openFile)
    TextView openFile;

    /**
     * Path of the produced document; read only in document mode, where initView turns it into
     * outputFile.
     */
    private String filePath;
    private File outputFile;
    private Uri shareUri;
    private String type;
    /**
     * Both flags default to false when the extra is absent. merge is tested before extract, so if
     * both are true the page shows the merge texts.
     */
    private Boolean merge;
    private Boolean extract;

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        super.parseArgumentsFromIntent(intent);
        this.filePath = getIntent().getStringExtra("filePath");
        this.type = getIntent().getStringExtra("type");
        this.merge = getIntent().getBooleanExtra("Merge", false);
        this.extract = getIntent().getBooleanExtra("Extract", false);
        // shareUri stays null unless the uri extra holds a non-empty file path; it is what image
        // sharing sends.
        String url = getIntent().getStringExtra("uri");
        if(!TextUtils.isEmpty(url)){
            shareUri = Uri.fromFile(new File(url));
        }
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle bundle) {
        // A non-empty type means an image export. 长图 keeps the share button; any other value
        // counts as multiple images and hides it.
        if (!TextUtils.isEmpty(type)) {
            if ("长图".equals(type)) {
                title.setText("输出长图");
            } else {
                title.setText("输出多图");
                shareFile.setVisibility(View.GONE);
            }
            succeed.setText("已保存到系统相册");
            fileName.setVisibility(View.GONE);
            prompt.setVisibility(View.GONE);
            shareFile.setText("分享图片");
            openFile.setText("打开相册查看");
        } else {
            outputFile = new File(filePath);
            fileName.setText(outputFile.getName());
            if (merge) {
                title.setText("合并文档");
                succeed.setText("合并成功");
                prompt.setText("合并文档已自动保存到 “最新列表”");
            } else if (extract) {
                title.setText("提取文档");
                succeed.setText("提取成功");
                prompt.setText("提取文档已自动保存到 “最新列表”");
            } else {
                // A plain conversion is titled by the output name: a name FileUtil.isOfdPath
                // accepts gets the OFD title, any other gets the PDF title.
                if(FileUtil.isOfdPath(outputFile.getName())){
                    title.setText("转换为OFD");
                }else{
                    title.setText("转换为PDF");
                }
            }
        }
        // Registers this page through OfdReaderApplication.addFirstActivity; back, accomplish and
        // the open actions close pages with finishFirstActivities rather than only finishing this
        // one.
        OfdReaderApplication.addFirstActivity(new ActivityModel(this, true));
    }


    @Override
    public void initListeners() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_to_pdf;
    }

    @OnClick({R.id.shareFile, R.id.back, R.id.openFile, R.id.accomplish})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.accomplish:
                OfdReaderApplication.finishFirstActivities();
                break;
            case R.id.shareFile:
                // The label decides the action: 分享文档 shares outputFile, while the 分享图片 label set
                // in image mode shares shareUri, since outputFile is null there.
                if ("分享文档".equals(shareFile.getText().toString())) {
                    ShareHelper.shareFile(this, outputFile);
                } else {
                    ShareHelper.shareImage(this, shareUri);
                }
                break;
            case R.id.openFile:
                // Same label test as sharing: the 打开相册查看 label from image mode keeps control out
                // of this branch, which needs a non-null outputFile.
                if ("打开文档".equals(openFile.getText().toString())) {
                    if(outputFile.exists()){
                        // When OfdUtils.isFlagEnabled reports the flag for this path, a dialog is
                        // shown instead of opening the file directly.
                        if(OfdUtils.isFlagEnabled(outputFile.getAbsolutePath())){
                            OfdUtils.showUnsavedDialog(this, outputFile.getAbsolutePath(),"转换PDF");
                        }else{
                            // 打开输出的ofd文件
                            OfdReaderApplication.finishFirstActivities();
                            Intent intent = new Intent(ToPDFActivity.this, OfdActivity.class);
                            intent.putExtra("OFD_FILE", outputFile);
                            intent.putExtra("tmp_file", false);
                            intent.putExtra("OFD_SOURCE", "转换PDF");
                            startActivity(intent);
                        }
                    }else{
                        ToastUtil.customShow("打开失败");
                    }
                } else {
                    // 打开相册APP
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_APP_GALLERY);
                    startActivity(intent);
                    //关闭所有上级页面
                    OfdReaderApplication.finishFirstActivities();
                }
                // Reached after every openFile outcome, including the failure toast, so this page
                // always closes on that button.
                finish();
                break;
        }
    }

}
