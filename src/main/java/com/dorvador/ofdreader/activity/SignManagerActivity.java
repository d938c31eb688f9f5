/*
 * Lets the user pick, create and delete handwritten signature images, stored as PNG files under
 * signnamepic/ in the app's private files directory. initView builds a two-column grid and wires
 * tap and long-press handlers, then loads the files into signNames, which the adapter shows and
 * the handlers index by position. In normal mode a tap finishes with RESULT_OK and the image path.
 * A long press or the manage button switches to selection mode, where taps toggle checks and
 * delete removes the checked files. Creating a signature launches HandWriteActivity and reloads
 * the list when it returns RESULT_OK; back leaves selection mode first and only otherwise cancels.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.commonlibs.GridSpacingItemDecoration;
import com.dorvador.commonlibs.utils.DeviceUtils;
import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.SignNameAdapter;
import com.dorvador.ofdreader.model.SignNameModel;
import com.dorvador.ofdreader.util.FileUtil;
import com.dorvador.ofdreader.util.OfdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SignManagerActivity extends BaseActivity {

    /**
     * Key for the image path in the result intent; it overwrites any same-named extra copied from
     * the launching intent.
     */
    public static final String EXTRA_PIC_PATH = "picPath";
    private static final String TAG = "SignManagerActivity";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.manager)
    TextView mManager;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.delete_signname)
    TextView delete_signname;
    @BindView(R.id.create_signname)
    LinearLayout create_signname;
    @BindView(R.id.back)
    LinearLayout mBack;

    private SignNameAdapter adapter;
    private GridLayoutManager layoutManager;

    private int spanCount = 2;
    private String signDir;
    /**
     * True while items can be checked for deletion; each change to it is followed by
     * setSelectionMode so the toolbar views stay in step.
     */
    private boolean selectionMode;
    /**
     * Backing list for the grid. The click handlers look items up by adapter position, so its
     * order must match what the adapter was given.
     */
    private ArrayList<SignNameModel> signNames = new ArrayList<>();

    /**
     * Leaving selection mode clears every check, so the next selection starts empty.
     */
    private void setSelectionMode(boolean selectionMode) {
        adapter.setEditMode(selectionMode);
        if (selectionMode) {
            mBack.setVisibility(View.GONE);
            mManager.setVisibility(View.GONE);
            mCancel.setVisibility(View.VISIBLE);
            delete_signname.setVisibility(View.VISIBLE);
            create_signname.setVisibility(View.GONE);
        } else {
            mBack.setVisibility(View.VISIBLE);
            mManager.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
            delete_signname.setVisibility(View.GONE);
            create_signname.setVisibility(View.VISIBLE);
            for (int i = 0; i < signNames.size(); i++) {
                signNames.get(i).setCheck(false);
            }
        }
    }

    /**
     * Delete is enabled only while at least one item is checked; the loop stops at the first
     * checked item it finds.
     */
    private void updateDeleteButton() {
        boolean hasCheck = false;
        for (int i = 0; i < signNames.size(); i++) {
            if (signNames.get(i).isCheck()) {
                hasCheck = true;
                break;
            }
        }
        delete_signname.setEnabled(hasCheck);
    }

    /**
     * Rebuilds the list from disk, so any checks are lost, and a missing directory yields an empty
     * list. Only names ending in .png are kept, in the order listFilesSortedByTime returns. With
     * zero files the empty text replaces the grid and the manage button is disabled.
     */
    private void reloadSignNames() {
        signNames.clear();
        File dirFile = new File(signDir);
        if (dirFile.exists()) {
            List<File> files = OfdUtils.listFilesSortedByTime(signDir);
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getName().endsWith(".png")) {
                    SignNameModel model = new SignNameModel();
                    model.setPath(files.get(i).getAbsolutePath());
                    signNames.add(model);
                }
            }
        }
        adapter.setModels(signNames);
        if (signNames.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mManager.setEnabled(false);
        } else {
            empty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mManager.setEnabled(true);
        }
    }

    /**
     * A null or empty path shows a toast and leaves the screen open instead of returning a result.
     */
    protected void finishWithPath(String picPath) {
        if (!TextUtils.isEmpty(picPath)) {
            Intent resultIntent = buildResultIntent(picPath);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            ToastUtil.customShow("无效签名！");
        }
    }

    /**
     * The cancel result still carries the launching extras, with the path extra set to null.
     */
    protected void cancelAndFinish() {
        Intent resultIntent = buildResultIntent(null);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // signDir must be set here before reloadSignNames reads it.
        signDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/signnamepic/";

        layoutManager = new GridLayoutManager(this, spanCount);
        mRecyclerView.setLayoutManager(layoutManager);
        // Converts 15 dp to pixels for the current screen density before passing it as the
        // spacing, along with the same column count as the layout manager.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DeviceUtils.dip2px(this, 15.0f), true));

        // The adapter must exist before reloadSignNames and setSelectionMode below, because both
        // call into it.
        adapter = new SignNameAdapter(this);
        adapter.setOnItemClickListener(new SignNameAdapter.OnSignNameClickListener() {
            @Override
            public void onItemClick(int position) {
                // Outside selection mode a tap returns the tapped image at once; inside it the tap
                // only flips that item's check and redraws every item.
                if (!selectionMode) {
                    finishWithPath(signNames.get(position).getPath());
                } else {
                    if (signNames.get(position).isCheck()) {
                        signNames.get(position).setCheck(false);
                    } else {
                        signNames.get(position).setCheck(true);
                    }
                    adapter.notifyDataSetChanged();
                    updateDeleteButton();
                }
            }
        });
        adapter.setOnItemLongClickListener(new SignNameAdapter.OnSignNameLongClickListener() {
                                               @Override
                                               public boolean onItemLongClick(int position) {
                                                   // In normal mode a long press enters selection mode
                                                   // with that item already checked and a 70 ms
                                                   // vibration; in selection mode it does nothing. It
                                                   // returns true in both cases.
                                                   if (!selectionMode) {
                                                       selectionMode = !selectionMode;
                                                       Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                                       vibrator.vibrate(70);
                                                       signNames.get(position).setCheck(true);
                                                       setSelectionMode(selectionMode);
                                                       updateDeleteButton();
                                                   }
                                                   return true;
                                               }
                                           }
        );
        adapter.setHasStableIds(true);
        mRecyclerView.setAdapter(adapter);

        reloadSignNames();
        // Applies the normal-mode toolbar, since selectionMode starts false.
        setSelectionMode(selectionMode);
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sign_manager;
    }

    @Override
    protected void onInitPresenters() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10006 is the request code used when launching HandWriteActivity. Other codes, non-OK
        // results and null data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 10006:
                    data.getStringExtra(EXTRA_PIC_PATH);
                    // The reload runs 100 ms later on the main thread's looper rather than
                    // immediately.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadSignNames();
                        }
                    }, 100);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (selectionMode) {
            selectionMode = !selectionMode;
            setSelectionMode(selectionMode);
        } else {
            cancelAndFinish();
        }
    }

    /**
     * Copies every extra of the launching intent into the result, then sets the path extra;
     * picPath may be null.
     */
    protected Intent buildResultIntent(String picPath) {
        Intent resultIntent = new Intent();
        Intent intent = getIntent();
        resultIntent.putExtras(intent);
        resultIntent.putExtra(EXTRA_PIC_PATH, picPath);
        return resultIntent;
    }

    @OnClick({R.id.back, R.id.create_signname, R.id.delete_signname, R.id.manager, R.id.cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.manager:
                // Manage and cancel both flip the mode. Manage then refreshes the delete button,
                // which starts disabled because no item is checked on entry.
                selectionMode = !selectionMode;
                setSelectionMode(selectionMode);
                updateDeleteButton();
                break;
            case R.id.cancel:
                selectionMode = !selectionMode;
                setSelectionMode(selectionMode);
                break;
            case R.id.delete_signname:
                // i minus one is the current item's position in the shrinking list, and
                // decrementing after a removal keeps it in step. For [A, B, C] with A and B
                // checked, both removals notify position 0. A file that fails to delete stays in
                // the list.
                Iterator<SignNameModel> iterator = signNames.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    i++;
                    SignNameModel model = iterator.next();
                    if (model.isCheck()) {
                        boolean success = FileUtil.deletePath(model.getPath());
                        if (success) {
                            iterator.remove();
                            adapter.notifyItemRemoved(--i);
                        }
                    }
                }
                // Leaving selection mode clears any remaining checks, and the reload then syncs
                // the grid with the files actually left on disk.
                selectionMode = !selectionMode;
                setSelectionMode(selectionMode);
                reloadSignNames();
                break;
            case R.id.create_signname://创建新签名
                Intent intent = new Intent(this, HandWriteActivity.class);
                // onActivityResult matches this request code to trigger the reload.
                startActivityForResult(intent, 10006);
                break;
            default:
                break;
        }
    }
}
