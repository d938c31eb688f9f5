/*
 * Lets the user pick a page style, colour, orientation, size, page count, output format and file
 * name. It then builds a new document by merging one bundled template file that many times.
 * initView starts a background thread that copies the template assets out, and createNewDocument
 * joins that thread before merging, so the copy has ended first. Launched with a PageManage extra,
 * the screen hides the format and name rows and hands the merged file back to its caller as a
 * result instead of opening it. Orientation and size are chosen in bottom popups, which write the
 * choice into the labels that createNewDocument later reads.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewTemplateActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.new_template)
    TextView newTemplate;
    @BindView(R.id.appbar)
    AppBarLayout appbar;

    @BindView(R.id.NewTemplateRadioGroup)
    RadioGroup NewTemplateRadioGroup;
    @BindView(R.id.blank)
    RadioButton blank;
    @BindView(R.id.transverse_line)
    RadioButton transverseLine;
    @BindView(R.id.grids)
    RadioButton grids;


    @BindView(R.id.PageColorRadioGroup)
    RadioGroup PageColorRadioGroup;
    @BindView(R.id.PageColorWhite)
    RadioButton PageColorWhite;
    @BindView(R.id.PageColorYellow)
    RadioButton PageColorYellow;
    @BindView(R.id.PageColorGray)
    RadioButton PageColorGray;

    @BindView(R.id.pageOrientation)
    TextView pageOrientation;

    @BindView(R.id.pageSize)
    TextView pageSize;
    @BindView(R.id.page)
    TextView page;
    @BindView(R.id.reducePage)
    Button reducePage;
    @BindView(R.id.addPage)
    Button addPage;

    @BindView(R.id.PageFormat)
    LinearLayout PageFormat;

    @BindView(R.id.PageFormatRadioGroup)
    RadioGroup PageFormatRadioGroup;
    @BindView(R.id.fileNameLayout)
    LinearLayout fileNameLayout;
    @BindView(R.id.fileName)
    EditText mFileName;

    /**
     * Number of template copies to merge. The add and reduce buttons keep it between minPageCount
     * and maxPageCount and disable themselves at each end.
     */
    private int pageCount = 1;

    private int maxPageCount = 20;
    private int minPageCount = 1;
    /**
     * Assigned in createNewDocument before findAssetTemplatePath runs, which prefixes its result
     * with this value.
     */
    private String savePath;
    // copies the templates out of the assets; the merge waits for it
    private Thread copyThread;

    @Override
    public void initView(Bundle savedInstanceState) {
        // From Lollipop on, the status bar is styled and the app bar gets top padding equal to the
        // status bar height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            OfdUtils.setStatusBarStyle(this, true, 0);
            appbar.setPadding(0, (int) DeviceUtils.getStatusBarHeight(this), 0, 0);
        }
        AppTools.hideSoftInput(mFileName);
        // An empty StateListDrawable hides the radio circle. The style buttons show their choice
        // through the top compound drawable set in applyPageColorDrawables instead.
        blank.setButtonDrawable(new StateListDrawable());
        transverseLine.setButtonDrawable(new StateListDrawable());
        grids.setButtonDrawable(new StateListDrawable());
        PageColorWhite.setButtonDrawable(new StateListDrawable());
        PageColorYellow.setButtonDrawable(new StateListDrawable());
        PageColorGray.setButtonDrawable(new StateListDrawable());
        // PageManage mode hides the format and file-name rows, relabels the title and action, and
        // takes the page size from the caller's PageSize extra.
        if(getIntent().getStringExtra("PageManage") != null){
            PageFormat.setVisibility(View.GONE);
            fileNameLayout.setVisibility(View.GONE);
            title.setText("添加页面");
            newTemplate.setText("添加");
            pageSize.setText(getIntent().getStringExtra("PageSize"));
        }
        //将assets下复制到本地
        copyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are only printed, so the join in createNewDocument returns normally
                    // either way.
                    FileUtil.copyAssetsDir(NewTemplateActivity.this, "转ofd", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        copyThread.start();
        // The controls start at one page, and reduce is disabled because pageCount equals
        // minPageCount.
        page.setText("" + pageCount);
        reducePage.setEnabled(false);
        addPage.setEnabled(true);
        // The default name is a compact timestamp, so the name field is never empty at start.
        mFileName.setText(OfdUtils.nowCompactTimestamp());
        PageColorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's tag, not its label, names the colour that selects the
                // preview set.
                RadioButton radioButton = (RadioButton) findViewById(PageColorRadioGroup.getCheckedRadioButtonId());
                String page_color = radioButton.getTag().toString();
                applyPageColorDrawables(page_color);
            }
        });
    }

    /**
     * Picks the preview images for the three style buttons in the given colour. setBounds is
     * required because setCompoundDrawables draws with each drawable's current bounds. A tag
     * matching none of the three colours leaves the current previews unchanged.
     */
    private void applyPageColorDrawables(String pageColor) {
        Drawable blankDrawable = null;
        Drawable transverseDrawable = null;
        Drawable gridsDrawable = null;
        if ("白色".equalsIgnoreCase(pageColor)) {
            blankDrawable = getResources().getDrawable(R.drawable.new_template_blank);
            blankDrawable.setBounds(0, 0, blankDrawable.getMinimumWidth(), blankDrawable.getMinimumHeight());
            transverseDrawable = getResources().getDrawable(R.drawable.new_template_transverse_line);
            transverseDrawable.setBounds(0, 0, transverseDrawable.getMinimumWidth(), transverseDrawable.getMinimumHeight());
            gridsDrawable = getResources().getDrawable(R.drawable.new_template_grids);
            gridsDrawable.setBounds(0, 0, gridsDrawable.getMinimumWidth(), gridsDrawable.getMinimumHeight());
        } else if ("黄色".equalsIgnoreCase(pageColor)) {
            blankDrawable = getResources().getDrawable(R.drawable.new_template_blank_yellow);
            blankDrawable.setBounds(0, 0, blankDrawable.getMinimumWidth(), blankDrawable.getMinimumHeight());
            transverseDrawable = getResources().getDrawable(R.drawable.new_template_transverse_line_yellow);
            transverseDrawable.setBounds(0, 0, transverseDrawable.getMinimumWidth(), transverseDrawable.getMinimumHeight());
            gridsDrawable = getResources().getDrawable(R.drawable.new_template_grids_yellow);
            gridsDrawable.setBounds(0, 0, gridsDrawable.getMinimumWidth(), gridsDrawable.getMinimumHeight());
        } else if ("黑色".equalsIgnoreCase(pageColor)) {
            blankDrawable = getResources().getDrawable(R.drawable.new_template_blank_gray);
            blankDrawable.setBounds(0, 0, blankDrawable.getMinimumWidth(), blankDrawable.getMinimumHeight());
            transverseDrawable = getResources().getDrawable(R.drawable.new_template_transverse_line_gray);
            transverseDrawable.setBounds(0, 0, transverseDrawable.getMinimumWidth(), transverseDrawable.getMinimumHeight());
            gridsDrawable = getResources().getDrawable(R.drawable.new_template_grids_gray);
            gridsDrawable.setBounds(0, 0, gridsDrawable.getMinimumWidth(), gridsDrawable.getMinimumHeight());
        }
        if (blankDrawable != null) {
            blank.setCompoundDrawables(null, blankDrawable, null, null);
            transverseLine.setCompoundDrawables(null, transverseDrawable, null, null);
            grids.setCompoundDrawables(null, gridsDrawable, null, null);
        }
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_new_template;
    }

    @OnClick({R.id.pageOrientation, R.id.pageSize,  R.id.addPage, R.id.reducePage, R.id.new_template,R.id.back})
    public void onClick(View view) {
        // Every click first closes the soft keyboard.
        AppTools.hideSoftInput(mFileName);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.pageOrientation:
                // When the guard reports this id as suppressed, the click is ignored. The add and
                // reduce buttons are not guarded.
                if(MethodCallGuard.isSuppressed(R.id.pageOrientation)){
                    return;
                }
                showPageOrientationPopup();
                break;
            case R.id.pageSize:
                if(MethodCallGuard.isSuppressed(R.id.pageSize)){
                    return;
                }
                showPageSizePopup();
                break;
            case R.id.reducePage:
                // This button is enabled only above minPageCount, so the count cannot drop below
                // one. For example, 2 becomes 1 and the button disables itself.
                pageCount--;
                page.setText("" + pageCount);
                if (pageCount == minPageCount) {
                    reducePage.setEnabled(false);
                } else {
                    reducePage.setEnabled(true);
                }
                addPage.setEnabled(true);
                break;
            case R.id.addPage:
                // Mirror of reduce: 19 becomes 20, which equals maxPageCount, so add disables
                // itself and reduce is re-enabled.
                pageCount++;
                page.setText("" + pageCount);
                if (pageCount == maxPageCount) {
                    addPage.setEnabled(false);
                } else {
                    addPage.setEnabled(true);
                }
                reducePage.setEnabled(true);
                break;
            case R.id.new_template:
                if(MethodCallGuard.isSuppressed(R.id.new_template)){
                    return;
                }
                createNewDocument();
                break;

        }
    }

    /**
     * Validates the name, builds the template name from the current choices, and merges pageCount
     * copies of that template into the new file. Each failure shows a toast and returns without
     * finishing the screen.
     */
    private void createNewDocument() {

        String fileName = mFileName.getText().toString().trim();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.customShow("请输入文件名");
            return;
        }
        // A true result from isValidFileName rejects the name.
        if (FileUtil.isValidFileName(fileName)) {
            ToastUtil.customShow("输入非法字符，请重新输入");
            return;
        }
        // The folder under the app-specific external files directory is created on first use.
        savePath = getExternalFilesDir(null).getAbsolutePath() + "/newTemplate/";
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The clash check looks for the name with the chosen format's extension.
        if (FileUtil.fileExistsIn(savePath + File.separator, fileName + "." + ((RadioButton) findViewById(PageFormatRadioGroup.getCheckedRadioButtonId())).getTag())) {
            ToastUtil.customShow("该文档名称已存在，请重新输入");
            return;
        }

        RadioButton radioButton = (RadioButton) findViewById(NewTemplateRadioGroup.getCheckedRadioButtonId());
        // Style comes from the button's visible text and colour from its tag, so the template name
        // depends on both the labels and the tags in the layout.
        String page_style = radioButton.getText().toString();
        radioButton = (RadioButton) findViewById(PageColorRadioGroup.getCheckedRadioButtonId());
        String page_color = radioButton.getTag().toString();


        String page_orientation = pageOrientation.getText().toString();
        String page_size = pageSize.getText().toString();
        int page_count = pageCount;
        // For example, style S, size A4, colour C and orientation O give 'S-A4-C-O.ofd'. That name
        // is looked up in the asset folder '转ofd/S-C'.
        String filePath = page_style + "-" + page_size + "-" + page_color + "-" + page_orientation + ".ofd";

        // Null when no asset of that exact name exists, which rejects any combination that has no
        // template.
        String path = findAssetTemplatePath("转ofd/" + page_style + "-" + page_color, filePath);

        if (path == null) {
            ToastUtil.customShow("新建失败");
            return;
        }
        List<String> pathList = new ArrayList<>();

        // The same path is repeated pageCount times, so a count of 3 merges the one template three
        // times.
        for (int i = 0; i < page_count; i++) {
            pathList.add(path);
        }

        radioButton = (RadioButton) findViewById(PageFormatRadioGroup.getCheckedRadioButtonId());
        // The format tag supplies both the file extension and the format passed to the merge.
        String page_Format = radioButton.getTag().toString();

        File newFile = new File(file, fileName + "." + page_Format);

        // The templates must be fully copied before they are merged.
        try {
            // join runs on the UI thread, so the screen waits here until the copy thread ends.
            copyThread.join();
        } catch (InterruptedException e) {
            // An interrupted wait is only printed, and the merge goes ahead.
            e.printStackTrace();
        }
        if (Document.mergeDocumentToFile(pathList, newFile.getAbsolutePath(),page_Format)) {

            // In PageManage mode, the caller receives the new file's path as RESULT_OK data
            // instead of the file being opened.
            if (getIntent().getStringExtra("PageManage") != null) {
                Intent intent = new Intent();
                intent.putExtra("filePath", newFile.getAbsolutePath());
                setResult(RESULT_OK, intent);

            } else {
                // Otherwise, depending on OfdUtils.isFlagEnabled for the new path, either a dialog
                // is shown or OfdActivity is started on the file with tmp_file set to false.
                if (OfdUtils.isFlagEnabled(newFile.getAbsolutePath())) {
                    OfdUtils.showUnsavedDialog(NewTemplateActivity.this, newFile.getAbsolutePath(), "");
                } else {
                    Intent intent = new Intent(NewTemplateActivity.this, OfdActivity.class);
                    intent.putExtra("OFD_FILE", newFile);
                    intent.putExtra("tmp_file", false);
                    startActivity(intent);
                }
            }
            // Finishes in both branches once the merge has succeeded.
            finish();

        } else {
            ToastUtil.customShow("新建失败");
        }


    }

    /**
     * Bottom popup for orientation. The window is dimmed to half opacity while it shows and
     * restored by the dismiss listener, whether the popup closes by a choice or otherwise.
     */
    private void showPageOrientationPopup() {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.page_orientatio_popup, null);
        final PopupWindow popup = new PopupWindow(popupView);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popup.setBackgroundDrawable(dw);
        OfdUtils.setWindowAlpha(0.5f, this);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.pop_bottom_style);

        popup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        final RadioGroup radioGroup;
        radioGroup = popupView.findViewById(R.id.radioGroup);
        RadioButton vertical;
        vertical = popupView.findViewById(R.id.vertical);
        RadioButton horizontal;
        horizontal = popupView.findViewById(R.id.horizontal);
        vertical.setButtonDrawable(new StateListDrawable());
        horizontal.setButtonDrawable(new StateListDrawable());
        // The current label is checked before the listener is attached, so preselecting neither
        // fires it nor closes the popup. Any label other than the vertical one selects horizontal.
        if ("纵向".equals(pageOrientation.getText().toString())) {
            vertical.setChecked(true);
        } else {
            horizontal.setChecked(true);
        }
        // Bottom padding keeps the options clear of a visible navigation bar.
        if (DeviceUtils.isShowNavBar(this)) {
            radioGroup.setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(this));
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Copies the chosen button's text into the label, which createNewDocument reads
                // back as the orientation.
                RadioButton radioButton = popupView.findViewById(radioGroup.getCheckedRadioButtonId());
                pageOrientation.setText(radioButton.getText());
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1.0f, NewTemplateActivity.this);
            }
        });
    }

    /**
     * Same pattern as the orientation popup, for the five paper sizes.
     */
    private void showPageSizePopup() {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.page_size_popup, null);
        final PopupWindow popup = new PopupWindow(popupView);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setClippingEnabled(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popup.setBackgroundDrawable(dw);
        OfdUtils.setWindowAlpha(0.5f, this);
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(R.style.pop_bottom_style);

        popup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        final RadioGroup radioGroup;
        radioGroup = popupView.findViewById(R.id.radioGroup);
        RadioButton A3;
        A3 = popupView.findViewById(R.id.A3);
        RadioButton A4;
        A4 = popupView.findViewById(R.id.A4);
        RadioButton A5;
        A5 = popupView.findViewById(R.id.A5);
        RadioButton B4;
        B4 = popupView.findViewById(R.id.B4);
        RadioButton B5;
        B5 = popupView.findViewById(R.id.B5);
        A3.setButtonDrawable(new StateListDrawable());
        A4.setButtonDrawable(new StateListDrawable());
        A5.setButtonDrawable(new StateListDrawable());
        B4.setButtonDrawable(new StateListDrawable());
        B5.setButtonDrawable(new StateListDrawable());
        // A label matching none of the five leaves every button unchecked. Any pick is then still
        // a change and fires the listener.
        if ("A3".equals(pageSize.getText().toString())) {
            A3.setChecked(true);
        } else if ("A4".equals(pageSize.getText().toString())) {
            A4.setChecked(true);
        } else if ("A5".equals(pageSize.getText().toString())) {
            A5.setChecked(true);
        } else if ("B4".equals(pageSize.getText().toString())) {
            B4.setChecked(true);
        } else if ("B5".equals(pageSize.getText().toString())) {
            B5.setChecked(true);
        }
        if (DeviceUtils.isShowNavBar(this)) {
            radioGroup.setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(this));
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = popupView.findViewById(radioGroup.getCheckedRadioButtonId());
                // The button text becomes the size label, and so becomes part of the template file
                // name.
                pageSize.setText(radioButton.getText());
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                OfdUtils.setWindowAlpha(1.0f, NewTemplateActivity.this);
            }
        });
    }

    /**
     * Searches the asset folder at path for an entry equal to fileName and returns savePath
     * followed by path and that name. It checks only the asset listing, not whether a local file
     * exists at the returned path. It returns null when the folder is empty, missing or
     * unreadable, or has no such entry.
     */
    private String findAssetTemplatePath(String path, String fileName) {
        AssetManager assetManager = getAssets();
        try {
            String[] namelist;
            namelist = assetManager.list(path);

            if (namelist != null && namelist.length > 0) {
                for (int i = 0; i < namelist.length; i++) {
                    String file = namelist[i];
                    file = path + "/" + file;
                    if (fileName.equals(namelist[i])) {
                        // For example, savePath '.../newTemplate/' and entry 'S-A4-C-O.ofd' in
                        // '转ofd/S-C' give '.../newTemplate/转ofd/S-C/S-A4-C-O.ofd'.
                        return savePath + file;
                    }
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public void O() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
