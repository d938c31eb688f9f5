/*
 * Connects an OFDView to the reader's annotation interface by registering one AnnotationAdapter2
 * whose three callbacks build the action menu for a selected annotation, show a signature
 * verification popup, and turn page touches into new text fields or stamps. The menu chosen
 * depends on the annotation's mode, on isAnnotationModelEditable, on whether voice reading has
 * started and on isSignOpen. Touch placement reads the pending text, pending form text and stamp
 * model that the owner sets through the three setters before the user taps. The stamp model is
 * cleared once a stamp is placed. Nothing takes effect until setupOperationView is called, and
 * dismissPopups closes the latest seal popup and details dialog.
 */
package com.dorvador.ofdreader.presenter;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.activity.CropImageActivity;
import com.dorvador.ofdreader.dialog.AnnotationSetDialog;
import com.dorvador.ofdreader.dialog.ColorDialog;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.dialog.SealInfoDialog;
import com.dorvador.ofdreader.dialog.StampDialog;
import com.dorvador.ofdreader.fragment.OfdFragment;
import com.dorvador.ofdreader.model.InsertTextTemp;
import com.dorvador.ofdreader.model.StampModel;
import com.dorvador.ofdreader.stamp.EditorUtils;
import com.dorvador.ofdreader.stamp.model.CriterionStamp;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.ShareHelper;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.models.OFDRectF;
import com.dorvador.ofdview.document.models.OFDSignature;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.widgets.OperateLayout;

import animation.AnnotationAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 标注处理器。为 ofdView 提供批注操作浮窗（{@link OperateLayout}）、签章信息弹窗
 * 以及批注触摸事件处理。
 */
public class AnnotationPresenter {

    /**
     * Supplies the child fragment manager for dialogs, receives the crop-image result and reports
     * through isBarsHidden whether the system bars should be hidden again after a dialog closes.
     */
    private OfdFragment fragment;
    private OFDView ofdView;
    /**
     * Taken from the view, and cast to Activity in several dialog callbacks, so the view must live
     * in an Activity or those casts throw ClassCastException.
     */
    private Context context;
    /**
     * Its started flag decides the mode 5 menu, and the two reading items start it in mode 1 or
     * mode 2.
     */
    private VoicePlaybackPresenter voiceHelper;

    // 批注相关状态
    private String pendingText;
    /**
     * Image path or form content for mode 29 touches; while it is null or empty, a mode 29 touch
     * goes to the default handler.
     */
    private String pendingFormText;
    /**
     * Must be set before a mode 28 touch, since that branch dereferences it without a null check.
     * It is set back to null after each stamp is placed or its dialog is cancelled, so one
     * setStampModel call places at most one stamp.
     */
    private StampModel stampModel;
    private SealInfoDialog sealInfoDialog;
    /**
     * Only the most recent popup is kept, so dismissPopups can close that one and no earlier one.
     */
    private PopupWindow sealPopup;

    /**
     * Only stores references; the view's context is read once here and reused by every callback.
     */
    public AnnotationPresenter(OfdFragment fragment, OFDView ofdView,
                               VoicePlaybackPresenter voiceHelper) {
        this.fragment = fragment;
        this.ofdView = ofdView;
        this.context = ofdView.getContext();
        this.voiceHelper = voiceHelper;
    }

    /** 从标注中提取文本内容 */
    public static String extractText(AnnotationModel model) {
        // Joins the text of each non-null OFDText in list order with no separator, so the parts
        // "ab", null and "c" give "abc". A null list returns null and an empty list returns an
        // empty string.
        List<OFDText> texts = model.getOfdTexts();
        if (texts == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < texts.size(); i++) {
            OFDText text = texts.get(i);
            if (text != null) {
                sb.append(text.getText());
            }
        }
        return sb.toString();
    }

