/*
 * Shows one OFD or PDF document in an OFDView and runs the reading and editing tools around it.
 * Launch arguments or saved state are read into fields. initView then builds the presenters for
 * search, voice playback, bookmarks, bottom menu, download and annotations, and only after that
 * does applySettings open the document from a file or a byte buffer, so the view's callbacks find
 * the presenters in place. When loading completes, onReset writes reading history and starts
 * signature verification and an invoice check on worker threads, which report back through
 * Handlers or runOnUiThread. Taps, scrolls and flings show or hide the top and bottom bars, and
 * menu actions open dialogs or launch other activities, offering to save pending edits first.
 * Per-file zoom, position and swipe direction are stored in OfdFileSetting in onDestroyView and
 * read back by applySettings.
 */
package com.dorvador.ofdreader.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.dorvador.commonlibs.utils.AppSP;
import com.dorvador.commonlibs.utils.AppTools;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.Logger;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.ReaderConstants;
import com.dorvador.ofdreader.activity.FileExtractActivity;
import com.dorvador.ofdreader.activity.FileMergeSelectActivity;
import com.dorvador.ofdreader.activity.InvoiceDetailsActivity;
import com.dorvador.ofdreader.activity.MultitaskThumbnailActivity;
import com.dorvador.ofdreader.activity.PageManageActivity;
import com.dorvador.ofdreader.activity.ToPDFActivity;
import com.dorvador.ofdreader.activity.ToPicActivity;
import com.dorvador.ofdreader.callback.ActivityItem;
import com.dorvador.ofdreader.database.table.DocAnnotation;
import com.dorvador.ofdreader.database.table.DocAnnotationTable;
import com.dorvador.ofdreader.database.table.InvoiceInfo2;
import com.dorvador.ofdreader.database.table.InvoiceInfoAdapter;
import com.dorvador.ofdreader.database.table.OfdDoc;
import com.dorvador.ofdreader.database.table.OfdFileSetting;
import com.dorvador.ofdreader.database.table.OfdFileSettingTable;
import com.dorvador.ofdreader.database.table.OpenFileInfo;
import com.dorvador.ofdreader.database.table.OpenFileInfoTable;
import com.dorvador.ofdreader.database.table.RecentlyReadDoc;
import com.dorvador.ofdreader.database.table.RecentlyReadDocTable;
import com.dorvador.ofdreader.dialog.AttributeDialog;
import com.dorvador.ofdreader.dialog.ConfirmDialog;
import com.dorvador.ofdreader.dialog.IflyPenSetDialog;
import com.dorvador.ofdreader.dialog.JumpPageDialog;
import com.dorvador.ofdreader.dialog.NavigationDialog;
import com.dorvador.ofdreader.dialog.PageJumpDialog;
import com.dorvador.ofdreader.dialog.SealInfoListDialog;
import com.dorvador.ofdreader.dialog.SettingsActionDialog;
import com.dorvador.ofdreader.dialog.WaitDialog;
import com.dorvador.ofdreader.event.Event;
import com.dorvador.ofdreader.model.ActivityModel;
import com.dorvador.ofdreader.model.EventBusData;
import com.dorvador.ofdreader.model.OCRModel;
import com.dorvador.ofdreader.model.StampModel;
import com.dorvador.ofdreader.presenter.AnnotationControlPresenter;
import com.dorvador.ofdreader.presenter.AnnotationPresenter;
import com.dorvador.ofdreader.presenter.BookMarkPresenter;
import com.dorvador.ofdreader.presenter.BottomMenuPresenter;
import com.dorvador.ofdreader.presenter.DownloadPresenter;
import com.dorvador.ofdreader.presenter.ReaderContract;
import com.dorvador.ofdreader.presenter.SearchContract;
import com.dorvador.ofdreader.presenter.SearchNavigationController;
import com.dorvador.ofdreader.presenter.SearchPresenter;
import com.dorvador.ofdreader.presenter.VoicePlaybackPresenter;
import com.dorvador.ofdreader.service.VatInvoiceOcr;
import com.dorvador.ofdreader.util.ByteStore;
import com.dorvador.ofdreader.util.CoverAnimator;
import com.dorvador.ofdreader.util.FileSizeUtil;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.IntListUtils;
import com.dorvador.ofdreader.util.InvoiceExporter;
import com.dorvador.ofdreader.util.MethodCallGuard;
import com.dorvador.ofdreader.util.OfdOperationUtil;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdreader.util.ShareHelper;
import com.dorvador.ofdreader.util.ThemeHelper;
import com.dorvador.ofdreader.widget.BatteryView;
import com.dorvador.ofdview.OFDView;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.document.models.VerifyInfo;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.models.InvoiceInfo;
import com.dorvador.ofdview.models.SearchText;
import com.dorvador.ofdview.models.Underline;
import com.theartofdev.edmodo.cropper.CropImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import animation.AnimationCallback;
import animation.ErrorListener;
import animation.GestureEventListener;
import animation.OnSizeChangedListener;
import animation.ResetListener;
import animation.ScrollOffsetListener;
import animation.ThumbnailChangedListener;
import animation.TouchCallback;
import animation.TouchEventListener;
import animation.UpdateListener;
import animation.ViewEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件阅读界面、文档编辑页面
 */
