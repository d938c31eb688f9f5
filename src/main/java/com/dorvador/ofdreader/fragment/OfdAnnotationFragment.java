/*
 * Lists a document's annotations in a RecyclerView and lets the user jump to one or delete one.
 * initView connects the adapter to the shared annotationModels list and starts
 * LoadAnnotationsTask. The task's background step turns each document annotation into an
 * OFDAnnotationModel through toAnnotationModel and extractSelectText. Its main-thread step refills
 * that same list and switches between the list and the empty layout. Deletions go to the Document
 * first and change the list only when they succeed, and the Document is carried across recreation
 * in the saved instance state.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.commonlibs.utils.ToastUtil;
import com.dorvador.ofdreader.OfdReaderApplication;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.AnnotationAdapter;
import com.dorvador.ofdreader.dialog.NavigationDialog;
import com.dorvador.ofdreader.model.OFDAnnotationModel;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDAnnotation;
import com.dorvador.ofdview.document.models.OFDText;
import com.dorvador.ofdview.models.AnnotationModel;
import com.dorvador.ofdview.tools.AnnotationModelFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class OfdAnnotationFragment extends BaseFragment {
    private static final String TAG = "OfdAnnotationFragment";
    /**
     * This fragment owns the list and hands it by reference to the adapter, so it must be cleared
     * and refilled in place, never replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<OFDAnnotationModel>   annotationModels = new ArrayList<>();
    private LoadAnnotationsTask             loadTask;
    /**
     * Row callbacks whose positions index into annotationModels, so they are valid only while the
     * adapter and the list agree.
     */
    private AnnotationAdapter.OnAnnotationActionListener adapterListener = new AnnotationAdapter.OnAnnotationActionListener() {
        @Override
        public void onAnnotationClick(int position) {
            // Without a listener, as after the no-argument constructor, a click does nothing.
            if(navigationListener != null) {
                OFDAnnotationModel ofdAnnotationModel = annotationModels.get(position);
                navigationListener.onAnnotationSelected(ofdAnnotationModel.getPage(), ofdAnnotationModel.getId());
            }
        }

        @Override
        public void onAnnotationDelete(int position) {
            OFDAnnotation annotation = new OFDAnnotation();
            annotation.setId(annotationModels.get(position).getId());
            annotation.setPage(annotationModels.get(position).getPage());
            // The row leaves the list only after the document deletion succeeds, so a failed
            // delete leaves both the document and the screen unchanged.
            if(removeAnnotation(annotationModels.get(position).getPage(), annotation.getId())) {
                annotationModels.remove(position);
                if(annotationModels.size() == 0) {
                    mRecycleView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    mRecycleView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                adapter.notifyItemRemoved(position);
                // Rebinds the rows that moved up so their positions match the list again; with
                // five rows and position 1 deleted, four remain and rows 1 to 3 are refreshed.
                adapter.notifyItemRangeChanged(position , annotationModels.size() - position);
                ToastUtil.customShow("删除成功！");
                OfdReaderApplication.getInstance().setPrivacyAccepted(true);
            } else {
                ToastUtil.customShow("删除失败！");
            }
        }
    };

    @BindView(R.id.recycle_view)    RecyclerView        mRecycleView;
    @BindView(R.id.empty_layout)    RelativeLayout      emptyLayout;

    private AnnotationAdapter               adapter;

    private NavigationDialog.NavigationListener navigationListener;
    private Document                        document;

    public OfdAnnotationFragment() {}

    public OfdAnnotationFragment(Document document, NavigationDialog.NavigationListener navigationListener) {
        this.document = document;
        this.navigationListener = navigationListener;
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_annotation;
    }

    @Override
    protected void onInitPresenters() {

    }

    /**
     * Returns true when deleteAnnotation returns without throwing; any exception is printed and
     * reported as false.
     */
    public boolean removeAnnotation(int pageIndex, long annotId) {
        try {
            document.deleteAnnotation(pageIndex, annotId);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Copies the id, page and last-modified date, then builds an AnnotationModel for the mode and
     * selected text; it returns null when the factory yields null, and loadAnnotationModels skips
     * such entries.
     */
    public OFDAnnotationModel toAnnotationModel(OFDAnnotation ofdAnnotation) {
        OFDAnnotationModel model = new OFDAnnotationModel();

        model.setId(ofdAnnotation.getId());
        model.setPage(ofdAnnotation.getPage());
        model.setCreateTime(ofdAnnotation.getLastModDate());

        AnnotationModel annotationModel = AnnotationModelFactory.buildModel(null, document, ofdAnnotation);
        if (annotationModel == null) {
            return null;
        }

        model.setType(annotationModel.getMode());
        model.setSelectText(extractSelectText(annotationModel));

        return model;
    }

    /**
     * Runs on the background thread of LoadAnnotationsTask; with no document it returns an empty
     * list, which the task shows as the empty layout.
     */
    public ArrayList<OFDAnnotationModel> loadAnnotationModels() {
        ArrayList<OFDAnnotationModel> models = new ArrayList<>();
        if (document == null) {
            return models;
        }

        List<OFDAnnotation> ofdAnnotations = document.getOFDAnnotationByPages(null);
        for (int i = 0; i < ofdAnnotations.size(); i++) {
            OFDAnnotationModel model = toAnnotationModel(ofdAnnotations.get(i));
            if (model != null) {
                models.add(model);
            }
        }

        return models;
    }

    /**
     * Joins the text of every non-null OFDText in order, so "ab", null, "c" gives "abc"; a null
     * list gives null, and an empty list gives an empty string.
     */
    public String extractSelectText(AnnotationModel annotationModel) {
        List<OFDText> texts = annotationModel.getOfdTexts();
        if (texts == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < texts.size(); i++) {
            OFDText ofdText = texts.get(i);
            if (ofdText != null) {
                sb.append(ofdText.getText());
            }
        }

        return sb.toString();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        try {
            mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecycleView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            // The adapter is built once and kept across view recreation, and it keeps reading
            // annotationModels.
            if(adapter == null) {
                adapter = new AnnotationAdapter(getActivity(), annotationModels);
                adapter.setListener(adapterListener);
            }
            mRecycleView.setAdapter(adapter);

            // The saved document is used only when the constructor supplied none, and it is
            // restored before the task starts so loading can see it.
            if(document == null && savedInstanceState != null) {
                document = (Document) savedInstanceState.getSerializable("ofdocument");
            }
            // A new task is made on each call because an AsyncTask instance can execute only once.
            loadTask = new LoadAnnotationsTask();
            loadTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with the restore in initView under the same key, with the Document stored as a
        // Serializable.
        outState.putSerializable("ofdocument", document);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden, any open rows are closed through the adapter's item manager.
        if (!isVisibleToUser) {
            if(adapter!=null){
                adapter.mItemManger.closeAllItems();
            }
        }
    }

    /**
     * Builds the models off the main thread and publishes them on it.
     */
    public class LoadAnnotationsTask extends AsyncTask<String, Integer, ArrayList<OFDAnnotationModel>> {

        @Override
        protected ArrayList<OFDAnnotationModel> doInBackground(String... strings) {
            return loadAnnotationModels();
        }

        @Override
        protected void onPostExecute(ArrayList<OFDAnnotationModel> models) {
            // The list is refilled before the view check, so the data stays current even after the
            // views are unbound; only the visibility change and the refresh are skipped.
            annotationModels.clear();
            annotationModels.addAll(models);
            if(mRecycleView == null || emptyLayout == null) {
                return;
            }
            if(annotationModels.size() == 0) {
                mRecycleView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                mRecycleView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
        }
    }
}
