/*
 * Lists each signature verification result of a document in a dialog. initView shows a wait dialog
 * and starts a background thread. For each signature, the thread collects every verification
 * result except unknown results with the message "Bad signature data", and adds each kept result
 * and its signature to two parallel lists. The thread then sends a message to ResultHandler. The
 * handler closes the wait dialog and either fills the list through SignatureListAdapter or shows
 * the empty text.
 */
package com.dorvador.ofdreader.dialog;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.SignatureListAdapter;
import com.dorvador.ofdreader.util.ThemeHelper;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.VerifyInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SealInfoListDialog extends BaseDialogFragment {

    @BindView(R.id.sealList)
    ListView mSealList;

    @BindView(R.id.empty)
    TextView empty;

    @BindView(R.id.status_bar_bg)
    View statusBg;

    private WaitDialog waitDialog;
    private ResultHandler handler;
    /**
     * Parallel lists: entry i of signatures is the signature that produced entry i of verifyInfos,
     * so a signature with two kept results appears twice.
     */
    private List<OFDSignature> signatures = new ArrayList<>();
    private List<VerifyInfo> verifyInfos = new ArrayList<>();
    private Document document;

    /**
     * A null document leaves both lists empty, so the empty text is shown.
     */
    public SealInfoListDialog(Document document) {
        this.document = document;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_seal_info_list;
    }

    @Override
    protected void initView() {

        // Created with setBlockBackKey(true) and dismissed by ResultHandler once the results
        // arrive.
        waitDialog = new WaitDialog();
        waitDialog.setBlockBackKey(true);
        waitDialog.show(getFragmentManager(), "HintDialog");
        statusBg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DeviceUtils.getStatusBarHeight(getActivity())));
        ThemeHelper.getInstance(this.getContext()).applyBackground(statusBg, R.attr.appBarBackground);

        // Created before the thread starts so the thread's final message has a handler to go to.
        // It holds the dialog only through a weak reference.
        handler = new ResultHandler(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != document) {
                    // 一个签章可能有多个校验结果，每个结果单独列出
                    List<OFDSignature> signaturesInfo = document.getSignaturesInfo();
                    // Each non-null signature is verified by its own getSignatureId value; null
                    // entries are skipped.
                    for (int index = 0; index < signaturesInfo.size(); index++) {
                        OFDSignature ofdSignature = signaturesInfo.get(index);
                        if (ofdSignature != null) {
                            List<VerifyInfo> verifies = document.signatureVerify(0, ofdSignature.getSignatureId());
                            // 跳过结果为未知且信息为 "Bad signature data" 的校验项
                            for (VerifyInfo info : verifies) {
                                // For example, a signature whose results have statuses 0 and 2,
                                // with the second result's message "Bad signature data",
                                // contributes one row.
                                if (2 == info.isSuccess() && "Bad signature data".equals(info.getMessage())) {
                                    continue;
                                }
                                // Both lists grow together so their indexes stay aligned for the
                                // adapter.
                                verifyInfos.add(info);
                                signatures.add(ofdSignature);
                            }
                        }
                    }
                }
                // Sent after the loop even when nothing was collected, so the empty case also
                // dismisses the wait dialog.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }


    /**
     * The weak reference keeps a pending message from holding on to the dialog. If the dialog has
     * been collected, the message is ignored.
     */
    public static class ResultHandler extends Handler {
        final WeakReference<SealInfoListDialog> dialogRef;

        public ResultHandler(SealInfoListDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SealInfoListDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            if (dialog.waitDialog != null) {
                dialog.waitDialog.dismiss();
            }

            // A non-empty result shows the list and hides the empty text. If updateListVisibility
            // reports that the views are unbound, no adapter is created.
            if (dialog.signatures != null && dialog.signatures.size() > 0) {
                if (dialog.updateListVisibility(View.GONE, View.VISIBLE)) return;
                SignatureListAdapter adapter = new SignatureListAdapter(dialog.getContext(), dialog.document, dialog.verifyInfos, dialog.signatures);
                dialog.mSealList.setAdapter(adapter);

            } else {
                dialog.updateListVisibility(View.VISIBLE, View.GONE);
            }
        }
    }

    /**
     * Sets the visibility of the empty text and then of the list. It returns true, changing
     * nothing, when either bound view is null, for example after unbind.
     */
    public boolean updateListVisibility(int visibility, int visibility2) {
        if (null == empty || null == mSealList) {
            return true;
        }
        empty.setVisibility(visibility);
        mSealList.setVisibility(visibility2);
        return false;
    }

    @OnClick({R.id.back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // window is inherited from BaseDialogFragment; the RightAnimation style is applied each
        // time the dialog starts.
        window.setWindowAnimations(R.style.RightAnimation);
    }
}
