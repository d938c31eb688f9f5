/*
 * Lists a document's outline as a flat list and turns a tap on an entry into a page jump. initView
 * loads the Document, from the constructor or from saved state under "ofdocument", and a worker
 * then fills outlineModels by walking the outline tree depth first. When the worker finishes it
 * signals handler, which toggles the empty view and installs a new OutlineAdapter over that list.
 * outlineModels is written by the worker and read by the handler, and it is filled only while
 * empty, so a repeated initView does not add entries twice.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.api.model.OFDAction;
import com.dorvador.api.model.OFDActionGoto;
import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.OutlineAdapter;
import com.dorvador.ofdreader.dialog.NavigationDialog;
import com.dorvador.ofdreader.model.OutLineModel;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OutLine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

@SuppressLint("ValidFragment")
public class OutlineFragment extends BaseFragment{

    private static final String TAG = "SemanticFragment";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    private List<OutLineModel> outlineModels = new ArrayList<>();
    private ExecutorService executor;

    Document document = null;
    private NavigationDialog.NavigationListener listener;

    /**
     * Created with no Looper argument, so messages run on the thread that constructed the
     * fragment; the worker posts here so that the views are touched on that thread, not on the
     * worker. Any message, whatever its what value, rebuilds the adapter.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateEmptyState();

            OutlineAdapter adapter = new OutlineAdapter(getActivity());
            adapter.setOutlines(outlineModels);

            adapter.setOnOutlineClickListener(new OutlineAdapter.OnOutlineClickListener() {
                @Override
                public void onOutlineClick(int position, OutLineModel outLineModel) {
                    if(listener != null){
                        // Only the entry's first action is used, and only a Goto with a
                        // destination leads to onPageJump; an entry with no actions, or with
                        // another kind of action, does nothing when tapped.
                        List<OFDAction> ofdActions = document.getOutlineActions(0,outLineModel.getId());
                        if(ofdActions != null && ofdActions.size() >0){
                            OFDAction ofdAction = ofdActions.get(0);
                            if(ofdAction instanceof OFDActionGoto){
                                OFDActionGoto ofdActionGoto = (OFDActionGoto)ofdAction;
                                if(ofdActionGoto.getDest() != null){
                                    int pageIndex = ofdActionGoto.getDest().PageIndex;
                                    listener.onPageJump(pageIndex);
                                }
                            }
                        }
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
    };

    public OutlineFragment() {
    }

    /**
     * Appends entries in pre-order, each parent before its children, so the flat list reads top to
     * bottom in tree order.
     */
    private void addOutlines(List<OutLine> OutLineList, String parentLevel) {
        if (OutLineList == null) {
            return;
        }
        for (int i = 0; i < OutLineList.size(); i++) {
            OutLine outLine = OutLineList.get(i);

            OutLineModel outLineModel = new OutLineModel();
            outLineModel.setName(outLine.getTitle());


            // The level is the chain of sibling indexes, each followed by "-": the third child (i
            // = 2) of the second top-level entry ("1-") gets "1-2-".
            String level = parentLevel + i + "-";
            outLineModel.setLevel(level);
            outLineModel.setId(outLine.getID());

            outlineModels.add(outLineModel);

            List<OutLine> child = outLine.getChild();
            // Only entries with at least one child are flagged and descended into; a null or empty
            // child list leaves both flags at their defaults.
            if (child != null && child.size() > 0) {
                outLineModel.setChildren(true);
                outLineModel.setEcFlag(true);
                addOutlines(child, level);
            }
        }
    }

    public OutlineFragment(Document document,ExecutorService executor, NavigationDialog.NavigationListener listener) {
        this.document = document;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void refresh() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_outline;
    }

    @Override
    protected void onInitPresenters() {

    }

    private void updateEmptyState(){
        if(outlineModels.size() == 0){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(Bundle bundle) {
        if(bundle!=null){
            document = (Document) bundle.getSerializable("ofdocument");
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Skips the walk when entries already exist, such as on a second initView of the
                // same instance, which would otherwise duplicate the list.
                if(outlineModels.size() == 0){
                    addOutlines(document.getOutLine(),"");
                }

                handler.sendEmptyMessage(0);
            }
        };
        // Uses the shared executor when the creator supplied one, and otherwise a one-off thread.
        if(executor != null){
            executor.execute(task);
        }else{
            new Thread(task).start();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("ofdocument",document);
        super.onSaveInstanceState(outState);
    }
}
