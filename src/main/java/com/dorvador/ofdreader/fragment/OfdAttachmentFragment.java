/*
 * Shows a document's attachments and exports the one the user taps. initView starts a loader on
 * the given executor, or on a new thread if there is none. The loader reads the attachment list
 * from the Document and posts an empty message to handler, and handleMessage then builds the
 * adapter and chooses between the list and the empty layout. A tap writes the attachment into the
 * external cache and then either opens it in a preview activity or shares it. The Document is kept
 * across recreation in the saved instance state.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.activity.AttachmentVistaPreviaActivity;
import com.dorvador.ofdreader.adapter.AttachmentAdapter;
import com.dorvador.ofdreader.util.ShareHelper;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.Attachment;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

@SuppressLint("ValidFragment")
public class OfdAttachmentFragment extends BaseFragment {
    private static final String TAG = "OfdBookmarkFragment";

    @BindView(R.id.recycleView) RecyclerView recycleView;
    @BindView(R.id.empty_layout) RelativeLayout emptyLayout;


    private AttachmentAdapter adapter;
    private List<Attachment> attachments;

    private Document document;
    private ExecutorService executor;

    public OfdAttachmentFragment() {}

    public OfdAttachmentFragment(Document document, ExecutorService executor) {
        this.document = document;
        this.executor = executor;
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_attachment;
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Any saved document here replaces the one the constructor supplied.
            document = (Document) savedInstanceState.getSerializable("ofdocument");
        }

        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        Runnable loader = new Runnable() {
            @Override
            public void run() {
                try {
                    // Attachments are read at most once per instance, and later initView calls
                    // reuse the cached list; if reading throws, no message is sent and the list is
                    // never filled in.
                    if(attachments == null) {
                        attachments = document.getAttachmentInfo();
                    }
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if(executor != null) {
            executor.execute(loader);
        } else {
            new Thread(loader).start();
        }
    }

    /**
     * A Handler made without a Looper argument uses the constructing thread's Looper, so
     * handleMessage runs there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The views may be unbound by the time the message arrives, and then nothing is shown.
            if(emptyLayout == null || recycleView == null) {
                return;
            }
            // Each message gets a fresh adapter; a null attachments list still ends in the empty
            // layout below.
            adapter = new AttachmentAdapter(getActivity(), attachments);
            adapter.setListener(attachmentListener);
            recycleView.setAdapter(adapter);

            if(attachments == null || attachments.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recycleView.setVisibility(View.VISIBLE);
            }
        }
    };

    private AttachmentAdapter.OnAttachmentClickListener attachmentListener = new AttachmentAdapter.OnAttachmentClickListener() {
        @Override
        public void onAttachmentClick(int position, Attachment attachment) {
            String subFormat = attachment.getFormat();
            int index = attachment.getIndex();

            // The export folder is the external cache's attachment folder plus the document's file
            // name, so each document's attachments land in their own folder.
            String exportPath = getActivity().getExternalCacheDir().getAbsolutePath() + "/attachment/" + new File(document.getFilePath()).getName() + "/";
            File exportDir = new File(exportPath);
            if(! exportDir.exists()) {
                exportDir.mkdirs();
            }

            // A non-empty format becomes the extension: name report and format pdf give report.pdf
            // inside exportPath.
            String exportName = exportPath + (TextUtils.isEmpty(attachment.getFormat()) ? attachment.getName() : (attachment.getName() + "." + attachment.getFormat()));
            // The file name comes from document data, so the resolved path must stay inside
            // exportDir before anything is written.
            if(!isInsideDir(exportDir, new File(exportName))) {
                ToastUtil.customShow("导出失败" + exportName);
                return;
            }
            if(document.exportAttachment(0, index, exportName)) {
                // Only these four formats, matched without regard to case, go to the preview
                // activity; every other export is handed to ShareHelper.
                if("ofd".equalsIgnoreCase(subFormat) || "pdf".equalsIgnoreCase(subFormat) || "png".equalsIgnoreCase(subFormat) || "jpg".equalsIgnoreCase(subFormat)) {
                    //跳转到 预览页进行预览
                    Intent intent = new Intent(getActivity(), AttachmentVistaPreviaActivity.class);
                    intent.putExtra("OFD_FILE", new File(exportName));
                    startActivity(intent);
                } else {
                    File file = new File(exportName);
                    ShareHelper.shareFile(getActivity(), file);
                }
            } else {
                ToastUtil.customShow("导出失败" + exportName);
            }
        }
    };

    /**
     * Compares canonical paths, which resolves any .. segments. The added separator stops a
     * sibling such as attachment2 from matching attachment, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("ofdocument", document);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page closes any open rows through the adapter's item manager.
        if (!isVisibleToUser) {
            if(adapter!=null){
                adapter.mItemManger.closeAllItems();
            }
        }
    }
}