public class OfdFragment extends BaseFragment implements ReaderContract.MenuHelper, TouchEventListener, ThumbnailChangedListener, TouchCallback, ScrollOffsetListener,
        UpdateListener, ResetListener, ErrorListener, OnSizeChangedListener, SearchContract.SearchView, ViewEventListener, BottomMenuPresenter.MenuActionListener, GestureEventListener {
    private static final String TAG = "OfdFragment";
    /**
     * Set in initView before EventBus registration, so the type 1 event handler always finds it
     * created.
     */
    public BookMarkPresenter bookmarkPresenter;
    @BindView(R.id.page_nb)
    public TextView mPageNb;
    @BindView(R.id.img_bookbark)
    ImageView imgBookMark;
    @BindView(R.id.bookmark)
    LinearLayout mBookmark;
    /**
     * Path string from the launch arguments. It keys the OfdFileSetting row read in applySettings
     * and written in onDestroyView, and is mirrored into ReaderConstants.openFilePath. In byte
     * mode it still holds whatever string the caller passed.
     */
    public String filePath;
    @BindView(R.id.ofdView)
    OFDView mOfdView;
    @BindView(R.id.top_bar)
    LinearLayout mTopBar;
    @BindView(R.id.txt_filename)
    TextView txtFileName;
    @BindView(R.id.top_layout)
    RelativeLayout mTopLayout;
    @BindView(R.id.top_main_layout)
    RelativeLayout topMainLayout;
    @BindView(R.id.bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.control_search_layout)
    FrameLayout mControlSearchLayout;
    @BindView(R.id.control_voice_layout)
    RelativeLayout mControlVoiceLayout;
    @BindView(R.id.network_file_layout)
    RelativeLayout mNetworkFileLayout;
    @BindView(R.id.search)
    LinearLayout mSearch;
    @BindView(R.id.check_pen_eraser)
    CheckBox mCheckEraser;
    @BindView(R.id.control_ofd_annotation_layout)
    RelativeLayout mControlOfdAnnotationLayout;
    @BindView(R.id.status_height)
    LinearLayout status_height;
    @BindView(R.id.set_pen_width)
    ImageView mImagePenWidth;
    @BindView(R.id.hint)
    TextView mHint;
    @BindView(R.id.control_revise_top_layout)
    RelativeLayout mControlReviseTopLayout;
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.seal_detail)
    TextView sealDetail;
    @BindView(R.id.seal_hint_layout)
    LinearLayout mSealHintLayout;
    @BindView(R.id.control_revise_layout)
    LinearLayout mControlReviseLayout;
    @BindView(R.id.share)
    LinearLayout mShare;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.gobackVoice)
    TextView gobackVoice;
    @BindView(R.id.text_page)
    TextView text_page;
    @BindView(R.id.textClock)
    TextClock mTextClock;
    @BindView(R.id.batteryView)
    BatteryView batteryView;
    @BindView(R.id.multiwindow)
    LinearLayout multiwindow;
    @BindView(R.id.multiwindowCount)
    TextView multiwindowCount;
    /**
     * True when the document is read from ofdFile through newLoaderForFile, and false when it is
     * read from fileBytes. readArguments defaults it to true and switchFile sets it to false.
     */
    private boolean isFileType;
    private File ofdFile;
    private String fileType;
    private String fileName;
    /**
     * Document bytes for byte mode. On restore and in switchFile they are taken from the static
     * ByteStore.buffer rather than from a Bundle.
     */
    private byte[] fileBytes;
    /**
     * Compared with "本地文档 下载" to choose the invoice source label. It also decides whether a new
     * invoice is offered for the invoice folder even when ownApp is set.
     */
    private String fileSource;
    /**
     * Starts from the file extension in readArguments and is replaced by checkFileType when the
     * real content type differs. It picks the conversion direction, the analytics event names and
     * the bottom menu mode.
     */
    private boolean isOfdDocument;

    /**
     * Overwritten from the launch arguments. checkFileType can only turn it off, for non-OFD
     * content, and hideBookmark turns it off for invoices.
     */
    private boolean editable = true;
    /**
     * These true defaults hold only until readArguments runs, because Bundle.getBoolean returns
     * false for an absent key.
     */
    private boolean isPrint = true;
    private boolean isBackThird = false;
    private boolean isShare = true;
    private boolean isSignName = true;
    private boolean isStamp = true;

    /**
     * Status bar height in pixels. It is added to the top layout height when the top cover slides
     * out, so the slide also clears the status bar area.
     */
    private int statusBarHeight;
    private CoverAnimator viewAnimHelper;
    private SearchPresenter searchPresenter;
    private SearchNavigationController searchResultPresenter;
    private VoicePlaybackPresenter voicePresenter;
    private AnnotationPresenter sealPresenter;
    private AnnotationControlPresenter annotationPresenter;
    private SealInfoListDialog sealListDialog;
    private SettingsActionDialog settingsDialog;
    /**
     * Set by reloadDocumentFromState so that onInitPresenters doesn't read the arguments a second
     * time.
     */
    boolean restored;
    /**
     * Set by switchFile. On back, the opened path is then returned to the calling activity as its
     * result.
     */
    private boolean openedNetworkFile;
    private BottomMenuPresenter bottomPresenter;

    /**
     * Battery state is cached so initView can apply it to batteryView when the view is bound after
     * the values arrive.
     */
    private int batteryPower;
    private boolean isCharging;
    boolean backPressed;
    private long startTime;

    private DownloadPresenter networkPresenter;

    /**
     * Set when voice reading starts in onRefresh2 and cleared whenever the bars are shown again.
     * showCropHint resumes reading only while it is set.
     */
    boolean isInVoiceMode;
    /**
     * Start page from the arguments. applySettings replaces it with -1 when a saved OfdFileSetting
     * exists and ownApp is set.
     */
    private int page;
    private boolean isNetworkFile;
    /**
     * Stamped at the start of openDocument. onReset subtracts it from the completion time to
     * report how long loading took.
     */
    private long openTime;
    private RecentlyReadDoc readRecord;
    /**
     * Temporary files get no thumbnail listener and no recent-reading record.
     */
    private boolean tmpFile;
    private boolean ownApp;

    /**
     * Set by onError. If the error arrives before initView, initView locks the bottom menu.
     */
    private boolean loadError;
    /**
     * True after toggleBars(true) has slid the top and bottom bars out of view. onSingleTap passes
     * its negation, so each tap flips between the two states.
     */
    private boolean barsHidden = false;
    /**
     * Last navigation index reported through EventBus type 2 and handed to NavigationDialog. It
     * stays -1 until such an event arrives.
     */
    private int navigationIndex = -1;

    /**
     * Page bubble attached to the view's scroll bar. onSizeChanged writes the one-based page
     * number into it.
     */
    private TextView scrollBarView;
    /**
     * Combines global preferences with the per-file OfdFileSetting row keyed by filePath. The
     * swipe direction comes from that row whenever it exists, but zoom and the exact scroll
     * position are restored only when ownApp is set. Network files are not opened here. Brightness
     * from set_brightness is applied only when set_isChecked is false.
     */
    private void applySettings() {
        String bgColor = AppSP.getString("set_background");
        boolean isChecked = AppSP.getBoolean("set_isChecked");
        boolean enableScale = AppSP.getBoolean("set_enableScale", true);
        boolean readType = AppSP.getBoolean("set_typePage", false);
        int brightDegree = AppSP.getInt("set_brightness");
        boolean isVertical = true;
        float zoom = 1f;
        OfdFileSetting ofdFileSetting = new Select().from(OfdFileSetting.class)
                .where(OfdFileSettingTable.path.eq(filePath)).querySingle();
        if (ofdFileSetting != null) {
            isVertical = ofdFileSetting.isSwipeVertical();
            if (ownApp) {
                // The saved position passed to setDefaultRealXYPage below takes over from the page
                // number given in the arguments.
                page = -1;
                zoom = ofdFileSetting.getZoom();
                // A zoom of 0 in the row is treated as unset, so the view opens at zoom 1.
                if (zoom == 0) {
                    zoom = 1f;
                }
                mPageNb.setText(ofdFileSetting.getPageNb());
                text_page.setText(ofdFileSetting.getPageNb());
                // The stored point is the one onDestroyView got from toPagePoint for the content's
                // top-left corner, so reading resumes at the same spot.
                mOfdView.setDefaultRealXYPage(ofdFileSetting.getRealX(), ofdFileSetting.getRealY(), ofdFileSetting.getRealPage());
            }
        }
        if (!isNetworkFile) {
            openDocument(page, isVertical, enableScale, readType, bgColor);
            mOfdView.setZoom(zoom);
        }
        if (!isChecked) {
            if (brightDegree == -1) {
                DeviceUtils.setBrightness(-1, getActivity());
            } else {
                DeviceUtils.setBrightness(brightDegree, getActivity());
            }
        }
    }
    /**
     * Structured invoice data from the document. When it is null, checkInvoice takes its OCR path
     * instead.
     */
    private InvoiceInfo invoiceInfo;
    /**
     * True only when every VerifyInfo from signatureVerify(0, 0) has status 0 or 1. It stays false
     * when no results come back, and it is stored on the invoice record.
     */
    private boolean signatureValid;
    /**
     * Set from keywords in the document text. It stays empty when neither keyword appears.
     */
    private String invoiceType = "";
    /**
     * Runs on a worker thread and acts only on OFD documents that report themselves as invoices;
     * for any other document it just disables the attribute menu entry. It reads the invoice type
     * from text keywords and checks signatures. Then, with no structured invoice data, it renders
     * page 0 for OCR. Otherwise it looks the invoice up in InvoiceInfo2 by path, number and code
     * to decide whether to offer moving it into the invoice folder. Any exception ends the check
     * without a message.
     */
    private void checkInvoice(String filePath, Document document) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if ("ofd".equalsIgnoreCase(fileType) && document.isInvoice()) {
                        bottomPresenter.setAttrEnabled(true);
                        List<OFDText> texts = document.getDocumentTextInfo(0, null, 0);
                        // Every text item is checked and a later match replaces an earlier one, so
                        // the last text containing either keyword decides the type.
                        for (OFDText text : texts) {
                            if (text.getText().contains("专用")) {
                                invoiceType = "增值税专用发票";
                            } else if (text.getText().contains("普通")){
                                invoiceType = "普通发票";
                            }
                        }
                        invoiceInfo = document.getInvoiceInfo();
                        if (!TextUtils.isEmpty(filePath) && isOfdDocument) {
                            // Signatures are checked only for file-backed OFD content. The result
                            // is kept in the signatureValid field for the invoice record.
                            List<VerifyInfo> verifyInfos = document.signatureVerify(0, 0);
                            if (verifyInfos != null && verifyInfos.size() > 0) {
                                signatureValid = true;
                                for (VerifyInfo verifyInfo : verifyInfos) {
                                    // Status 0 and 1 both count as valid here, as in
                                    // verifyHandler; any other status marks the whole set invalid.
                                    // For example, statuses 0, 1, 2 give false.
                                    if(verifyInfo.isSuccess() != 0 && 1 != verifyInfo.isSuccess()) {
                                        signatureValid = false;
                                    }
                                }
                            }
                        }
                        if (invoiceInfo == null) {
                            //发票OCR
                            float[] pageWH = document.getPageWH(0);
                            // The target width is the screen width less 25 dp of margin. On a 1080
                            // px screen at density 3, rowSpace is 15, the margin 75 and the width
                            // 1005. A page 210 mm wide at 480 dpi is about 3968 px, so zoom is
                            // about 0.253 and the rendered page fits that width.
                            int rowSpace = DeviceUtils.dip2Px(getActivity(), 5);
                            int margin = rowSpace * 5;
                            int width = DeviceUtils.getScreenWidth(getActivity()) - margin;
                            float pagePtWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, pageWH[0], getResources().getDisplayMetrics());
                            float zoom = width / pagePtWidth;
                            Bitmap bitmap = document.renderPageBitmap(0, null,
                                    getResources().getDisplayMetrics().densityDpi,
                                    zoom,
                                    "#ffffff", "#ffffff");
                            // The JPEG goes to the shared picture file, which ocrHandler reads
                            // back and sends to VatInvoiceOcr.
                            FileUtil.saveBitmapAsJpeg(FileUtil.getPicFile(getActivity()).getAbsolutePath(), bitmap);
                            // The path travels as the message object and becomes ocrPath on the
                            // handler side.
                            Message message = new Message();
                            message.obj = filePath;
                            ocrHandler.sendMessage(message);
                        } else {
                            // The lookup runs on the worker thread; only the view changes below
                            // are posted to the main thread.
                            InvoiceInfo2 invoiceInfo2 = SQLite.select().from(InvoiceInfo2.class)
                                    .where(InvoiceInfoAdapter.Path.eq(ofdFile.getAbsolutePath()),
                                            InvoiceInfoAdapter.InvoiceNo.eq(invoiceInfo.getInvoiceNo()),
                                            InvoiceInfoAdapter.InvoiceCode.eq(invoiceInfo.getInvoiceCode()))
                                    .querySingle();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing row means the invoice is new. The bookmark action
                                    // is enabled, and for launches from outside the app or for
                                    // scanned downloads the move dialog opens.
                                    if (invoiceInfo2 == null) {
                                        bottomPresenter.setBookmarkEnabled(true);
                                        if (!ownApp || "本地文档 下载".equals(fileSource)) {
                                            showNewInvoiceDialog();
                                        }
                                    } else {
                                        bottomPresenter.setBookmarkEnabled(false);
                                    }
                                }
                            });
                        }
                        // Invoices are shown read-only whichever branch ran above.
                        hideBookmark();
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bottomPresenter.setAttrEnabled(false);
                            }
                        });
                    }
                } catch (Exception e) {}
            }
        }).start();
    }
    /**
     * Cleared by checkFileType for deleted, damaged or unsupported files. readArguments then
     * leaves the view unconfigured.
     */
    boolean canOpen = true;
    /**
     * Opens the document, or lays it out again, with the current display preferences. With no
     * document in the view, it builds a loader from ofdFile or fileBytes and registers this
     * fragment for load completion, page changes and errors. With a document already loaded, it
     * only calls loadPage with the new page, direction, zoom flag and padding. A missing file in
     * file mode disables the controls and shows the bars, but the load attempt still goes ahead.
     */
    private void openDocument(int page, boolean isVertical, boolean enable, boolean isTwo, String bgColor) {
        openTime = System.currentTimeMillis();
        if(isFileType){
            if (TextUtils.isEmpty(filePath) || ofdFile == null || !ofdFile.exists()) {
                disableControls();
                toggleBars(false);
            }
        }
        int backgroundColor;
        // Night mode puts dark grey behind the pages; otherwise the background is light grey.
        if (AppSP.getBoolean("set_daynight")) {
            backgroundColor = Color.parseColor("#ff454847");
        } else{
            backgroundColor = Color.LTGRAY;
        }
        if (isVertical) {
            mOfdView.setMinZoom(1f);
        } else {
            mOfdView.setMinZoom(1f);
        }

        if (AppSP.getBoolean("set_eye", false)) {
            mOfdView.setProtectEye(true, Color.parseColor("#F1E4D7"));
        } else {
            mOfdView.setProtectEye(false,0);
        }
        if (AppSP.getBoolean("set_simulation_turn_page", false)) {
            mOfdView.setSimulationMode(true);
        } else {
            mOfdView.setSimulationMode(false);
        }

        // The S pen preference defaults to on and chooses between two write touch modes of the
        // view.
        if (AppSP.getBoolean("set_S_pen", true)) {
            mOfdView.setWriteTouchMode(7);
        } else {
            mOfdView.setWriteTouchMode(5);
        }

        // -1 is opaque white as a colour int. It is used when set_background is absent or not a
        // parsable colour, since Color.parseColor throws in those cases.
        int color = -1;
        try {
            color = Color.parseColor(bgColor);
        } catch (Exception ignored) {}
        mOfdView.setOfdViewBackgroundColor(backgroundColor);

        if (mOfdView.getDocument() == null) {
            if (isFileType) {
                mOfdView.setZoomEnabled(enable);
                mOfdView.newLoaderForFile(ofdFile, null)
                        .setDefaultPage2(page)
                        .setOnLoadCompleteListener(this)
                        .setContentBoxPadding(isTwo, 5.0F)
                        .setPageBackgroundColor2(color)
                        .setSwipeVertical2(isVertical)
                        .setOnPageChangeListener3(this)
                        .setOnErrorListener(this)
                        .open();
            } else {
                mOfdView.setZoomEnabled(enable);
                mOfdView.newLoaderForBytes(fileBytes, null)
                        .setDefaultPage2(page)
                        .setOnLoadCompleteListener(this)
                        .setContentBoxPadding(isTwo, 5.0F)
                        .setPageBackgroundColor2(color)
                        .setSwipeVertical2(isVertical)
                        .setOnPageChangeListener3(this)
                        .setOnErrorListener(this)
                        .open();
            }
        } else{
            // Reuses the loaded document, so no new loader or listeners are created.
            mOfdView.loadPage(page, isVertical, enable, isTwo, 5.0F);
        }
        mOfdView.setInputTextMode(true);
    }

    //根据pdf获取ofd文件
    private File getOfdCounterpart() {
        // Derives the .ofd sibling path of a PDF. Only a lowercase .pdf or an uppercase .PDF
        // ending is handled; any other ending, including mixed case, returns null. For example,
        // /docs/a.PDF gives /docs/a.ofd.
        String path = ofdFile.getAbsolutePath();

        if (path.endsWith(".pdf")) {
            String renamePath = path.replace(".pdf", ".ofd");
            return new File(renamePath);
        } else if (path.endsWith(".PDF")) {
            String renamePath = path.replace(".PDF", ".ofd");
            return new File(renamePath);
        } else {
            return null;
        }
    }

    /**
     * Recomputes the strip of the view hidden by the top bar after the seal hint row appears or
     * disappears, since that changes the bar's height. getTop is added so the bar's offset inside
     * its parent is covered too. It does nothing once mOfdView is gone.
     */
    private void updateTopCover() {
        if(mOfdView == null){
            return;
        }
        AppTools.measureView(mTopBar);
        float coverLength = mTopBar.getMeasuredHeight() + mTopBar.getTop();
        mOfdView.setTopCoverHeight(coverLength);
    }

    /**
     * Builds one InvoiceInfo2 row and saves it unless an invoice with the same number and code is
     * already stored. When invoiceIsNew is set, the row comes from the OCR result; otherwise it
     * comes from the document's structured invoice info. Multi-valued goods fields are joined one
     * value per line and trimmed, so two goods items named A and B give the item text "A\nB".
     */
    private void saveInvoiceRecord() {
        InvoiceInfo2 record = new InvoiceInfo2();
        if (invoiceIsNew) {
            // This label is always replaced by the fileSource check after the two branches.
            record.setFileSource("手机文件");
            // Takes the extension after the last dot. A path without a dot yields the whole path,
            // since lastIndexOf gives -1 and the substring starts at 0.
            record.setFileType(ocrPath.substring(ocrPath.lastIndexOf(".") + 1));
            record.setBuyerName(ocrResult.getPurchaserName());
            record.setBuyerTaxId(ocrResult.getPurchaserRegisterNum());
            record.setBuyerAddrTel(ocrResult.getPurchaserAddress());
            record.setBuyerFinancialAccount(ocrResult.getPurchaserBank());
            record.setSellerName(ocrResult.getSellerName());
            record.setSellerTaxId(ocrResult.getSellerRegisterNum());
            record.setSellerAddrTel(ocrResult.getSellerAddress());
            record.setSellerFinancialAccount(ocrResult.getSellerBank());
            StringBuffer commodityAmount = new StringBuffer();
            for (OCRModel.WordsResultBean.CommodityAmountBean bean : ocrResult.getCommodityAmount()) {
                commodityAmount.append(bean.getWord() + "\n");
            }
            record.setAmount(commodityAmount.toString().trim());

            StringBuffer commodityTax = new StringBuffer();
            for (OCRModel.WordsResultBean.CommodityTaxBean bean : ocrResult.getCommodityTax()) {
                commodityTax.append(bean.getWord() + "\n");
            }
            record.setTaxAmount(commodityTax.toString().trim());

            StringBuffer commodityTaxRate = new StringBuffer();
            for (OCRModel.WordsResultBean.CommodityTaxRateBean bean : ocrResult.getCommodityTaxRate()) {
                commodityTaxRate.append(bean.getWord() + "\n");
            }
            record.setTaxScheme(commodityTaxRate.toString().trim());

            StringBuffer commodityName = new StringBuffer();
            for (OCRModel.WordsResultBean.CommodityNameBean bean : ocrResult.getCommodityName()) {
                commodityName.append(bean.getWord() + "\n");
            }
            record.setItem(commodityName.toString().trim());

            StringBuffer commodityType = new StringBuffer();
            StringBuffer commodityUnit = new StringBuffer();
            StringBuffer commodityNum = new StringBuffer();
            StringBuffer commodityPrice = new StringBuffer();
            for (OCRModel.WordsResultBean.CommodityTypeBean bean : ocrResult.getCommodityType()) {
                commodityType.append(bean.getWord() + "\n");
            }
            for (OCRModel.WordsResultBean.CommodityUnitBean bean : ocrResult.getCommodityUnit()) {
                commodityUnit.append(bean.getWord() + "\n");
            }
            for (OCRModel.WordsResultBean.CommodityNumBean bean : ocrResult.getCommodityNum()) {
                commodityNum.append(bean.getWord() + "\n");
            }
            for (OCRModel.WordsResultBean.CommodityPriceBean bean : ocrResult.getCommodityPrice()) {
                commodityPrice.append(bean.getWord() + "\n");
            }

            record.setSpecification(commodityType.toString().trim());
            record.setMeasurementDimension(commodityUnit.toString().trim());
            record.setQuantity(commodityNum.toString().trim());
            record.setPrice(commodityPrice.toString().trim());

            record.setNote(ocrResult.getRemarks());
            record.setTaxInclusiveTotalAmount(OfdUtils.parseDoubleSafe(ocrResult.getAmountInFiguers()));
            record.setIssueDate(ocrResult.getInvoiceDate());
            record.setInvoiceCode(ocrResult.getInvoiceCode());
            record.setInvoiceNo(ocrResult.getInvoiceNum());
            record.setInvoiceCheckCode(ocrResult.getCheckCode());
            record.setInvoiceTypeOrg(FileUtil.normalizeInvoiceType(ocrResult.getInvoiceType()));
            record.setAddDate(OfdUtils.nowDisplayTime());
            record.setCurrentTime(System.currentTimeMillis());
            // Uses the validity computed in checkInvoice. The structured branch below recomputes
            // it from the loaded view instead.
            record.setVerify(signatureValid);

            record.setPath(ocrPath);
            record.setName(new File(ocrPath).getName());
        } else {
            InvoiceInfo.BuyerInfo buyer = invoiceInfo.getBuyer();
            InvoiceInfo.SellerInfo seller = invoiceInfo.getSeller();
            List<InvoiceInfo.GoodsInfo> goodsInfos = invoiceInfo.getGoodsInfos();
            record.setInvoiceTypeOrg(invoiceType);
            record.setFileType(ofdFile.getAbsolutePath().substring(ofdFile.getAbsolutePath().lastIndexOf(".") + 1));
            record.setBuyerName(buyer.BuyerName);
            record.setInvoice(true);
            record.setVerify(signatureValid);
            record.setBuyerTaxId(buyer.BuyerTaxID);
            record.setBuyerAddrTel(buyer.BuyerAddrTel);
            record.setBuyerFinancialAccount(buyer.BuyerFinancialAccount);

            record.setSellerName(seller.SellerName);
            record.setSellerTaxId(seller.SellerTaxID);
            record.setSellerAddrTel(seller.SellerAddrTel);
            record.setSellerFinancialAccount(seller.SellerFinancialAccount);

            StringBuffer item = new StringBuffer();
            StringBuffer amount = new StringBuffer();
            StringBuffer taxScheme = new StringBuffer();
            StringBuffer taxAmount = new StringBuffer();
            for (InvoiceInfo.GoodsInfo goodsInfo : goodsInfos) {
                item.append(goodsInfo.Item + "\n");
                amount.append(goodsInfo.Amount + "\n");
                taxScheme.append(goodsInfo.TaxScheme + "\n");
                taxAmount.append(goodsInfo.TaxAmount + "\n");
            }

            record.setAmount(amount.toString().trim());
            record.setTaxScheme(taxScheme.toString().trim());
            record.setTaxAmount(taxAmount.toString().trim());
            record.setItem(item.toString().trim());

            record.setNote(invoiceInfo.getNote());
            record.setTaxInclusiveTotalAmount(invoiceInfo.getTaxInclusiveTotalAmount());
            record.setIssueDate(invoiceInfo.getIssueDate());
            record.setInvoiceCode(invoiceInfo.getInvoiceCode());
            record.setInvoiceNo(invoiceInfo.getInvoiceNo());
            record.setInvoiceCheckCode(invoiceInfo.getInvoiceCheckCode());
            record.setParentPath(ofdFile.getParent());
            record.setPath(ofdFile.getAbsolutePath());
            record.setName(ofdFile.getName());
            record.setAddDate(OfdUtils.nowDisplayTime());
            record.setCurrentTime(System.currentTimeMillis());

            // A local signatureValid shadows the field. The stored flag is replaced only when the
            // view returns at least one VerifyInfo; otherwise the field value set above stays.
            List<VerifyInfo> verifyInfos = mOfdView.getDocument().signatureVerify(0, 0);
            if (verifyInfos != null && verifyInfos.size() > 0) {
                boolean signatureValid = true;
                for (VerifyInfo verifyInfo : verifyInfos) {
                    if(verifyInfo.isSuccess() != 0 && 1 != verifyInfo.isSuccess()) {
                        signatureValid = false;
                    }
                }
                record.setVerify(signatureValid);
            }
        }

        // Scanned downloads are labelled 扫码 and everything else 手机文件, in both branches.
        if ("本地文档 下载".equals(fileSource)) {
            //扫码
            record.setFileSource("扫码");
        } else {
            //手机文件
            record.setFileSource("手机文件");
        }

        // This duplicate check ignores the path, unlike the lookups in checkInvoice and
        // ocrHandler. The same invoice saved earlier from another file is therefore reported as
        // already present.
        InvoiceInfo2 invoiceInfo2 = SQLite.select().from(InvoiceInfo2.class)
                .where(InvoiceInfoAdapter.InvoiceNo.eq(record.getInvoiceNo()),
                        InvoiceInfoAdapter.InvoiceCode.eq(record.getInvoiceCode())).querySingle();
        if (invoiceInfo2 == null) {
            record.save();
            ToastUtil.customShow("移入成功");
            bottomPresenter.setBookmarkEnabled(false);
        } else {
            ToastUtil.customShow("发票夹内已存在该发票");
        }
    }

    /**
     * Sizes the thumbnail list to show at most five rows, taking the measured height divided by
     * size as one row's height. Measured 600 with 3 items gives rows of 200 and a height of 600,
     * while measured 600 with 10 items gives rows of 60 and a height of 300. A zero height or zero
     * size sets the height to 0, which also avoids dividing by zero.
     */
    private void adjustThumbnailHeight(int size) {
        thumbnailList.measure(0, 0);
        if (thumbnailList.getMeasuredHeight() == 0 || size == 0) {
            thumbnailList.getLayoutParams().height = 0;
        } else {
            int height = thumbnailList.getMeasuredHeight() / size;
            if (size >= 5) {
                thumbnailList.getLayoutParams().height = height * 5;
            } else {
                thumbnailList.getLayoutParams().height = height * size;
            }
        }
    }

    /**
     * Offers to save before running a feature. Only the confirm button saves and then opens the
     * feature; the other two choices just close the dialog, so the feature never opens without
     * saving. The dialog width is the screen height in landscape and the screen width in portrait.
     */
    private void showSaveDialog(final String string) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), "保存");
        confirmDialog.show();
        confirmDialog.setMessage("是否保存对文档的修改？");
        confirmDialog.setTextsWithoutMessage("取消", "不保存", "保存");
        WindowManager.LayoutParams paramsDialog = confirmDialog.getWindow().getAttributes();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paramsDialog.width = DeviceUtils.getScreenHeight(getContext());
        } else {
            paramsDialog.width = DeviceUtils.getScreenWidth(getContext());
        }
        confirmDialog.getWindow().setAttributes(paramsDialog);
        confirmDialog.setClickListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                saveDocument();
                openFeature(string);
            }

            @Override
            public void onNeutral() {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * Creates the OfdDoc row first because the RecentlyReadDoc refers to it. readPages starts at
     * "0", which onReset treats as no saved progress.
     */
    private void createRecord() {
        OfdDoc doc = new OfdDoc();
        doc.setPath(ofdFile.getAbsolutePath());
        doc.setPageCount(mOfdView.getPageCount());
        doc.save();

        readRecord = new RecentlyReadDoc();
        readRecord.setLastReadTime(new Date());
        readRecord.setOfdDoc(doc);
        readRecord.setPageCount(mOfdView.getPageCount());
        readRecord.setReadPages("0");
        readRecord.save();
    }

    /**
     * Reconciles the file extension with the real content type from Document.getFileRealType. Type
     * 0 (deleted or damaged) and type 13 (unsupported) both clear canOpen. Type 2 is handled as
     * OFD and type 3 as PDF whatever the extension, with a toast when the two disagree. For
     * example, a file named x.ofd with content type 3 becomes a PDF here and loses editing. Any
     * other type leaves the fields as they were, except that editing is turned off because isOfd
     * stays false.
     */
    private void checkFileType(int type) {
        boolean isOfd = false;
        if (type == 0) {
            ToastUtil.customShow("文档已被删除或文档损坏！");
            canOpen = false;
        }else if(13 == type){
            ToastUtil.customShow("暂不支持打开此文件格式！");
            canOpen = false;
        } else {
            if (FileUtil.isOfdFile(ofdFile) && 3 == type) {
                ToastUtil.customShow("检测到当前文档为PDF文档");
                isOfdDocument = false;
                canOpen = true;
                fileType = "pdf";
            } else if (FileUtil.isPdfFile(ofdFile) && 2 == type) {
                ToastUtil.customShow("检测到当前文档为OFD文档");
                isOfdDocument = true;
                canOpen = true;
                fileType = "ofd";
                isOfd = true;
            } else if (FileUtil.isOfdFile(ofdFile) && 2 == type) {
                isOfdDocument = true;
                canOpen = true;
                fileType = "ofd";
                isOfd = true;
            } else if (FileUtil.isPdfFile(ofdFile) && 3 == type) {
                isOfdDocument = false;
                canOpen = true;
                fileType = "pdf";
            }
            // Editing can only be turned off here; it is never switched on for a file the
            // arguments marked read-only.
            if (editable) {
                editable = isOfd;
            }
        }
    }

    /**
     * Events arrive on the main thread. Type 1 removes a bookmark; type 2 carries an Integer
     * navigation index, and any other message type fails the cast; type 3 reopens the document at
     * the current position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusData eventBusData) {
        if (eventBusData.getType() == 1) {
            bookmarkPresenter.removeBookMark(eventBusData);
        } else if (eventBusData.getType() == 2) {
            navigationIndex = (Integer) eventBusData.getMsg();
        } else if (eventBusData.getType() == 3) {
            updateDocumentPosition();
        }
    }

    /**
     * Posted to the UI thread because checkInvoice calls it from a worker, and the null checks
     * cover a view torn down by then. Besides hiding the bookmark button, it turns editing off and
     * sets write touch mode 5, the same mode used when the S pen preference is off.
     */
    private void hideBookmark() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBookmark != null && bottomPresenter != null && mOfdView != null) {
                    mBookmark.setVisibility(View.GONE);
                    editable = false;
                    mOfdView.setWriteTouchMode(5);
                }
            }
        });
    }

    /**
     * Asks whether to move a newly found invoice into the invoice folder. Cancel keeps the
     * bookmark action enabled, while confirm saves the record and disables it. Both choices are
     * logged and close the dialog.
     */
    private void showNewInvoiceDialog() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.invoice_delete_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.show();
        TextView title = view.findViewById(R.id.dialog_title);
        TextView confirmTv = view.findViewById(R.id.dialog_confirm);
        confirmTv.setBackgroundResource(R.drawable.update_confirm_bg);
        title.setText("这是一张新发票，是否移入发票夹");
        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        bottomPresenter.setBookmarkEnabled(true);
                        FileUtil.logUpEvent(new Event.Screen("IN.FileNewMove", fileSource, new Event.Screen.FileNewMoveEvent(false)).toString());
                        break;
                    case R.id.dialog_confirm:
                        saveInvoiceRecord();
                        bottomPresenter.setBookmarkEnabled(false);
                        FileUtil.logUpEvent(new Event.Screen("IN.FileNewMove", fileSource, new Event.Screen.FileNewMoveEvent(true)).toString());
                        break;
                }
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        confirmTv.setOnClickListener(listener);
    }

    //打开功能，与保存操作具有关联
    private void openFeature(String feature) {
        // Registers the current activity with the application before launching, for every feature
        // name including unknown ones. "startToPDF" opens the file name dialog instead of an
        // activity. The other features pass ofdFile to the target activity: merge as a path
        // string, the rest as a Serializable File.
        OfdReaderApplication.addFirstActivity(new ActivityModel(getActivity(), true));
        if ("merge".equals(feature)) {
            Intent intent = new Intent(getActivity(), FileMergeSelectActivity.class);
            intent.putExtra("OFD_FILE_PATH", ofdFile.getAbsolutePath());
            startActivity(intent);
        } else if ("extract".equals(feature)) {
            Intent intent = new Intent(getActivity(), FileExtractActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OFD_FILE", ofdFile);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("startToPic".equals(feature)) {
            Intent intent = new Intent(getActivity(), ToPicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OFD_FILE", ofdFile);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if ("startToPDF".equals(feature)) {
            showPdfNameDialog();
        } else if ("pageManage".equals(feature)) {
            Intent intent = new Intent(getActivity(), PageManageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("OFD_FILE", ofdFile);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void showPdfNameDialog() {
        // Prefills the name with the file name minus its extension. An empty name shows a toast,
        // and the dialog closes after either button whatever the outcome.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.convert_pdf_name_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        dialog.show();
        TextView confirmTv = view.findViewById(R.id.dialog_confirm);
        final EditText input = view.findViewById(R.id.dialog_content);
        if (ofdFile != null) {
            input.setText(ofdFile.getName().substring(0, ofdFile.getName().lastIndexOf(".")));
        }
        View.OnClickListener listener = new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dialog_cancel:
                        break;
                    case R.id.dialog_confirm:
                        String string = input.getText().toString().trim();
                        if (TextUtils.isEmpty(string)) {
                            ToastUtil.customShow("文件名不能为空！");
                        } else {
                            convertFile(string);
                        }
                        break;
                }
                dialog.dismiss();
            }
        };
        view.findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        confirmTv.setOnClickListener(listener);
    }
    /**
     * True while the verification worker runs. Meanwhile onSealClick refuses to open the seal
     * list.
     */
    boolean verifying = false;
    /**
     * Turns verification results into the seal hint row above the document. Status 0 or 1 counts
     * as valid, 2 as unknown and anything else as invalid. When no signature is valid, the unknown
     * message appears only if every status is 2; otherwise the all-invalid message appears. The
     * icon is set as the left compound drawable.
     */
    Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            List<VerifyInfo> verifyInfos = (List<VerifyInfo>) msg.obj;
            int size = (verifyInfos != null ? verifyInfos.size() : 0);
            if(size > 0){
                int positiveCount = 0, unknowCount = 0, invalidCount = 0;//positiveCount 有效 invalidCount 无效

                for (int index = 0; index < verifyInfos.size(); index++) {
                    VerifyInfo verifyInfo = verifyInfos.get(index);
                    if (verifyInfo.isSuccess() == 0 || 1 == verifyInfo.isSuccess()) {
                        positiveCount++;
                    } else if(2 == verifyInfo.isSuccess()){
                        unknowCount++;
                    }else {
                        invalidCount++;
                    }
                }

                // The worker can finish after the view is gone, and then there is nothing to
                // update.
                if(mHint == null){
                    return;
                }
                mHint.setCompoundDrawablePadding(10);
                if (positiveCount == 0){
                    if(unknowCount > 0 && unknowCount == size){
                        mHint.setText("该文档的签章有效性未知！签章无法验证。");
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.validsign_unknow);
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        mHint.setCompoundDrawables(rightDrawable, null, null, null);
                    }else {
                        mHint.setText("该文档的所有签章无效！内容已被修改或签章验证有误。");
                        Drawable rightDrawable = getResources().getDrawable(R.drawable.validsign_wrong);
                        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                        mHint.setCompoundDrawables(rightDrawable, null, null, null);
                    }
                }else if (positiveCount > 0 && positiveCount < size) {
                    // Statuses 0, 2 and 5 across three signatures give one of each, so this shows
                    // 1 valid, 1 invalid and 1 unknown.
                    mHint.setText("该文档有" + positiveCount + "个" + "有效签章！" + invalidCount +"个无效签章！"+ unknowCount+"个有效性未知签章！");
                    Drawable rightDrawable = getResources().getDrawable(R.drawable.validsign_wrong);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    mHint.setCompoundDrawables(rightDrawable, null, null, null);
                } else {
                    mHint.setText("该文档的所有签章有效！内容未被修改。");
                    Drawable rightDrawable = getResources().getDrawable(R.drawable.validsign_succeed);
                    rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                    mHint.setCompoundDrawables(rightDrawable, null, null, null);
                }

                // The hint row makes the top bar taller, so the covered height is recomputed
                // afterwards.
                mSealHintLayout.setVisibility(View.VISIBLE);
                updateTopCover();
            }
            verifyPending = false;
        }
    };

    /**
     * Fetches verification results on a worker thread and posts them to verifyHandler only when
     * there are any. verifying is reset on the finishing-activity, null-result and normal exits.
     */
    private void verifySignatures(final int count) {
        verifying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<VerifyInfo> verifyInfoList = new ArrayList<>();
                if(getActivity().isFinishing()){
                    verifying = false;
                    return;
                }
                List<VerifyInfo> infos = mOfdView.getVerifyInfoForPage(0, 0);
                if(null == infos){
                    verifying = false;
                    return;
                }
                verifyInfoList.addAll(infos);
                if (verifyInfoList.size() > 0) {
                    try {
                        Message message = new Message();
                        message.obj = verifyInfoList;
                        verifyHandler.sendMessage(message);
                    } catch (Exception e) {}
                }
                verifying = false;
            }
        }).start();
    }

    // 文件转化 实现
    private void convertFile(final String convertName) {
        // Converts the open document with saveAs into the thirdFile folder under the app's
        // external files directory: OFD becomes PDF and PDF becomes OFD, under a unique name built
        // from the chosen base name. It runs on a worker thread behind a wait dialog. On success
        // it opens ToPDFActivity for the new file and adds or refreshes its recent-reading record;
        // on failure it shows a toast.
        final WaitDialog waitDialog = new WaitDialog();
        waitDialog.show(getFragmentManager(), "HintDialog");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mOfdView.getPageCount();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                boolean isConvert;
                String fileDir = getActivity().getExternalFilesDir(null).getAbsolutePath() + "/thirdFile/";
                File dir2 = new File(fileDir);
                if (!dir2.exists()) {
                    dir2.mkdirs();
                }
                File file;
                if (isOfdDocument) {
                    file = FileUtil.getUniqueFile(fileDir, convertName + ".pdf");
                    isConvert = mOfdView.saveAs(file.getAbsolutePath(), "PDF");
                } else {
                    file = FileUtil.getUniqueFile(fileDir, convertName + ".ofd");
                    isConvert = mOfdView.saveAs(file.getAbsolutePath(), "OFD");
                }
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                FileUtil.logUpEvent(new Event.Screen("ConvertFileResult", "文件内", new Event.Screen.ConvertFileResultEvent(isConvert)).toString());
                if (isConvert) {
                    Intent intent = new Intent(getActivity(), ToPDFActivity.class);
                    intent.putExtra("filePath", file.getAbsolutePath());
                    startActivity(intent);
                    // The history record is keyed by the converted file's path. Its new OfdDoc
                    // gets a page count of 0, while the record takes the page count of the open
                    // document.
                    readRecord = new Select().from(RecentlyReadDoc.class).where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(file.getAbsolutePath())).querySingle();
                    if (readRecord == null) {
                        OfdDoc doc = new OfdDoc();
                        doc.setPath(file.getAbsolutePath());
                        doc.setPageCount(0);
                        doc.save();
                        readRecord = new RecentlyReadDoc();
                        readRecord.setLastReadTime(new Date());
                        readRecord.setOfdDoc(doc);
                        readRecord.setPageCount(mOfdView.getPageCount());
                        readRecord.setReadPages("0");
                        readRecord.save();
                    } else {
                        readRecord.setLastReadTime(new Date());
                        readRecord.update();
                    }
                } else {
                    ToastUtil.customShow("转换失败");
                }
            }
        }).start();
    }

    /**
     * Locks the screen for a missing or failed document. Page, search, bookmark and share stop
     * responding, the document view is removed from layout, the bottom bar is dimmed and locked,
     * and the battery and clock are hidden.
     */
    public void disableControls() {
        mPageNb.setClickable(false);
        mPageNb.setEnabled(false);
        mSearch.setClickable(false);
        mSearch.setEnabled(false);
        mBookmark.setEnabled(false);
        mBookmark.setClickable(false);
        mShare.setEnabled(false);
        mShare.setClickable(false);
        mOfdView.setVisibility(View.GONE);
        mBottomLayout.setAlpha(0.3f);
        if (bottomPresenter != null) {
            bottomPresenter.setLocked(true);
        }
        batteryView.setVisibility(View.GONE);
        mTextClock.setVisibility(View.GONE);
    }

    @Override
    public void onSignClick() {//分割文档
        // Splitting opens the extract feature, after a save prompt when there are unsaved edits.
        if (isOfdDocument) {
            MobclickAgent.onEvent(getActivity(), "tool_transfer_split_click");
        } else {
            MobclickAgent.onEvent(getActivity(), "pdf_tool_doc_split_click");
        }
        if (hasPendingEdits()) {
            showSaveDialog("extract");
        } else {
            openFeature("extract");
        }
    }

    public OFDView getOfdView() {
        return mOfdView;
    }

    public void hideGoBackVoice() {
        gobackVoice.setVisibility(View.GONE);
    }

    public void promptSealPosition() {
        ToastUtil.customShow("请选中要嵌入的位置");
        sealPresenter.setPendingText("");
    }

    public void hideSystemBars() {
        // Acts only while the bars are shown and leaves barsHidden unchanged, so the next single
        // tap still runs the hide path of toggleBars.
        if (!barsHidden) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
            setStatusBarColor();
        }
    }

    public boolean isBarsHidden() {
        return barsHidden;
    }

    /**
     * Returns false when the view is gone, so callers open features without a save prompt.
     */
    public boolean hasPendingEdits() {
        if(mOfdView == null){
            return false;
        }
        return mOfdView.isModified();
    }

    public void setBatteryVisibility(boolean visible) {}

    /**
     * Cached so initView can reapply it when batteryView is not yet bound; setBatteryPower below
     * follows the same rule.
     */
    public void setCharging(boolean charging) {
        isCharging = charging;
        if (batteryView != null) {
            batteryView.setCharging(charging);
        }

    }

    public void setBatteryPower(int power) {
        batteryPower = power;
        if (batteryView != null) {
            batteryView.setPower(power);
        }
    }

    /**
     * Commits text still being typed before saving annotations, so that text is part of what is
     * saved. recordSaved is set whatever saveIfModified returns, and onDestroyView reports it to a
     * calling package.
     */
    public boolean saveDocument() {
        mOfdView.getOfdViewCore().commitEditText();
        mOfdView.saveAnnotation();
        boolean saved = OfdUtils.saveIfModified(getActivity(), mOfdView);
        recordSaved = true;
        return saved;
    }

    /**
     * Rebuilds ofdFile from filePath and reopens on the UI thread at the current page and swipe
     * direction, using the current preferences.
     */
    public void updateDocumentPosition(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOfdView.updatePenView();
                ofdFile = new File(filePath);
                String bgColor = AppSP.getString("set_background");
                boolean enableScale = AppSP.getBoolean("set_enableScale", true);
                boolean readType = AppSP.getBoolean("set_typePage", false);
                openDocument(mOfdView.getCurrentPage(), mOfdView.isSwipeVertical(), enableScale, readType, bgColor);
            }
        });
    }

    /**
     * Acts only in voice mode. The seal hint is made INVISIBLE rather than GONE, so
     * restoreSealHint can bring it back, and reading restarts with the voice panel shown.
     */
    public void showCropHint() {
        if (isInVoiceMode) {
            if (mSealHintLayout.getVisibility() == View.VISIBLE) {
                mSealHintLayout.setVisibility(View.INVISIBLE);
            }
            mControlVoiceLayout.setVisibility(View.VISIBLE);
            voicePresenter.startReading(true);
        }
    }

    /**
     * Removes the pending hide and clears the flag so scheduleHide can post again.
     */
    public void cancelHide() {
        handler.removeCallbacks(hideRunnable);
        hideScheduled = false;
    }

    /**
     * The flag stops repeated calls from stacking several delayed posts. hideRunnable clears it
     * when it runs after 1000 ms.
     */
    public void scheduleHide() {
        if (!hideScheduled) {
            handler.postDelayed(hideRunnable, 1000);
            hideScheduled = true;
        }
    }

    /**
     * Dismisses dialogs and popups tied to the old document before rereading the arguments.
     * restored keeps onInitPresenters from reading them again later.
     */
    public void reloadDocumentFromState(Bundle args) {
        restored = true;
        if (sealListDialog != null) {
            sealListDialog.dismiss();
        }
        if (searchPresenter != null) {
            searchPresenter.dismissDialog();
        }
        if (sealPresenter != null) {
            sealPresenter.dismissPopups();
        }
        if (sealPresenter != null) {
            sealPresenter.dismissPopups();
        }
        if (annotationPresenter != null) {
            annotationPresenter.dismissAdsorption();
        }
        readArguments(args);
    }

    public void updateSettingsDialog(int value) {
        if (settingsDialog != null) {
            settingsDialog.setBrightnessProgress(value);
        }
    }

    public void setStatusBarColor() {
        ThemeHelper.getInstance(getContext()).applyStatusBar(getActivity().getWindow(), R.color.app_bar);
    }

    /**
     * Hides the search navigation and brings back the seal hint only if it is INVISIBLE, the state
     * showCropHint leaves. A hint closed by the user or by onPageSelected is GONE and stays
     * hidden. Exceptions, such as a presenter not yet created, are printed and ignored.
     */
    private void restoreSealHint() {
        try {
            searchResultPresenter.hide();
            if (mSealHintLayout.getVisibility() == View.INVISIBLE) {
                mSealHintLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the launch arguments into fields and the shared ReaderConstants, checks the real file
     * type, then configures the view. Absent boolean keys read as false and absent strings as
     * null. When canOpen is false or the view isn't bound yet, it stops once the fields are set.
     */
    private void readArguments(Bundle args) {
        ownApp = args.getBoolean("mOwnApp");
        isFileType = args.getBoolean("isFileType", true);
        if (isFileType) {
            ofdFile = (File) args.getSerializable("mOfdFile");
            filePath = args.getString("mStr");
        } else {
            filePath = args.getString("mStr");
        }
        ReaderConstants.openFilePath = filePath;
        page = args.getInt("mPage");
        fileSource = args.getString("fileSource");
        tmpFile = args.getBoolean("mTmpFile");
        editable = args.getBoolean("mIsEdit");
        isNetworkFile = args.getBoolean("mIsNetwoekFile");
        // Package name and URI hash of a calling app. When the package is set, onDestroyView
        // reports the file back to it.
        ReaderConstants.thirdPackageName = args.getString("thirdPackageName");
        ReaderConstants.uriMD5 = args.getString("uriMD5");
        isPrint = args.getBoolean("isPrint");
        isBackThird = args.getBoolean("isBackThird");
        isShare = args.getBoolean("isShare");
        // Persisted in shared preferences so the flag can be read outside this fragment.
        AppSP.putBoolean("isBackThird", isBackThird);
        isSignName = args.getBoolean("isSignName");
        isStamp = args.getBoolean("isStamp");

        // The content check runs only for files already recognised as OFD or PDF. Byte-mode
        // documents, which have no ofdFile here, skip it.
        if (ofdFile != null && FileUtil.isOfdOrPdf(ofdFile)){
            isOfdDocument =  FileUtil.isOfdFile(ofdFile);
            checkFileType(Document.getFileRealType(ofdFile.getAbsolutePath()));
        }

        if(!canOpen){
            return;
        }
        if(mOfdView == null){
            return;
        }

        // Read-only mode follows editable after checkFileType may have lowered it.
        mOfdView.setReadOnlyMode(!editable);
        if (!isShare) {
            mShare.setVisibility(View.GONE);
        }
        mOfdView.setOffsetChangeListener(this);
        mOfdView.setOnOFDViewTouchListener(this);
        mOfdView.setOnTouchScrollListener(this);
        // The view reports a finished one-shot mode (back to mode 0) to its mode listener; here that
        // unchecks the annotation tool.
        mOfdView.setOnModeListener(this::onModeCancel);
        mOfdView.setEnabledMagnifier(true);
        mOfdView.setPenModeEnableMove(true);
        mOfdView.setAnnotationsVisible(true);
        mOfdView.setScrollEnabled(true);
        mOfdView.setLongPressOperateAnno(true);
        mOfdView.setInputTextMode(true);
        mOfdView.setAutoCleanModeOperateDone(false);
        mOfdView.setSimulationListener(this);
        // fileType is set only when checkFileType matched a branch, so automatic validation is
        // turned on just for content confirmed as OFD.
        if (!TextUtils.isEmpty(fileType) && isOfdDocument) {
            mOfdView.setAutoValid(true);
        }
        mCheckEraser.setButtonDrawable(R.mipmap.open_eraser_normal);
        // Checking the box enters eraser mode 12. On uncheck, getMode is read before setMode(0),
        // so the annotation bar is chosen for the mode that was active and not for mode 0.
        mCheckEraser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // 进入橡皮擦模式
                    mOfdView.setMode(12);
                    mCheckEraser.setButtonDrawable(R.mipmap.open_eraser_select);
                } else {
                    annotationPresenter.showAnnotationBar(mOfdView.getMode());
                    mOfdView.setMode(0);
                    mCheckEraser.setButtonDrawable(R.mipmap.open_eraser_normal);
                }
            }
        });

        // Page bubble for the view's scroll bar, black text on the page image background.
        // onSizeChanged keeps its text current.
        scrollBarView = new TextView(getActivity());
        scrollBarView.setBackgroundResource(R.mipmap.page);
        scrollBarView.setGravity(Gravity.CENTER);
        scrollBarView.setTextColor(getResources().getColor(R.color.black));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        scrollBarView.setLayoutParams(params);
        mOfdView.setScrollBar(
                scrollBarView,
                false,
                2,
                70.0F
        );
    }

    /**
     * Measures the bars before their heights are read. The top cover includes the status bar
     * height, and the CoverAnimator created here is later handed to the annotation presenter and
     * used by toggleBars.
     */
    private void measureViews() {
        AppTools.measureView(mTopLayout);
        AppTools.measureView(mBottomLayout);
        AppTools.measureView(mOfdView);
        AppTools.measureView(txtFileName);
        AppTools.measureView(mTopBar);
        statusBarHeight = (int) DeviceUtils.getStatusBarHeight(getActivity());
        viewAnimHelper = new CoverAnimator(mOfdView);
        mOfdView.setTopCoverHeight(mTopBar.getMeasuredHeight() + statusBarHeight);
        mOfdView.setBottomCoverHeight(mBottomLayout.getMeasuredHeight());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_ofd;
    }

    /**
     * Skips reading when there are no arguments, or when reloadDocumentFromState has already read
     * them.
     */
    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
        Bundle args = getArguments();
        if(args == null){
            return;
        }
        if(restored){
            return;
        }
        readArguments(args);
    }

    /**
     * Restores fields from saved state using the keys written in onSaveInstanceState, except the
     * document bytes, which come back from ByteStore.buffer. It then builds the presenters, wires
     * listeners and registers for EventBus before applySettings opens the document.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (savedInstanceState != null) {
            ownApp = savedInstanceState.getBoolean("ownApp");
            isFileType = savedInstanceState.getBoolean("isFileType");
            fileType = savedInstanceState.getString("fileType");
            fileName = savedInstanceState.getString("fileName");
            fileBytes = ByteStore.buffer;
            ofdFile = (File) savedInstanceState.getSerializable("ofdFile");
            filePath = savedInstanceState.getString("str");
            ReaderConstants.openFilePath = filePath;
            tmpFile = savedInstanceState.getBoolean("tmpFile");
            fileSource = savedInstanceState.getString("fileSource");
            editable = savedInstanceState.getBoolean("isEdit");
            page = savedInstanceState.getInt("page");
            isNetworkFile = savedInstanceState.getBoolean("mIsNetwoekFile");
            ReaderConstants.thirdPackageName = savedInstanceState.getString("thirdPackageName");
            ReaderConstants.uriMD5 = savedInstanceState.getString("uriMD5");
            isPrint = savedInstanceState.getBoolean("isPrint");
            isBackThird = savedInstanceState.getBoolean("isBackThird");
            isShare = savedInstanceState.getBoolean("isShare");
            isSignName = savedInstanceState.getBoolean("isSignName");
            isStamp = savedInstanceState.getBoolean("isStamp");
        }
        // Must run before the presenters are built, because AnnotationControlPresenter receives
        // the CoverAnimator created there.
        measureViews();


        searchPresenter = new SearchPresenter(this, getContext(), getChildFragmentManager(), mOfdView);
        searchResultPresenter = new SearchNavigationController(mOfdView, searchPresenter, mControlSearchLayout);
        voicePresenter = new VoicePlaybackPresenter(mOfdView, mControlVoiceLayout, this);
        bookmarkPresenter = new BookMarkPresenter(mOfdView, imgBookMark);
        // Built after the saved state is restored, so it gets the current editable, print and
        // network flags.
        bottomPresenter = new BottomMenuPresenter(mBottomLayout, mOfdView, this, editable, isPrint, isNetworkFile, bookmarkPresenter);
        networkPresenter = new DownloadPresenter(this, mNetworkFileLayout, filePath, isNetworkFile);

        // Receives the signature and stamp permissions from the arguments.
        annotationPresenter = new AnnotationControlPresenter(mOfdView, this,
                viewAnimHelper, mControlOfdAnnotationLayout, isSignName, isStamp);
        sealPresenter = new AnnotationPresenter(this, mOfdView, voicePresenter);
        sealPresenter.setupOperationView();


        // An error reported earlier found no bottom presenter to lock, so the lock is applied now.
        if (loadError) {
            bottomPresenter.setLocked(true);
        }

        if (!editable) {
            hideBookmark();
        }
        if (isNetworkFile) {
            multiwindow.setVisibility(View.GONE);
        }
        // Sizes the spacer to the status bar height so the top layout starts below it.
        int statusHeight = (int) DeviceUtils.getStatusBarHeight(getActivity());
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) status_height.getLayoutParams();
        lp.height = statusHeight;
        status_height.setLayoutParams(lp);

        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setStatusBarColor();

        // Enlarges the touch area of the small back, close and seal detail controls by 50 px on
        // each side.
        AppTools.expandViewTouchDelegate(mBack, 50, 50, 50, 50);
        AppTools.expandViewTouchDelegate(mClose, 50, 50, 50, 50);
        AppTools.expandViewTouchDelegate(sealDetail, 50, 50, 50, 50);

        batteryView.setPower(batteryPower);
        batteryView.setCharging(isCharging);
        mOfdView.setTouchEnabled(true);
        mOfdView.setOnSingleTouchListener(this);
        if (!tmpFile) {
            mOfdView.setOnThumbnailChangedListener(this);
        }
        sealDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sealDetail.getPaint().setAntiAlias(true);
        // Unregistered in onDestroyView.
        EventBus.getDefault().register(this);

        // Runs after the presenters and listeners are set up, so load callbacks find them in
        // place.
        applySettings();
        // Keeps one OpenFileInfo row per absolute path, created the first time the file is opened.
        if (ofdFile != null) {
            bottomPresenter.setToOfdMode(isOfdDocument);
            OpenFileInfo openFileInfo = SQLite.select().from(OpenFileInfo.class)
                    .where(OpenFileInfoTable.FILE_NAME_COLUMN.eq(ofdFile.getAbsolutePath())).querySingle();
            if (openFileInfo == null) {
                openFileInfo = new OpenFileInfo();
                openFileInfo.setFileName(ofdFile.getAbsolutePath());
                openFileInfo.save();
            }
        }

        // Starts the auto-hide timer.
        scheduleHide();
    }

    /**
     * Set by saveDocument and reported to a calling package in onDestroyView.
     */
    private boolean recordSaved;

    private void hasNoopHook() {}

    /**
     * Returns true when the back press was used to close the voice panel or leave annotation mode,
     * checked in that order. Otherwise it returns false so the activity continues; a file opened
     * through switchFile first has its path set as the activity result.
     */
    public boolean onBackPressedHandled() {
        if (getActivity() == null) {
            return false;
        }
        if (mControlVoiceLayout != null && mControlVoiceLayout.getVisibility() == View.VISIBLE) {
            voicePresenter.closePanel();
            return true;
        }
        if (mControlOfdAnnotationLayout != null && mControlOfdAnnotationLayout.getVisibility() == View.VISIBLE) {
            annotationPresenter.exitAnnotationMode();
            return true;
        }
        if (openedNetworkFile) {
            Intent intent = new Intent();
            intent.putExtra("path", filePath);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        return false;
    }

    @Override
    public void onLoaded() {}

    private void onHideTimeout(boolean fromRunnable) {}

    @Override
    public void onTouchMove(MotionEvent e) {}

    @Override
    public void onTouchUp(MotionEvent e) {}

    /**
     * The eraser toggle reappears on touch unless a paint tool is active.
     */
    @Override
    public void onTouchDown(MotionEvent e) {
        if (!annotationPresenter.isPaintActive()) {
            mCheckEraser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the annotation panel after a long press unless the adsorption popup is showing.
     */
    @Override
    public void onLongTapEnd() {
        if (mControlOfdAnnotationLayout.getVisibility() == View.VISIBLE && !annotationPresenter.isAdsorptionShown()) {
            mControlOfdAnnotationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDoubleTap() {}

    /**
     * selected is zero-based, so selected 4 of 12 shows "5/12" in both page labels and "5" in the
     * scroll bubble. Each change also appends the page to lastPosition, which onPause stores as
     * the read pages.
     */
    @Override
    public void onSizeChanged(int selected, int total) {
        mOfdView.clearSelection();
        lastPosition = IntListUtils.appendIndex(lastPosition, selected);
        String pageStr = String.format("%d/%d", selected + 1, total);
        mPageNb.setText(pageStr);
        text_page.setText(pageStr);
        if(scrollBarView != null){
            scrollBarView.setText("" + (selected + 1));
        }
    }

    private boolean verifyPending = true;
    /**
     * A load error locks the screen and shows the bars.
     */
    @Override
    public void onError(Throwable t) {
        Logger.e(t.getMessage());
        loadError = true;
        disableControls();
        toggleBars(false);
    }

    /**
     * Handles a finished load. It reports load time and format, creates or refreshes the
     * recent-reading record, fills the file name and page labels, and restores bookmarks and the
     * saved read pages. It then shows the seal button when there are signatures and starts
     * signature verification and the invoice check.
     */
    @Override
    public void onReset() {
        long openSuccessTime = System.currentTimeMillis();
        HashMap<String, String> map = new HashMap<>();
        if (isFileType) {
            if (isOfdDocument) {
                map.put("document", "ofd");
                MobclickAgent.onEvent(getContext(), "ofd_reader_show");
            } else {
                map.put("document", "pdf");
                MobclickAgent.onEvent(getContext(), "pdf_reader_show");
            }
        } else {
            map.put("document", fileType);
        }
        // For example, openTime 1000 and completion at 1350 report "350".
        map.put("opentime", String.valueOf(openSuccessTime - openTime));
        MobclickAgent.onEvent(getContext(), "ofd_or_pdf", map);

        // Temporary files are kept out of reading history.
        if (!tmpFile) {
            readRecord = new Select().from(RecentlyReadDoc.class)
                    .where(RecentlyReadDocTable.OFD_DOC_PATH_COLUMN.eq(ofdFile.getAbsolutePath())).querySingle();
            if (readRecord == null) {
                createRecord();
            } else {
                readRecord.setLastReadTime(new Date());
                readRecord.update();
            }
        }
        if (isFileType) {
            if (!TextUtils.isEmpty(ofdFile.getName())) {
                txtFileName.setText(ofdFile.getName());
            }
        } else {
            txtFileName.setText(fileName);
        }
        mPageNb.setText(String.format("%d/%d", mOfdView.getCurrentPage() + 1, mOfdView.getPageCount()));
        text_page.setText(String.format("%d/%d", mOfdView.getCurrentPage() + 1, mOfdView.getPageCount()));

        bookmarkPresenter.initBookMarkStates();

        if (readRecord != null) {
            // "0" is the value createRecord stores for no progress, so it doesn't replace
            // lastPosition. An empty value becomes "0".
            if (!("0").equals(readRecord.getReadPages())) {
                lastPosition = TextUtils.isEmpty(readRecord.getReadPages()) ? "0" : readRecord.getReadPages();
            }
        }
        if (bookmarkPresenter != null) {
            bookmarkPresenter.refreshBookMarkIcon(mOfdView.getCurrentPage());
        }
        // Seal controls appear for any signature, but verification also needs
        // FileUtil.readSettingFlag and hasSignatures.
        int count = mOfdView.getSignaturesCount();
        if (count > 0) {
            bottomPresenter.showSealButton();
            //验证签章
            if (FileUtil.readSettingFlag() && mOfdView.hasSignatures() && count > 0) {
                verifySignatures(count);
            }
        }
        // Runs for every file-backed document; checkInvoice itself narrows the check to OFD
        // invoices.
        if (ofdFile != null) {
            checkInvoice(ofdFile.getAbsolutePath(), mOfdView.getDocument());
        }
    }

    /**
     * Read-page list as text. IntListUtils.appendIndex rebuilds it on each page change, and
     * onPause writes it to readRecord.
     */
    private String lastPosition = "";
    @Override
    public void onPageChange(int pageNb, boolean startup, float previousZoom) {}

    /**
     * Runs the OCR step of checkInvoice. It keeps the path for saveInvoiceRecord and sends the
     * rendered JPEG to VatInvoiceOcr. A result that doesn't start with "{", or that lacks an
     * invoice number or code, is reported as not supported. A parsed invoice not yet stored for
     * this path is marked new, so saveInvoiceRecord later takes its OCR branch.
     */
    Handler ocrHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ocrPath = (String) msg.obj;
            VatInvoiceOcr.recognize(getActivity(), FileUtil.getPicFile(getActivity()).getAbsolutePath(), new VatInvoiceOcr.VatInvoiceCallback() {
                @SuppressLint("HandlerLeak")
                @Override
                public void onResult(String result) {
                    // The callback can arrive after the fragment has detached.
                    if(getActivity() == null){
                        return ;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(result.startsWith("{")){
                                OCRModel model = new Gson().fromJson(result, OCRModel.class);
                                ocrResult = model.getWords_result();
                                if ("".equals(ocrResult.getInvoiceNum()) || "".equals(ocrResult.getInvoiceCode())) {
                                    ToastUtil.customShow("该文件暂不支持移入");
                                    Logger.d("words_result:" + ocrResult.toString());
                                    return;
                                }
                                // Uses the same lookup as the structured branch of checkInvoice,
                                // keyed by path, number and code.
                                InvoiceInfo2 invoiceInfo2 = SQLite.select().from(InvoiceInfo2.class)
                                        .where(InvoiceInfoAdapter.Path.eq(ofdFile.getAbsolutePath()),
                                                InvoiceInfoAdapter.InvoiceNo.eq(ocrResult.getInvoiceNum()),
                                                InvoiceInfoAdapter.InvoiceCode.eq(ocrResult.getInvoiceCode()))
                                        .querySingle();
                                if (invoiceInfo2 == null) {
                                    bottomPresenter.setBookmarkEnabled(true);
                                    if (!ownApp || "本地文档 下载".equals(fileSource)) {
                                        showNewInvoiceDialog();
                                    }
                                    // Set only for a new invoice; an invoice already stored leaves
                                    // the flag as it was.
                                    invoiceIsNew = true;
                                } else {
                                    bottomPresenter.setBookmarkEnabled(false);
                                }
                            }else{
                                ToastUtil.customShow("该文件暂不支持移入");
                                Logger.d("result:" + result.toString());
                            }
                        }
                    });

                }
            });
        }
    };

    private List<ActivityItem> activityItems;
    private RecyclerView thumbnailList;
    private List<OpenFileInfo> recordList;


    /**
     * Every view update restarts the auto-hide timer.
     */
    @Override
    public void onUpdate() {
        scheduleHide();
    }

    /**
     * Passes the negation of the stored night setting to the application, then has the application
     * release its views.
     */
    @Override
    public void onRefresh() {
        boolean isChecked = AppSP.getBoolean("set_daynight");
        OfdReaderApplication.getInstance().setDayNightTheme(!isChecked);
        OfdReaderApplication.getInstance().releaseViews();
    }

    /**
     * Starting voice reading initialises speech, registers the voice listener, enters voice mode
     * and hides the bars.
     */
    @Override
    public void onRefresh2() {
        OfdReaderApplication.initSpeech();
        voicePresenter.registerListener();
        isInVoiceMode = true;
        toggleBars(true);
    }

    /**
     * Nothing is marked for update when the file has no DocAnnotation row.
     */
    @Override
    public void onThumbnailChanged() {
        // Looks the row up by ofdFile's absolute path, so ofdFile must be set whenever thumbnails
        // change. The listener is registered only for non-temporary files.
        DocAnnotation docAnnotation = new Select().from(DocAnnotation.class)
                .where(DocAnnotationTable.OFD_DOC_PATH.eq(ofdFile.getAbsolutePath())).querySingle();
        if (docAnnotation != null) {
            docAnnotation.setNeedUpdate(true);
            docAnnotation.update();
        }
    }

    /**
     * A new dialog is built on each click and kept in settingsDialog, so updateSettingsDialog can
     * move its brightness bar.
     */
    @Override
    public void onSettingsClick() {
        settingsDialog = new SettingsActionDialog(
                this, filePath,
                FileUtil.isOfdPath(this.filePath),
                editable
        );
        settingsDialog.show(getActivity().getSupportFragmentManager(), "setting");
        settingsDialog.setActionListener(new SettingsActionDialog.ActionListener() {
            @Override
            public void onSettingAttr() {
                settingsDialog.dismiss();
                if (mOfdView.getDocument() != null) {
                    // In byte mode the attribute dialog gets fileName instead of a path.
                    String file = isFileType ? filePath : fileName;
                    AttributeDialog attributeDialog = new AttributeDialog(mOfdView.getDocument(), isFileType, file);
                    attributeDialog.show(getActivity().getSupportFragmentManager(), "attribute");
                }
            }

            @Override
            public void onPageTurn() {
                settingsDialog.dismiss();
                PageJumpDialog pageDialog = new PageJumpDialog(getActivity());
                pageDialog.show();
                pageDialog.setPageCount(mOfdView.getPageCount());
                WindowManager.LayoutParams params = pageDialog.getWindow().getAttributes();
                // Uses the same width rule as the save dialog: screen height in landscape, screen
                // width in portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = DeviceUtils.getScreenHeight(getActivity());
                } else {
                    params.width = DeviceUtils.getScreenWidth(getActivity());
                }
                pageDialog.getWindow().setAttributes(params);
                pageDialog.setPageSelectListener(new PageJumpDialog.PageSelectListener() {
                    @Override
                    public void onPageSelected(int pageIndex) {
                        mOfdView.gotoPage(pageIndex, false);
                        pageDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSPenChanged(boolean isChecked) {
                // Turning the S pen off hides the eraser toggle. Turning it on leaves the toggle
                // hidden until the next touch shows it.
                if (!isChecked) {
                    mCheckEraser.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCatalogue() {
                settingsDialog.dismiss();
                onCatalogueClick();
            }
        });
    }

    /**
     * Type 1 comes from the seal hint row at the top and any other value from the bottom menu;
     * only the analytics label differs. The list needs a loaded document and is refused while
     * verification runs.
     */
    @Override
    public void onSealClick(int type) {
        //签章核验中，不弹出列表
        if(verifying){
            ToastUtil.customShow("签章校验中，请稍后再试！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        if (1 == type) {
            map.put("seallist_position", "top");
        } else {
            map.put("seallist_position", "bottom");
        }
        MobclickAgent.onEvent(mContext, "ofd_seallist_show", map);
        if (mOfdView.getDocument() != null) {
            sealListDialog = new SealInfoListDialog(mOfdView.getDocument());
            sealListDialog.show(getActivity().getSupportFragmentManager(), "SealInfoList");
        }
    }

    /**
     * Handles results from activities started elsewhere in the reader, ignoring any result other
     * than OK or CANCELED. With OK and data, codes 10002, 10005, 10007 and 10008 finish inside the
     * switch, while 10000, 10001 and unknown codes fall through to the common tail. In the tail, a
     * 10007 or 10008 result (cancelled, or OK without data) drops the pending placement: the mode
     * goes back to 0, the mode listener is told, and any pending form text and stamp are cleared.
     * Without data, the bars are hidden 20 ms later.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (resultCode != Activity.RESULT_CANCELED) {
                return;
            }
        } else if (data != null) {
            switch (requestCode) {
                // The returned text becomes the content of the annotation the view currently
                // holds.
                case 10000:
                    try {
                        String txt = data.getStringExtra("content");
                        if (txt != null) {
                            AnnotationModel modelNote = mOfdView.getAnnotationModel();
                            if (modelNote != null) {
                                mOfdView.setAnnotationContent(modelNote, txt);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The text is kept as pending so it is placed at the next selected position.
                case 10001:
                    try {
                        String txt = data.getStringExtra("content");
                        if (txt != null) {
                            ToastUtil.customShow("请选中要嵌入的位置");
                            sealPresenter.setPendingText(txt);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10002: {
                    Uri resultUri = CropImage.getActivityResult(data).getUri();
                    // A crop without a result URI leaves the view unchanged.
                    if (resultUri == null) return;
                    String picPath = resultUri.getPath();
                    float[] size = mOfdView.getPageSize(mOfdView.getCurrentPage());
                    if(size == null){
                        return;
                    }
                    // Places the cropped image in a box centred on the current page, one third of
                    // the page size each way. A 600 by 900 page gives centre (300, 450), half
                    // sizes (100, 150) and the box (200, 300, 400, 600).
                    float x = size[0] / 2;
                    float y = size[1] / 2;
                    float x1 = size[0] / 6;
                    float y1 = size[1] / 6;
                    RectF rectF = new RectF(x - x1, y - y1, x + x1, y + y1);

                    List<Integer> pageNbs = new ArrayList<>();
                    pageNbs.add(mOfdView.getCurrentPage());
                    mOfdView.addImageStamp(26, pageNbs, x, y, 99, rectF, OfdUtils.decodeBitmapSafely(picPath));
                    return;
                }
                case 10005: {
                    // The cropped image becomes the picture of the annotation the view currently
                    // holds.
                    Uri uri = CropImage.getActivityResult(data).getUri();
                    if (uri == null) return;
                    String imagePath = FileUtil.getRealPathFromUri(getActivity(), uri);
                    mOfdView.setAnnotPic(mOfdView.getAnnotationModel(), imagePath);
                    return;
                }
                // An existing file becomes pending form content. A missing or empty path drops the
                // pending placement just like a cancel.
                case 10007: {
                    String path = data.getStringExtra("picPath");
                    if(!TextUtils.isEmpty(path) && new File(path).exists()){
                        ToastUtil.customShow("请点击要嵌入的位置");
                        sealPresenter.setPendingFormText(path);
                    }else{
                        mOfdView.setMode(0);
                        if(mOfdView.getOnModeListener() != null){
                            mOfdView.getOnModeListener().onUpdate();
                        }
                        sealPresenter.setPendingFormText(null);
                    }
                    return;
                }
                case 10008: {
                    StampModel stampModel = (StampModel) data.getSerializableExtra("result_stamp");
                    // Only a stamp with content is kept; otherwise nothing changes here.
                    if(stampModel != null && stampModel.getStamp() != null){
                        ToastUtil.customShow("请点击要嵌入的位置");
                        sealPresenter.setStampModel(stampModel);
                    }
                    return;
                }
                default:
                    break;
            }
        }
        if (data != null || requestCode == 10007 || requestCode == 10008) {
            if (requestCode == 10007 || requestCode == 10008) {
                mOfdView.setMode(0);
                if(mOfdView.getOnModeListener() != null){
                    mOfdView.getOnModeListener().onUpdate();
                }
                sealPresenter.setPendingFormText(null);
                sealPresenter.setStampModel(null);
            }
        }
        if (data == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleBars(true);
                }
            }, 20);
        }
    }

    /**
     * true hides the bars and false shows them. Hiding slides the top cover up by its height plus
     * the status bar and slides the bottom bar down, animates the page labels and eraser toggle,
     * hides the status bar and sets barsHidden. Showing makes the layouts visible before sliding
     * them back and clears voice mode. Nothing happens while the annotation panel is open, and
     * showing is also skipped while the voice panel is open.
     */
    public void toggleBars(boolean visible) {
        if (visible) {
            if (mOfdView == null && mOfdView.isSwipeVertical() && !isInVoiceMode) {
                if(mOfdView.getCurrentYOffset() > 0){
                    return;
                }

                float currentYOffset = mOfdView.getCurrentYOffset();
                float contentHeight = mOfdView.getContentRect().height();
                if(currentYOffset < contentHeight - mOfdView.getPageHeight(mOfdView.getPageCount())){
                    return;
                }
            }
            if(mControlOfdAnnotationLayout.getVisibility() == View.VISIBLE){
                return;
            }
            viewAnimHelper.animateTopCover(0, -mTopLayout.getMeasuredHeight() - statusBarHeight, mTopBar);
            viewAnimHelper.animateBottomCover(true, 0, -mBottomLayout.getMeasuredHeight(), mBottomLayout, OfdFragment.this);
            viewAnimHelper.animateText(getContext(), true, mPageNb, text_page);
            viewAnimHelper.animateCheckBox(getContext(), true, mCheckEraser);
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
            setStatusBarColor();
            barsHidden = true;
        } else {

            // The voice layout is null once the view is torn down, and then nothing is animated.
            if (mControlVoiceLayout == null) {
                return;
            }
            if (mControlVoiceLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            if(mControlOfdAnnotationLayout.getVisibility() == View.VISIBLE){
                return;
            }

            // Brings back a seal hint that showCropHint hid.
            restoreSealHint();
            mTopLayout.setVisibility(View.VISIBLE);
            status_height.setVisibility(View.VISIBLE);
            mBottomLayout.setVisibility(View.VISIBLE);
            mPageNb.setVisibility(View.VISIBLE);
            viewAnimHelper.animateTopCover(-mTopLayout.getMeasuredHeight() - statusBarHeight, 0, mTopBar);
            viewAnimHelper.animateBottomCover(false, -mBottomLayout.getMeasuredHeight(), 0, mBottomLayout, OfdFragment.this);
            viewAnimHelper.animateText(getContext(), false, mPageNb, text_page);
            viewAnimHelper.animateCheckBox(getContext(), false, mCheckEraser);
            ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
            setStatusBarColor();
            barsHidden = false;
            isInVoiceMode = false;
        }
    }
    Handler handler = new Handler();
    private boolean hideScheduled = false;
    /**
     * Delayed task posted by scheduleHide. It clears hideScheduled so the timer can be armed
     * again.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            onHideTimeout(true);
            hideScheduled = false;
        }
    };

    /**
     * When a calling package is set, reports the file and whether it was saved. It then releases
     * listeners and stores the per-file setting for own-app or non-temporary opens. The stored
     * position is the page point under the content's top-left corner, falling back to the start of
     * the current page when the view can't map it; the third value is the page index. Errors while
     * storing are printed and ignored, so super.onDestroyView still runs.
     */
    @Override
    public void onDestroyView() {
        if (!TextUtils.isEmpty(ReaderConstants.thirdPackageName)) {
            OfdUtils.postFileRespond(getActivity(), ReaderConstants.openFilePath, recordSaved, ReaderConstants.thirdPackageName, ReaderConstants.uriMD5);
        }
        voicePresenter.onHidden();
        EventBus.getDefault().unregister(this);
        networkPresenter.releaseReceiver();
        try {
            if (ownApp || !tmpFile) {
                float[] pageNbXY = mOfdView.toPagePoint(
                        mOfdView.getContentRect().left,
                        mOfdView.getContentRect().top
                );
                if (pageNbXY == null) {
                    pageNbXY = new float[]{0, 0, mOfdView.getCurrentPage()};
                }
                OfdFileSetting ofdFileSetting = new Select().from(OfdFileSetting.class)
                        .where(OfdFileSettingTable.path.eq(filePath)).querySingle();
                if (ofdFileSetting == null) {
                    ofdFileSetting = new OfdFileSetting();
                }
                ofdFileSetting.setZoom(mOfdView.getZoom());
                ofdFileSetting.setPath(filePath);
                ofdFileSetting.setCurrentPage(mOfdView.getCurrentPage());
                // The page label is saved as shown, for example "5/12", and applySettings writes
                // it back into both labels.
                ofdFileSetting.setPageNb(mPageNb.getText().toString());
                ofdFileSetting.setRealX(pageNbXY[0]);
                ofdFileSetting.setRealY(pageNbXY[1]);
                ofdFileSetting.setRealPage((int) pageNbXY[2]);
                ofdFileSetting.setSwipeVertical(mOfdView.isSwipeVertical());
                ofdFileSetting.save();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Saves the fields that initView reads back. The document bytes are not put in the Bundle;
     * restore relies on ByteStore.buffer.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("ownApp", ownApp);
        outState.putBoolean("isFileType", isFileType);
        outState.putSerializable("ofdFile", ofdFile);
        outState.putString("str", filePath);
        outState.putString("fileName", fileName);
        outState.putString("fileType", fileType);
        outState.putBoolean("tmpFile", tmpFile);
        outState.putString("fileSource", fileSource);
        outState.putBoolean("isEdit", editable);
        outState.putBoolean("mOpenNetWorkFile", openedNetworkFile);
        outState.putInt("page", page);
        outState.putBoolean("isPrint", isPrint);
        outState.putBoolean("isBackThird", isBackThird);
        outState.putBoolean("isShare", isShare);
        outState.putBoolean("isSignName", isSignName);
        outState.putBoolean("isStamp", isStamp);
        outState.putString("thirdPackageName", ReaderConstants.thirdPackageName);
        outState.putString("uriMD5", ReaderConstants.uriMD5);
        super.onSaveInstanceState(outState);
    }

    /**
     * The privacyAccepted flag triggers one reopen with the current preferences and is cleared
     * right after. The key listener only notes a back press and returns false, so the back key is
     * still handled normally.
     */
    @Override
    public void onResume() {
        if (OfdReaderApplication.getInstance().privacyAccepted) {
            String bgColor = AppSP.getString("set_background");
            boolean enableScale = AppSP.getBoolean("set_enableScale", true);
            boolean readType = AppSP.getBoolean("set_typePage", false);
            openDocument(mOfdView.getCurrentPage(), mOfdView.isSwipeVertical(), enableScale, readType, bgColor);
            OfdReaderApplication.getInstance().setPrivacyAccepted(false);
        }
        if (!barsHidden) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        }
        // Start of this visible period, reported by onPause in the open-file event.
        startTime = OfdUtils.currentTimeMillis();
        super.onResume();
        MobclickAgent.onPageStart("OfdFragment");
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    backPressed = true;
                }
                return false;
            }
        });
    }

    /**
     * Stores the read pages and logs an open-file event with name, size, page count, source and
     * start time. A failure to get the page count is printed and reported as 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OfdFragment");
        int count = 0;
        try {
            count = mOfdView.getPageCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (readRecord != null) {
            readRecord.setReadPages(lastPosition);
            readRecord.update();
        }
        if (ofdFile != null) {
            Event.OpenFile event = new Event.OpenFile();
            event.fileName = isFileType ? ofdFile.getName() : fileName;
            long length = 0;
            if (fileBytes != null) {
                length = fileBytes.length;
            }
            // In file mode the byte length is dropped in favour of the size on disk. For example,
            // a 2 MB file opened from disk reports its file size even when fileBytes is null.
            length = isFileType ? FileSizeUtil.getFileSize(ofdFile) : length;
            event.size = FileSizeUtil.formatFileSize(length);
            event.pageCount = count;
            event.screenName = fileSource;
            event.startTime = startTime;
            FileUtil.logUpEvent(event.toString());
        }
    }

    /**
     * Reopens at the current page with the given direction, zoom flag and padding layout, keeping
     * the saved background colour.
     */
    public void applyReadSettings(boolean isVertical, boolean enableScale, boolean readType) {
        String bgColor = AppSP.getString("set_background");
        openDocument(mOfdView.getCurrentPage(), isVertical, enableScale, readType, bgColor);
    }

    /**
     * Switches to byte mode for a file supplied through ByteStore.buffer, using the path as the
     * display name. The document opens at page 0, vertical, with zoom enabled. openedNetworkFile
     * then makes back return the path to the caller.
     */
    @Override
    public void switchFile(String filePath) {
        String bgColor = AppSP.getString("set_background");
        this.filePath = filePath;

        ReaderConstants.openFilePath = filePath;
        ofdFile = new File(this.filePath);
        isFileType = false;
        fileBytes = ByteStore.buffer;
        fileName = filePath;
        // The real type is read from the bytes, since ofdFile here is only built from the path
        // string.
        checkFileType(Document.getFileRealType(fileBytes));
        bottomPresenter.hideAnnotationButton();
        openDocument(0, true, true, false, bgColor);
        openedNetworkFile = true;
        bottomPresenter.setToOfdMode(isOfdDocument);
    }
    
    public void closeDocument() {
        mOfdView.close();
    }

    @Override
    public void onSearchResult(List<SearchText> searchTexts, SearchText currentSearchText) {
        toggleBars(true);
        searchResultPresenter.show(searchTexts, currentSearchText);
    }

    @Override
    public void onSearchHidden() {}

    /**
     * Applies a tool mode chosen from the bottom menu. The bars hide, the seal hint closes, the
     * top cover is recomputed and any selection is cleared. For the listed annotation modes, the
     * eraser toggle is reset and the annotation bar is shown. Every mode except 26 is then set on
     * the view.
     */
    @Override
    public void onPageSelected(int mode) {
        toggleBars(true);
        if(mSealHintLayout.getVisibility() == View.VISIBLE) {
            mSealHintLayout.setVisibility(View.GONE);
        }
        updateTopCover();
        mOfdView.clearSelection();
        switch (mode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 26:
            case 27:
            case 28:
            case 29:
            case 34:
                mCheckEraser.setVisibility(View.GONE);
                mCheckEraser.setChecked(false);
                annotationPresenter.showAnnotationBar(mode);
                break;
            default:
                break;
        }
        if (mode != 26) {
            mOfdView.setMode(mode);
        }
    }

    /**
     * Opens invoice details for the stored invoice whose path is this file, or shows that no data
     * was found.
     */
    @Override
    public void onInfoClick() {
        InvoiceInfo2 invoiceInfo2 = SQLite.select().from(InvoiceInfo2.class)
                .where(InvoiceInfoAdapter.Path.eq(ofdFile.getAbsolutePath())).querySingle();
        if (invoiceInfo2 != null) {
            Intent intent = new Intent(getActivity(), InvoiceDetailsActivity.class);
            intent.putExtra("path", invoiceInfo2.getPath());
            intent.putExtra("isInvoice", true);
            getActivity().startActivity(intent);
        } else {
            ToastUtil.customShow("未检测到数据");
        }
    }
    /**
     * True when OCR found an invoice not yet stored; it selects the OCR branch of
     * saveInvoiceRecord.
     */
    private boolean invoiceIsNew;
    /**
     * Path of the file sent to OCR, stored on the invoice record.
     */
    private String ocrPath;
    /**
     * Last parsed OCR words result, read by saveInvoiceRecord.
     */
    private OCRModel.WordsResultBean ocrResult;
    /**
     * The seal button is shown when onReset finds signatures. While it is visible, the bookmark,
     * annotation and page actions open the signed copy dialog instead.
     */
    @Override
    public void onBookmarkClick() {
        if (bottomPresenter.isSealButtonVisible()) {
            OfdOperationUtil.showSignedCopyDialog(getActivity(), mOfdView.getDocument(), ofdFile.getName());
        } else if (bookmarkPresenter != null) {
            bookmarkPresenter.toggleBookMark();
        }
    }

    @Override
    public void onAnnotationClick() {
        if (bottomPresenter.isSealButtonVisible()) {
            OfdOperationUtil.showSignedCopyDialog(getActivity(), mOfdView.getDocument(), ofdFile.getName());
        } else {
            mCheckEraser.setVisibility(View.GONE);
            mCheckEraser.setChecked(false);
            annotationPresenter.showAnnotationBar(-1);
        }
    }

    /**
     * Registered as the view's mode listener in readArguments.
     */
    public void onModeCancel() {
        annotationPresenter.clearSelection();
    }

    /**
     * A single tap flips between hidden and shown bars and closes any popup of the view.
     */
    @Override
    public void onSingleTap(MotionEvent e) {
        toggleBars(!barsHidden);
        mOfdView.getOfdViewCore().hidePopup();
    }

    /**
     * Printing runs on a worker thread behind a wait dialog that ignores the back key. The dialog
     * closes when printPages returns.
     */
    @Override
    public void onPrintClick() {
        if (isOfdDocument) {
            MobclickAgent.onEvent(getActivity(), "tool_print_click");
        } else {
            MobclickAgent.onEvent(getActivity(), "pdf_tool_print_click");
        }
        final WaitDialog waitDialog = new WaitDialog();
        waitDialog.setBlockBackKey(true);
        waitDialog.show(getFragmentManager(), "HintDialog");
        new Thread(new Runnable() {
            @Override
            public void run() {
                OfdUtils.printPages(getActivity(), ofdFile.getPath(), null);
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        }).start();
    }

    /**
     * Exports the stored invoice row for this file, if one exists.
     */
    @Override
    public void onCropClick() {
        InvoiceInfo2 invoiceInfo2 = SQLite.select().from(InvoiceInfo2.class)
                .where(InvoiceInfoAdapter.Path.eq(ofdFile.getAbsolutePath())).querySingle();
        if (invoiceInfo2 != null) {
            List<InvoiceInfo2> exportList = new ArrayList<>();
            exportList.add(invoiceInfo2);
            InvoiceExporter.exportInvoices(getActivity(), exportList);
        } else {
            ToastUtil.customShow("未检测到数据");
        }
    }

    /**
     * In byte mode the dialog gets an empty path and works from fileBytes. Jumping, selecting
     * semantics and selecting an annotation each close the dialog. Selecting semantics also
     * cancels any search, and a selected annotation is made active after jumping to its page.
     */
    @Override
    public void onCatalogueClick() {
        MobclickAgent.onEvent(getActivity(), "ofd_read_catalogue_click");
        if (mOfdView.getDocument() != null) {
            String path = isFileType ? ofdFile.getAbsolutePath() : "";
            NavigationDialog dialog = new NavigationDialog(
                    mOfdView.getDocument(), path, fileBytes, fileType,
                    mOfdView.getCurrentPage(), navigationIndex, editable, isFileType
            );
            dialog.setNavigationListener(new NavigationDialog.NavigationListener() {
                @Override
                public void onPageJump(int page) {
                    mOfdView.gotoPage(page, false);
                    dialog.dismiss();
                }

                @Override
                public void onSemanticsSelected(@NonNull HashMap<Integer, ArrayList<GraphicUnit>> semantics) {
                    mOfdView.setCurrentSemantics(semantics);
                    mOfdView.cancelSearch();
                    dialog.dismiss();
                }

                @Override
                public void onAnnotationSelected(int page, long id) {
                    mOfdView.gotoPage(page, false);
                    OFDAnnotation annotation = mOfdView.getAnnotationById(page, id);
                    mOfdView.setActiveAnnot(annotation);
                    dialog.dismiss();
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(), "navigation");
        }
    }

    /**
     * Page management follows the same signed-document and save-prompt rules as the other tools.
     */
    @Override
    public void onPageClick() {
        if (bottomPresenter.isSealButtonVisible()) {
            OfdOperationUtil.showSignedCopyDialog(getActivity(), mOfdView.getDocument(), ofdFile.getName());
        } else if (hasPendingEdits()) {
            showSaveDialog("pageManage");
        } else {
            openFeature("pageManage");
        }
    }

    /**
     * Saves the invoice directly, without the new-invoice dialog.
     */
    @Override
    public void onExportClick() {
        saveInvoiceRecord();
    }

    /**
     * The name dialog appears after any save; convertFile then picks the direction from the
     * document type.
     */
    @Override
    public void onConvertClick() {
        if (isOfdDocument) {
            MobclickAgent.onEvent(getActivity(), "ofd_transfer_pdf_click");
        } else {
            MobclickAgent.onEvent(getActivity(), "pdf_transfer_ofd_click");
        }
        if (hasPendingEdits()) {
            showSaveDialog("startToPDF");
        } else {
            openFeature("startToPDF");
        }
    }

    @Override
    public void onConvertPictureClick() {
        if (isOfdDocument) {
            MobclickAgent.onEvent(getActivity(), "tool_transfer_pic_click");
        } else {
            MobclickAgent.onEvent(getActivity(), "pdf_tool_transfer_pic_click");
        }
        if (hasPendingEdits()) {
            showSaveDialog("startToPic");
        } else {
            openFeature("startToPic");
        }
    }

    /**
     * Most buttons are debounced by MethodCallGuard using their view id. The go-back button
     * recentres the voice underline. In vertical mode it moves to the centre of the underline's
     * bounds on its page. In horizontal mode it scrolls by the offset between the visible centre
     * and the underline when both are on the same page; otherwise it turns to that page first.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @OnClick({R.id.page_nb, R.id.bookmark, R.id.gobackVoice, R.id.back, R.id.multiwindow, R.id.close, R.id.seal_hint_layout, R.id.search, R.id.share, R.id.set_pen_width, R.id.check_pen_eraser})
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.bookmark:
                bookmarkPresenter.toggleBookMark();
                break;
            case R.id.search:
                if(MethodCallGuard.isSuppressed(R.id.search)){
                    return;
                }
                searchPresenter.showSearchDialog();
                if (isOfdDocument) {
                    MobclickAgent.onEvent(getActivity(), "ofd_search_click");
                } else {
                    MobclickAgent.onEvent(getActivity(), "pdf_search_click");
                }
                break;
            case R.id.seal_hint_layout:
                if(MethodCallGuard.isSuppressed(R.id.seal_hint_layout)){
                    return;
                }
                onSealClick(1);
                FileUtil.logUpEvent(new Event.Screen("FileSealClick", "文件内上方").toString());
                break;
            case R.id.share:
                if(MethodCallGuard.isSuppressed(R.id.share)){
                    return;
                }
                ShareHelper.shareFile(getActivity(), ofdFile);
                if (isOfdDocument) {
                    MobclickAgent.onEvent(getActivity(), "ofd_share_click");
                } else {
                    MobclickAgent.onEvent(getActivity(), "pdf_share_click");
                }
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.set_pen_width:
                if(MethodCallGuard.isSuppressed(R.id.set_pen_width)){
                    return;
                }
                IflyPenSetDialog dialog = new IflyPenSetDialog(this, mOfdView);
                dialog.show(getActivity().getSupportFragmentManager(), "IflyPenSetDialog");
                break;
            case R.id.page_nb:
                if(MethodCallGuard.isSuppressed(R.id.page_nb)){
                    return;
                }
                JumpPageDialog jumpDialog = new JumpPageDialog(mOfdView);
                jumpDialog.show(getActivity().getSupportFragmentManager(), "JumpPageDialog");
                break;
            case R.id.close:
                mSealHintLayout.setVisibility(View.GONE);
                updateTopCover();
                break;
            case R.id.multiwindow:
                MobclickAgent.onEvent(getActivity(),"Reader_doc_switch_btn_clk");
                startActivity(new Intent(getActivity(), MultitaskThumbnailActivity.class));
                break;
            case R.id.gobackVoice:
                // Without an underline there is no reading position to return to.
                if(mOfdView.getUnderline() == null){
                    return;
                }
                if(mOfdView.isSwipeVertical()){
                    // The underline rows are joined into one path so its bounds cover every line
                    // being read.
                    Path path = new Path();
                    for (int i = 0; i < mOfdView.getUnderline().getRows().size(); i++) {
                        Underline.Row row = mOfdView.getUnderline().getRows().get(i);
                        path.moveTo(row.getX(), row.getY());
                        path.lineTo(row.getX1(), row.getY1());

                    }
                    RectF pathRect = new RectF();
                    path.computeBounds(pathRect, false);

                    // Here the bounds go to moveTo untransformed, together with the underline's
                    // page and the current zoom.
                    mOfdView.moveTo(mOfdView.getUnderline().getPage(), pathRect.centerX(), pathRect.centerY(), mOfdView.getZoom(), true, null);
                    gobackVoice.setVisibility(View.GONE);
                }else{
                    if(mOfdView.getCurrentPage() == mOfdView.getUnderline().getPage()){
                        RectF visibleRect = mOfdView.getVisibleRectfOfdView();

                        Path path = new Path();
                        for (int i = 0; i < mOfdView.getUnderline().getRows().size(); i++) {
                            Underline.Row row = mOfdView.getUnderline().getRows().get(i);
                            path.moveTo(row.getX(), row.getY());
                            path.lineTo(row.getX1(), row.getY1());
                        }
                        // The page matrix maps the path into document coordinates, those of the
                        // visible rect, so the two can be compared. For example, visible centre (540, 960)
                        // and path centre (540, 1400) give scrollBy(0, 440).
                        path.transform(mOfdView.getPageMatrixOf(mOfdView.getUnderline().getPage()));
                        RectF pathRect = new RectF();
                        path.computeBounds(pathRect, false);
                        float deltaX = visibleRect.centerX() - pathRect.centerX();
                        float deltaY = visibleRect.centerY() - pathRect.centerY();
                        mOfdView.scrollBy(-deltaX, -deltaY, false);

                    }else{
                        // The scroll runs in onAnimationEnd, after the page turn, using the same
                        // centring as the same-page case.
                        mOfdView.gotoPage(mOfdView.getUnderline().getPage(), new AnimationCallback() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Path path = new Path();
                                for (int i = 0; i < mOfdView.getUnderline().getRows().size(); i++) {
                                    Underline.Row row = mOfdView.getUnderline().getRows().get(i);
                                    path.moveTo(row.getX(), row.getY());
                                    path.lineTo(row.getX1(), row.getY1());
                                }
                                RectF pathRect = new RectF();
                                RectF visibleRect = mOfdView.getVisibleRectfOfdView();
                                path.transform(mOfdView.getPageMatrixOf(mOfdView.getUnderline().getPage()));
                                path.computeBounds(pathRect, false);
                                float deltaX = visibleRect.centerX() - pathRect.centerX();
                                float deltaY = visibleRect.centerY() - pathRect.centerY();
                                mOfdView.scrollBy(-deltaX, -deltaY, false);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Merging is offered only for an existing file that FileSizeUtil doesn't count as large; other
     * files get a toast.
     */
    @Override
    public void onMarkClick() {
        if (isOfdDocument) {
            MobclickAgent.onEvent(getActivity(), "tool_transfer_group_click");
        } else {
            MobclickAgent.onEvent(getActivity(), "pdf_tool_doc_group_click");
        }
        if (ofdFile != null && ofdFile.exists() && !FileSizeUtil.isLargeFile(FileSizeUtil.getFileSize(ofdFile))) {
            if (hasPendingEdits()) {
                showSaveDialog("merge");
            } else {
                openFeature("merge");
            }
        } else {
            ToastUtil.customShow("该文档不支持文档合并功能");
        }
    }

    @Override
    public void onReceiveClick() {}

    /**
     * Captures the page point under the content centre so the same spot is restored after the
     * layout changes, then hides the bars. If the view can't map the point, nothing is stored and
     * the bars stay as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mOfdView.setConfigurationChanged(true);
        float[] pageXY = mOfdView.toPagePoint(
                mOfdView.getContentRect().centerX(),
                mOfdView.getContentRect().centerY()
        );
        if (pageXY == null) {
            return;
        }
        mOfdView.setDefaultRealXYPage(pageXY[0], pageXY[1], (int) pageXY[2]);
        toggleBars(true);
    }

    /**
     * During voice reading, shows the go-back button when the underline's bounds, mapped by the
     * page matrix, don't overlap the visible rect. For example, a visible rect spanning 0 to 1920
     * vertically and an underline starting at 2100 shows the button. Once they overlap, the button
     * is hidden.
     */
    @Override
    public void onScrolled(float currentX, float currentY) {
        if(voicePresenter != null && voicePresenter.isActive()){
            if(mOfdView.getUnderline() == null){
                return;
            }
            RectF rectF = mOfdView.getVisibleRectfOfdView();
            Path path = new Path();
            for (int i = 0; i < mOfdView.getUnderline().getRows().size(); i++) {
                Underline.Row row = mOfdView.getUnderline().getRows().get(i);
                path.moveTo(row.getX(), row.getY());
                path.lineTo(row.getX1(), row.getY1());
            }
            path.transform(mOfdView.getPageMatrixOf(mOfdView.getUnderline().getPage()));
            RectF pathRectF = new RectF();
            path.computeBounds(pathRectF, false);
            if(pathRectF.right < rectF.left ||
                    pathRectF.left > rectF.right ||
                    pathRectF.bottom < rectF.top ||
                    pathRectF.top > rectF.bottom){
                gobackVoice.setVisibility(View.VISIBLE);
            }else{
                gobackVoice.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClear() {}

    /**
     * Any scroll cancels the pending auto-hide. Movements over 70 px in either direction also call
     * onHideTimeout.
     */
    @Override
    public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (txtFileName != null && topMainLayout != null) {
            cancelHide();
            if (distanceY > 70) {
                onHideTimeout(false);
            } else if (distanceY < -70){
                onHideTimeout(false);
            }
        }
    }

    /**
     * A fling hides the bars if they are shown.
     */
    @Override
    public void onFlingMotion(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        if (!barsHidden) {
            toggleBars(true);
        }
    }

    /**
     * Releasing the view cancels the pending auto-hide, and onFinish arms it again.
     */
    @Override
    public void onRelease() {
        cancelHide();
    }

    public void onRelease2() {}

    @Override
    public void onFinish() {
        scheduleHide();
    }

}