    /**
     * 为 ofdView 注册自定义标注操作视图监听。
     */
    public void setupOperationView() {
        // The adapter's callbacks read this presenter's fields when they run, not when they are
        // registered, so setter calls made after this still affect later touches.
        ofdView.setOnCustomOperationViewListener(new AnnotationAdapter2() {
            @Override
            public View createAnnotationView(final AnnotationModel annotationModel) {
                // A new layout and new item objects are built for every selected annotation; only
                // the items added to operateItemList further down are shown.
                OperateLayout operateLayout = new OperateLayout(context, ofdView.getMeasuredWidth() - 100);
                operateLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                operateLayout.setBackgroundResource(R.drawable.dorvador_operation_bg);

                ArrayList<OperateLayout.OperateItem> operateItemList = new ArrayList<>();
                OperateLayout.OperateItem deleteItem = new OperateLayout.OperateItem(context.getString(R.string.dorvador_delete), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Annotations flagged isNoSave are deleted through their model. All others are
                        // addressed by their page and id.
                        if (annotationModel.isNoSave()) {
                            ofdView.deleteAnnotation(annotationModel);
                        } else {
                            ofdView.deleteAnnotation(annotationModel.getPage(), annotationModel.getId());
                        }
                        ofdView.clearAnnotationSelection();
                    }
                });

                // Not debounced, unlike the share, appearance, colour, picture, lock and edit
                // items, which each pass their own label to MethodCallGuard so each is guarded
                // separately.
                OperateLayout.OperateItem copyItem = new OperateLayout.OperateItem(context.getString(R.string.dorvador_copy), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        String textContent = extractText(annotationModel);
                        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(textContent);
                        ToastUtil.customShow("内容已被放入粘贴板");
                        ofdView.clearAnnotationSelection();
                    }
                });
                OperateLayout.OperateItem highlightItem = new OperateLayout.OperateItem(context.getString(R.string.dorvador_highlight), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        annotationModel.setMode(1);
                        // The colour is the paint colour of mode 1, and the width is
                        // whatever getPageScale returns for 1. The underline and strikeout items
                        // use 2 and 3 the same way. disappearAnnotation saves the changed selection
                        // as that annotation before it closes it.
                        annotationModel.setColor(ofdView.getOfdViewCore().getAnnotationColor(1));
                        annotationModel.setWidth(ofdView.getPageScale(1));
                        ofdView.getOfdViewCore().disappearAnnotation();
                    }
                });

                OperateLayout.OperateItem underlineItem = new OperateLayout.OperateItem(context.getString(R.string.dorvador_underline), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        annotationModel.setMode(2);
                        annotationModel.setColor(ofdView.getOfdViewCore().getAnnotationColor(2));
                        annotationModel.setWidth(ofdView.getPageScale(2));
                        ofdView.getOfdViewCore().disappearAnnotation();
                    }
                });

                OperateLayout.OperateItem wavyItem = new OperateLayout.OperateItem(context.getString(R.string.dorvador_line_through), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        annotationModel.setMode(3);
                        annotationModel.setColor(ofdView.getOfdViewCore().getAnnotationColor(3));
                        annotationModel.setWidth(ofdView.getPageScale(3));
                        ofdView.getOfdViewCore().disappearAnnotation();
                    }
                });

                // A suppressed tap returns before any work, so the selection stays open.
                OperateLayout.OperateItem shareItem = new OperateLayout.OperateItem(context.getString(R.string.share), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        //防抖
                        if (MethodCallGuard.isSuppressed(context.getResources().getString(R.string.share))) {
                            return;
                        }
                        String textContent = extractText(annotationModel);
                        ShareHelper.shareText(context, textContent);
                        ofdView.clearAnnotationSelection();
                    }
                });
                OperateLayout.OperateItem facadeItem = new OperateLayout.OperateItem(context.getResources().getString(R.string.dorvador_facade), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        //防抖
                        if (MethodCallGuard.isSuppressed(context.getResources().getString(R.string.dorvador_facade))) {
                            return;
                        }
                        AnnotationSetDialog dialog = new AnnotationSetDialog(fragment, annotationModel, ofdView);
                        dialog.show(fragment.getChildFragmentManager(), "AnnotationSetDialog");
                    }
                });
                // The callback changes ofdView.getAnnotationModel(), the view's current selection,
                // rather than the annotationModel captured here.
                OperateLayout.OperateItem colorItem = new OperateLayout.OperateItem("颜色", new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        //防抖
                        if (MethodCallGuard.isSuppressed("颜色")) {
                            return;
                        }
                        ColorDialog dialog = new ColorDialog(ofdView);
                        dialog.show(fragment.getChildFragmentManager(), "ColorDialog");
                        dialog.setColorCallback(new ColorDialog.ColorCallback() {
                            @Override
                            public void onColorChanged(int color) {
                                // The palette value is converted once for the in-memory model and
                                // again for the stored annotation, which is found by page and id.
                                ofdView.getAnnotationModel().setColor(OfdUtils.paletteColor(color));
                                ofdView.setAnnotColor(ofdView.getAnnotationModel().getPage(), ofdView.getAnnotationModel().getId(), OfdUtils.paletteColor(color));
                            }
                        });
                    }
                });
                // The cropped image comes back to the fragment's onActivityResult under request
                // code 10005; this item does not handle the result itself.
                OperateLayout.OperateItem setPicItem = new OperateLayout.OperateItem(context.getResources().getString(R.string.set_pic), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        //防抖
                        if (MethodCallGuard.isSuppressed(context.getResources().getString(R.string.set_pic))) {
                            return;
                        }
                        Intent intent = new Intent(context, CropImageActivity.class);
                        fragment.startActivityForResult(intent, 10005);
                    }
                });
                // Locking is irreversible, so it goes through a confirmation dialog, and only
                // onConfirm changes the annotation.
                OperateLayout.OperateItem lockedDocItem = new OperateLayout.OperateItem(context.getResources().getString(R.string.locked_doc), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        //防抖
                        if (MethodCallGuard.isSuppressed(context.getResources().getString(R.string.locked_doc))) {
                            return;
                        }
                        ConfirmDialog confirmDialog = new ConfirmDialog(context, "确定");
                        confirmDialog.show();
                        confirmDialog.setButtonTexts("取消", "确定");
                        confirmDialog.setMessage("签名后，签名内容将无法再次编辑");
                        // The attributes are read after show so that they belong to the created
                        // window. The width is the screen height in landscape and the screen width
                        // in portrait.
                        WindowManager.LayoutParams attributes = confirmDialog.getWindow().getAttributes();
                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            attributes.width = DeviceUtils.getScreenHeight(context);
                        } else {
                            attributes.width = DeviceUtils.getScreenWidth(context);
                        }
                        confirmDialog.getWindow().setAttributes(attributes);
                        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The status bar is hidden again only when the fragment does not
                                // report its bars as hidden and the screen has no notch.
                                if (!fragment.isBarsHidden() && !DeviceUtils.hasNotchInScreen((Activity) context)) {
                                    ImmersionBar.with((Activity) context).hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                                            .init();
                                }
                            }
                        });
                        confirmDialog.setClickListener(new ConfirmDialog.ClickListener() {
                            @Override
                            public void onCancel() {
                                confirmDialog.dismiss();
                            }

                            @Override
                            public void onConfirm() {
                                // The dialog closes first, then editAnnotation runs with the
                                // captured model, the lock event is logged, and the selection is
                                // cleared last.
                                confirmDialog.dismiss();
                                ofdView.editAnnotation(annotationModel);
                                FileUtil.logUpEvent("\nAnnotAdd:{name:S.,islock:true}");
                                ofdView.clearAnnotationSelection();
                            }

                            @Override
                            public void onNeutral() {
                                confirmDialog.dismiss();
                            }
                        });
                    }
                });
                OperateLayout.OperateItem voiceItem = new OperateLayout.OperateItem(context.getString(R.string.voice_str), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Mode 1 reads the annotation's own text runs as they are, which may be
                        // null if the model has none.
                        List<OFDText> ofdTextList = annotationModel.getOfdTexts();
                        voiceHelper.startWithMode(1);
                        voiceHelper.startReadingTexts(ofdTextList);
                        ofdView.clearAnnotationSelection();
                    }
                });

                OperateLayout.OperateItem fromVoiceItem = new OperateLayout.OperateItem(context.getString(R.string.from_voice), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Reads from the annotation's top-left corner to the far corner of its
                        // page, using the page's two values from getMapPagesWH. With values 210
                        // and 297 and a boundary at left 30, top 50, the rectangle starts at 30,
                        // 50 with extents 180 and 247.
                        OFDRectF rectF = annotationModel.getBoundary();
                        int page = annotationModel.getPage();
                        float[] cxy = ofdView.getMapPagesWH().get(page);
                        OFDRectF rectF1 = new OFDRectF(rectF.left, rectF.top, cxy[0] - rectF.left, cxy[1] - rectF.top);
                        List<OFDText> ofdTextList = ofdView.getTextInRect(annotationModel.getPage(), rectF1, 0);
                        voiceHelper.startWithMode(2);
                        voiceHelper.startReadingTexts(ofdTextList);
                        ofdView.clearAnnotationSelection();
                    }
                });

                // The tap does nothing unless isLastPage is true; the guard still counts it.
                OperateLayout.OperateItem editItem = new OperateLayout.OperateItem(context.getString(R.string.edit), new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        //防抖
                        if (MethodCallGuard.isSuppressed(context.getResources().getString(R.string.edit))) {
                            return;
                        }
                        if (ofdView.isLastPage()) {
                            ofdView.editAnnotation(annotationModel);
                        }
                    }
                });

                // These four items act on the text inside the annotation through the model's own
                // methods and leave the selection open. They are only offered for mode 27.
                OperateLayout.OperateItem copyTextItem = new OperateLayout.OperateItem("复制", new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        annotationModel.copySelectText();
                    }
                });

                OperateLayout.OperateItem pasteItem = new OperateLayout.OperateItem("粘贴", new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        annotationModel.pasteText();
                    }
                });

                OperateLayout.OperateItem selectAllItem = new OperateLayout.OperateItem("全选", new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        annotationModel.selectAllText();
                    }
                });

                OperateLayout.OperateItem cutItem = new OperateLayout.OperateItem("剪切", new OperateLayout.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        annotationModel.cropSelectText();
                    }
                });
                // The menu is filled only when isAnnotationModelEditable returns false. Otherwise, and for any
                // mode not listed below, an empty item list is set.
                if (!ofdView.isAnnotationModelEditable(annotationModel)) {
                    // Modes 1 to 4 get delete, share, copy and colour. Modes 7, 31 and 34 get
                    // delete and colour. Modes 8 to 11 add appearance, and 28 and 30 offer delete
                    // only.
                    switch (annotationModel.getMode()) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            operateItemList.add(deleteItem);
                            operateItemList.add(shareItem);
                            operateItemList.add(copyItem);
                            operateItemList.add(colorItem);
                            break;
                        case 7:
                            operateItemList.add(deleteItem);
                            operateItemList.add(colorItem);
                            break;
                        // For mode 27 the menu depends on typing state: edit while not typing,
                        // otherwise paste, select all and cut. Copy is added only when text is
                        // selected, and delete always comes last.
                        case 27:
                            operateItemList.add(facadeItem);
                            if (!annotationModel.isTextInputing()) {
                                operateItemList.add(editItem);
                            } else {
                                operateItemList.add(pasteItem);
                                operateItemList.add(selectAllItem);
                                operateItemList.add(cutItem);
                            }
                            if (annotationModel.isSelectText()) {
                                operateItemList.add(copyTextItem);
                            }
                            operateItemList.add(deleteItem);
                            break;
                        case 31:
                            operateItemList.add(deleteItem);
                            operateItemList.add(colorItem);
                            break;
                        case 34:
                            operateItemList.add(deleteItem);
                            operateItemList.add(colorItem);
                            break;
                        // While voice reading is running, the only choice is to read on from this
                        // point. Otherwise copy, share and read are offered, with highlight,
                        // underline and strikeout only when isSignOpen is false.
                        case 5:
                            if (voiceHelper.started) {
                                operateItemList.add(fromVoiceItem);
                            } else {
                                operateItemList.add(copyItem);
                                if (!ofdView.isSignOpen()) {
                                    operateItemList.add(highlightItem);
                                    operateItemList.add(underlineItem);
                                    operateItemList.add(wavyItem);
                                }
                                operateItemList.add(shareItem);
                                operateItemList.add(voiceItem);
                            }
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                            operateItemList.add(deleteItem);
                            operateItemList.add(facadeItem);
                            operateItemList.add(colorItem);
                            break;
                        case 26:
                            operateItemList.add(facadeItem);
                            operateItemList.add(setPicItem);
                            operateItemList.add(deleteItem);
                            break;
                        case 28:
                            operateItemList.add(deleteItem);
                            break;
                        case 30:
                            operateItemList.add(deleteItem);
                            break;
                        case 29:
                            operateItemList.add(deleteItem);
                            // Mode 29 is the only mode offered the irreversible lock item.
                            operateItemList.add(lockedDocItem);
                            break;
                    }
                }
                operateLayout.setItems(operateItemList);
                return operateLayout;
            }

            @Override
            public boolean handleSignature(OFDSignature signature, int signaturaIndex) {
                // The popup layout is inflated on each call with no parent, so it is measured by
                // hand further down.
                View view = LayoutInflater.from(ofdView.getContext()).inflate(R.layout.dialog_seal, null);
                TextView mSealHintTv = view.findViewById(R.id.dialog_txt_hint);
                TextView mSealMarkTv = view.findViewById(R.id.dialog_seal_mark);
                TextView mSealDetailTv = view.findViewById(R.id.dialog_seal_detail);
                ImageView mCloseImg = view.findViewById(R.id.seal_dialog_close);

                mSealDetailTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mSealDetailTv.getPaint().setAntiAlias(true);//抗锯齿

                Drawable drawable = null;
                // Verification uses the signature's id with first argument 0, and only the first
                // result in the returned list is shown.
                List<VerifyInfo> verifyList = ofdView.getDocument().signatureVerify(0, signature.getSignatureId());
                VerifyInfo verifyResult = null;
                if (verifyList.size() > 0) {
                    verifyResult = verifyList.get(0);
                }
                if (null != verifyResult) {
                    // Results 0 and 1 both count as valid. Result 2 shows the unknown icon and the
                    // verifier's message, and any other value shows the invalid icon. With an
                    // empty list no icon is set and the texts keep their layout defaults.
                    if ((0 == verifyResult.isSuccess()) || (1 == verifyResult.isSuccess())) {
                        drawable = ofdView.getContext().getResources().getDrawable(R.drawable.validsign_succeed);
                        mSealHintTv.setText("该签章有效！");
                        mSealMarkTv.setText("自应用本签章以来，文档内容未被修改。");
                    } else if (2 == verifyResult.isSuccess()) {
                        drawable = ofdView.getContext().getResources().getDrawable(R.drawable.validsign_unknow);
                        mSealHintTv.setText("未知签章！");
                        mSealMarkTv.setText(verifyResult.getMessage());
                    } else {
                        drawable = ofdView.getContext().getResources().getDrawable(R.drawable.validsign_wrong);
                        mSealHintTv.setText("该签章无效！");
                        mSealMarkTv.setText(verifyResult.getMessage());
                    }
                }
                if (drawable != null) {
                    // setCompoundDrawables draws nothing for a drawable without bounds, so they
                    // are set to its minimum size here.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//调整大小

                }
                mSealHintTv.setCompoundDrawables(drawable, null, null, null);//设置图片在文本左方
                //左边图片与字未紧贴，用setCompoundDrawablePadding()加上间隔x个像素
                mSealHintTv.setCompoundDrawablePadding(10);
                // The view has no parent, so it is measured first and the popup gets exactly the
                // measured width and height.
                AppTools.measureView(view);
                sealPopup = AppTools.getPopupWindow(view, view.getMeasuredWidth(), view.getMeasuredHeight());

                // The details link closes the popup before opening the dialog. The dialog is shown
                // in the activity's support fragment manager, which requires the context to be a
                // FragmentActivity.
                mSealDetailTv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        sealPopup.dismiss();
                        if (ofdView.getDocument() != null) {
                            sealInfoDialog = new SealInfoDialog(ofdView.getContext(), ofdView.getDocument(), signature.getSignatureId(), signature);
                            sealInfoDialog.show(((FragmentActivity) ofdView.getContext()).getSupportFragmentManager(), "SealInfoList");
                        }
                    }
                });
                mCloseImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sealPopup.dismiss();
                    }
                });
                sealPopup.showAtLocation(ofdView, Gravity.CENTER, 0, 0);
                // Closing the popup hides every bar again, not only the status bar, unless the
                // fragment reports its bars as hidden.
                sealPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!fragment.isBarsHidden()) {
                            ImmersionBar.with((Activity) ofdView.getContext()).hideBar(BarHide.FLAG_HIDE_BAR)
                                    .init();
                        }

                    }
                });
                // Returns true in every case, including when verification returned nothing, so the
                // signature touch never reaches other handlers.
                return true;
            }

            @Override
            public boolean handleTouch(int mode, int page, RectF rectF, float x, float y) {
                // With no document loaded, the touch is reported as not handled.
                if (ofdView.getDocument() == null) {
                    return false;
                }
                // Every mode except 39, and 27 without pending text, goes through the checks below.
                // If no branch takes it, it goes to the default handler at the end.
                if ((mode != 27 || !TextUtils.isEmpty(pendingText)) && mode != 39) {
                    // At this point pendingText is non-empty, so the check inside always passes
                    // and the method returns without reaching the default handler.
                    if (mode == 27) {
                        InsertTextTemp insertTextTemp = new InsertTextTemp();
                        insertTextTemp.mode = mode;
                        insertTextTemp.page = page;
                        insertTextTemp.rectF = rectF;
                        insertTextTemp.x = x;
                        insertTextTemp.y = y;

                        if (!TextUtils.isEmpty(pendingText)) {
                            int rect = 0;
                            if (mode == 33) {
                                rect = 2;
                            } else if (mode == 27 && rectF != null) {
                                // The touch rectangle is mapped into view coordinates, and its
                                // diagonal picks the field type. A 12 by 16 box has a diagonal of
                                // 20, which is not below 20, so rect is 1. A 10 by 10 box has
                                // about 14.1, so rect is 0, as it also is when rectF is null.
                                Path path = new Path();
                                path.addRect(rectF, Path.Direction.CCW);
                                path.transform(ofdView.getPageMatrixOf(page));
                                RectF rectF2 = new RectF();
                                path.computeBounds(rectF2, true);
                                double distance = Math.sqrt((rectF2.bottom - rectF2.top) * (rectF2.bottom - rectF2.top) + (rectF2.right - rectF2.left) * (rectF2.right - rectF2.left));
                                rect = distance < 20 ? 0 : 1;
                            }
                            // Text colour comes from the view's mode 27 annotation colour and the
                            // background is always white, unlike the red default used for an empty
                            // field below.
                            int color = ofdView.getOfdViewCore().getAnnotationColor(27);
                            int background = Color.parseColor("#ffffff");
                            //字体大小
                            SharedPreferences sharedPreferences = context.getSharedPreferences("Paint", Context.MODE_PRIVATE);
                            String size = sharedPreferences.getString("mFontSize", "三号");
                            float s = ReaderConstants.getFontSizes().get(size);
                            // The stroke flag is stored as the string "true" or "false", while
                            // bold, italic and underline are stored as booleans.
                            String stroke = sharedPreferences.getString("mTextStroke", "false");
                            boolean line = false;
                            if (!TextUtils.isEmpty(stroke) && stroke.equals("true")) {
                                line = true;
                            }
                            boolean bold = sharedPreferences.getBoolean("textbold", false);
                            boolean italic = sharedPreferences.getBoolean("textitalic", false);
                            boolean underline = sharedPreferences.getBoolean("textunderline", false);

                            // pendingText is not cleared here, so each further mode 27 touch adds
                            // another field with the same text until the owner changes it.
                            ofdView.addTextField(page, rect,
                                    x, y,
                                    rectF, pendingText,
                                    "宋体", s,
                                    color, background, line, italic, bold, underline);
                            return true;
                        }
                    } else if (mode == 29) {
                        if (!TextUtils.isEmpty(pendingFormText)) {
                            List<Integer> pendingPageList = new ArrayList<>();
                            pendingPageList.add(page);
                            // A one-page list is built so that the stamp goes only on the touched
                            // page; with no form text the touch falls through to the default
                            // handler.
                            ofdView.addPictureStamp(mode, pendingPageList, x, y, 100, rectF, pendingFormText);
                            return true;
                        }
                    } else if (mode == 28) {
                        // A standard stamp is rendered to a picture and placed at once, labelled
                        // "标准", with no dialog.
                        if (stampModel.getStamp() instanceof CriterionStamp) {//标准印章
                            String stampPicPath = EditorUtils.saveStampPicture(context, stampModel.getStamp(), true);
                            List<Integer> integerList = new ArrayList<>();
                            integerList.add(page);
                            ofdView.addTextStampWithColor(mode, integerList, x, y, 100,
                                    rectF, stampPicPath, "标准", stampModel.getStampIndex());
                            stampModel = null;
                            return true;
                        }
                        // Any other stamp opens a dialog first. Confirm renders and places it
                        // labelled "动态" and cancel discards it. Both re-hide the status bar and
                        // clear stampModel.
                        StampDialog stampDialog = new StampDialog(context, stampModel);
                        stampDialog.setCallback(new StampDialog.Callback() {
                            @Override
                            public void onCancel() {
                                stampDialog.dismiss();
                                ImmersionBar.with((Activity) context).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                                stampModel = null;
                            }

                            @Override
                            public void onConfirm() {
                                stampDialog.dismiss();
                                ImmersionBar.with((Activity) context).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
                                String stampPicPath = EditorUtils.saveStampPicture(context, stampModel.getStamp(), true);
                                List<Integer> integerList = new ArrayList<>();
                                integerList.add(page);
                                ofdView.addTextStampWithColor(mode, integerList, x, y, 100,
                                        rectF, stampPicPath, "动态", stampModel.getStampIndex());
                                stampModel = null;
                            }
                        });
                        stampDialog.show();
                        // As with the lock dialog, the width is set after show and follows the
                        // screen height in landscape and the screen width in portrait.
                        WindowManager.LayoutParams attributes = stampDialog.getWindow().getAttributes();
                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            attributes.width = DeviceUtils.getScreenHeight(context);
                        } else {
                            attributes.width = DeviceUtils.getScreenWidth(context);
                        }
                        stampDialog.getWindow().setAttributes(attributes);
                        return true;
                    }
                    // Reached by modes 28 to 29 branches that did not return and by every mode not
                    // handled above.
                    return super.handleTouch(mode, page, rectF, x, y);
                }
                // Modes 27 and 39 arrive here. In text input mode (isLastPage) an empty text box
                // opens at the touch with its editor (updateTextField); the touch is reported as
                // handled either way.
                if (ofdView.isLastPage()) {
                    // The empty field is red on white at 22 in "宋体" with no stroke, bold, italic
                    // or underline, and it gets its text later from the editor.
                    int color = Color.parseColor("#FF0000");
                    int background = Color.parseColor("#ffffff");
                    ofdView.updateTextField(page, mode, x, y, rectF, "", "宋体", 22f, color, background, false, false, false, false, null);
                }
                return true;
            }
        });
    }

    /** 关闭签章信息弹窗及浮窗 */
    public void dismissPopups() {
        // Each is closed only if it has been created; a popup or dialog that is already closed is
        // simply dismissed again.
        if (sealInfoDialog != null) {
            sealInfoDialog.dismiss();
        }
        if (sealPopup != null) {
            sealPopup.dismiss();
        }
    }

    /**
     * Text that a mode 27 touch places; null or empty makes mode 27 open an empty field instead.
     */
    public void setPendingText(String text) {
        this.pendingText = text;
    }

    /**
     * Read by mode 29 touches and kept after use, so repeated touches place the same content
     * again.
     */
    public void setPendingFormText(String text) {
        this.pendingFormText = text;
    }

    /**
     * Consumed and cleared by the next mode 28 placement or cancel.
     */
    public void setStampModel(StampModel model) {
        this.stampModel = model;
    }

}
