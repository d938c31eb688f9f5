/*
 * Presents a bottom sheet of document actions and passes each tap to a MoreDialogListener, which
 * does the actual work. In onCreateView, six flags given to the constructor decide which entries
 * are shown, hidden or enabled and how two labels read; the no-argument constructor leaves all six
 * false. The listener must be set through setListener before the user taps, because each action
 * does nothing while it is null. onResume places the window at the bottom at full width with the
 * dialog_bottom_anim animation.
 */
package com.dorvador.ofdreader.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;
import com.umeng.analytics.MobclickAgent;

public class MoreDialog extends DialogFragment {
    @BindView(R.id.btn_print)
    TextView btn_print;
    @BindView(R.id.btn_toPDF)
    TextView btn_toPDF;
    @BindView(R.id.toPdfLayout)
    LinearLayout toPdfLayout;
    @BindView(R.id.toPicLayout)
    LinearLayout toPicLayout;
    @BindView(R.id.moveINLayout)
    LinearLayout moveINLayout;
    @BindView(R.id.examineINLayout)
    LinearLayout examineINLayout;
    @BindView(R.id.btn_merge)
    TextView btn_merge;
    @BindView(R.id.btn_extract)
    TextView btn_extract;
    @BindView(R.id.btn_pageManage)
    TextView btn_pageManage;
    @BindView(R.id.btn_bookmark)
    CheckBox btn_bookmark;
    /**
     * Chooses the conversion label and the analytics event name. When true, it also disables
     * bookmarking and hides page management.
     */
    private boolean isOfd;
    private boolean canPrint;
    /**
     * When true, exactly one of the move-in and examine-in layouts is shown, chosen by moveMode.
     * When false, neither layout's visibility is changed.
     */
    private boolean showMoveOrExamine;
    private boolean moveMode;
    /**
     * When true, hides the conversion, merge, extract and page management entries whatever the
     * other flags are.
     */
    private boolean readOnly;
    private boolean bookmarked;//书签按钮初始状态
    /**
     * Receives every action tap; this class never sets it, only the host through setListener.
     */
    private MoreDialogListener listener;


    public MoreDialog() {
    }

    public MoreDialog(boolean canPrint, boolean isOfd, boolean showMoveOrExamine,
                      boolean moveMode, boolean readOnly, boolean bookmarked) {
        this.canPrint = canPrint;
        this.isOfd = isOfd;
        this.showMoveOrExamine = showMoveOrExamine;
        this.moveMode = moveMode;
        this.readOnly = readOnly;
        this.bookmarked = bookmarked;
    }


    /**
     * Callbacks the host implements. Each runs at most once per tap, on the main thread and
     * without arguments, so the host has to read any state it needs itself.
     */
    public interface MoreDialogListener {
        void onPrint();//打印

        void onToPdf();//格式转换

        void onVoice();//阅读

        void onToPic();//转换图片

        void onExtract();//内容提取

        void onMerge();//内容合并

        void onBookmark();//书签

        void onPageManage();//页面管理

        void onMoveIn();

        void onExamineIn();

        void onExportIn();

    }

    public void setListener(MoreDialogListener listener) {
        this.listener = listener;
    }


    @OnClick({R.id.btn_toPDF, R.id.btn_toPic, R.id.btn_voice, R.id.btn_extract, R.id.btn_merge,
            R.id.btn_print, R.id.btn_bookmark, R.id.btn_pageManage, R.id.btn_moveIN, R.id.btn_examineIN,
            R.id.btn_exportIN, R.id.dialog_close})
    public void onClick(View view) {
        // Actions only call the listener and none of them dismisses the sheet; closing is left to
        // the host or the close button.
        switch (view.getId()) {
            case R.id.btn_print:
                if (listener != null) {
                    listener.onPrint();
                }
                break;
            case R.id.btn_toPDF:
                if (listener != null) {
                    listener.onToPdf();
                    // The analytics event is sent after the listener call and only when a listener
                    // exists; isOfd decides which of the two event names is logged.
                    if (isOfd) {
                        MobclickAgent.onEvent(getActivity(), "tool_transfer_ofd_click");
                    }else{
                        MobclickAgent.onEvent(getActivity(), "tool_transfer_pdf_click");
                    }
                }
                break;
            case R.id.btn_voice:
                if (listener != null) {
                    listener.onVoice();
                }
                break;
            case R.id.btn_toPic:
                if (listener != null) {
                    listener.onToPic();
                }
                break;
            case R.id.btn_extract:
                if (listener != null) {
                    listener.onExtract();
                }
                break;
            case R.id.btn_merge:
                if (listener != null) {
                    listener.onMerge();
                }
                break;
            // Clicking the CheckBox toggles its checked state, but its label text is written only
            // in onCreateView.
            case R.id.btn_bookmark:
                if (listener != null) {
                    listener.onBookmark();
                }
                break;
            case R.id.btn_pageManage:
                if (listener != null) {
                    listener.onPageManage();
                }
                break;
            case R.id.btn_moveIN:
                if (listener != null) {
                    listener.onMoveIn();
                }
                break;
            case R.id.btn_examineIN:
                if (listener != null) {
                    listener.onExamineIn();
                }
                break;
            case R.id.btn_exportIN:
                if (listener != null) {
                    listener.onExportIn();
                }
                break;
            case R.id.dialog_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_theme);
        // Recreated by the system, the sheet has lost its flags and listener and closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_more, null);
        ButterKnife.bind(this, view);
        // The visibility rules run in order, so a later rule can hide what an earlier one kept;
        // page management is hidden both for OFD files and in read-only mode.
        if (!canPrint) {
            btn_print.setVisibility(View.GONE);
        }
        if(isOfd){
            btn_toPDF.setText("转换为OFD");
            btn_bookmark.setEnabled(false);
            btn_bookmark.setTextColor(Color.parseColor("#cccccc"));
            btn_pageManage.setVisibility(View.GONE);
        }else{
            btn_toPDF.setText("转换为PDF");
            btn_bookmark.setEnabled(true);
            btn_bookmark.setTextColor(Color.parseColor("#000000"));
            // The checked state comes from bookmarked and the label follows it: checked offers
            // removal, unchecked offers adding.
            btn_bookmark.setChecked(bookmarked);
            if(btn_bookmark.isChecked()){
                btn_bookmark.setText("删除书签");
            }else{
                btn_bookmark.setText("添加书签");
            }
        }

        if (showMoveOrExamine) {
            if (moveMode) {
                moveINLayout.setVisibility(View.VISIBLE);
                examineINLayout.setVisibility(View.GONE);
            } else {
                moveINLayout.setVisibility(View.GONE);
                examineINLayout.setVisibility(View.VISIBLE);
            }
        }

        if (readOnly) {
            toPdfLayout.setVisibility(View.GONE);
            toPicLayout.setVisibility(View.GONE);
            btn_merge.setVisibility(View.GONE);
            btn_extract.setVisibility(View.GONE);
            btn_pageManage.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These settings are applied again on every resume, once the dialog window exists.
        // WRAP_CONTENT lets the sheet's height follow the entries that are still visible.
        Window win = getDialog().getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹窗展示的动画
        win.setWindowAnimations(R.style.dialog_bottom_anim);

    }
}
