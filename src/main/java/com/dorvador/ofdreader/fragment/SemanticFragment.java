/*
 * Lists a document's semantic tree and, on a tap, reports the graphic objects that an entry refers
 * to. initView loads the Document, from the constructor or from saved "ofdocument", picks an
 * executor, and flattens the tree into semanticModels on it. handler then acts on three message
 * codes: 0 installs the adapter, 1 passes a page-to-graphics map to listener.onSemanticsSelected,
 * and 2 asks the listener to jump to page 0. A tap resolves references on the executor and posts 1
 * or 2 back. The executor is either shared by the creator or created here, and onDestroy shuts
 * down only one created here.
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

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.SemanticAdapter;
import com.dorvador.ofdreader.dialog.NavigationDialog;
import com.dorvador.ofdreader.model.OFDRefer;
import com.dorvador.ofdreader.model.SemanticModel;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSemantics;
import com.dorvador.ofdview.document.models.graphic.GraphicUnit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("ValidFragment")
public class SemanticFragment extends BaseFragment{

    private static final String TAG = "SemanticFragment";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;


    private List<SemanticModel> semanticModels = new ArrayList<>();
    Document document =null;

    private ExecutorService executor;
    private boolean ownsExecutor = false;
    private NavigationDialog.NavigationListener listener;

    /**
     * Bound to the Looper of the thread that constructs the fragment, so list setup and listener
     * calls run there while the lookups run on the executor.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 0){
                updateEmptyState();
                SemanticAdapter adapter = new SemanticAdapter(getActivity());
                adapter.setModels(semanticModels);

                adapter.setOnSemanticItemClickListener(new SemanticAdapter.OnSemanticItemClickListener() {
                    @Override
                    public void onItemClick(int pos, SemanticModel semanticModel) {
                        // executor is always set here, because message 0, which installs this
                        // listener, is sent only by the task that initView starts after choosing
                        // the executor.
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if(semanticModel.getRefers() != null && semanticModel.getRefers().size() > 0){
                                    // LinkedHashMap keeps pages in reference order, and two
                                    // references to the same page overwrite each other. For
                                    // example, page 2 with ids [5, 7] followed by page 2 with ids
                                    // [9] leaves only the graphic for 9 under key 2.
                                    HashMap<Integer,ArrayList<GraphicUnit>> map = new LinkedHashMap<>();

                                    for(int i = 0; i< semanticModel.getRefers().size(); i++){
                                        List<Integer> Ids = semanticModel.getRefers().get(i).getIds();
                                        int page = semanticModel.getRefers().get(i).getPage();
                                        if(Ids != null){
                                            ArrayList<GraphicUnit> graphics = new ArrayList<>();
                                            for(int j = 0; j< Ids.size(); j++){
                                                GraphicUnit graphicUnit = document.getPageObject(page,Ids.get(j));
                                                // Ids that getPageObject cannot resolve are skipped,
                                                // so a page can map to an empty list.
                                                if(graphicUnit != null){
                                                    graphics.add(graphicUnit);
                                                }
                                            }
                                            map.put(page, graphics);
                                        }
                                    }
                                    Message message = new Message();
                                    message.obj = map;
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }else{
                                    // An entry with no references posts message 2 only when it is
                                    // not marked as having children; a marked entry does nothing.
                                    if(!semanticModel.isChildren()){
                                        Message message = new Message();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }
                            }
                        });
                    }
                });
                recyclerView.setAdapter(adapter);
            }else if(msg.what == 1){
                // Results that arrive after the fragment is detached are dropped instead of
                // reaching the listener.
                if(isDetached()){
                    return;
                }

                HashMap<Integer,ArrayList<GraphicUnit>> pageMaps = (HashMap<Integer,ArrayList<GraphicUnit>>)msg.obj;
                if(listener != null && pageMaps != null){
                    listener.onSemanticsSelected(pageMaps);
                }
            }else if(msg.what == 2){
                if(isDetached()){
                    return;
                }

                if(listener != null){
                    listener.onPageJump(0);
                }
            }
        }
    };

    public SemanticFragment() {
    }

    /**
     * A pre-order walk: an entry with page references becomes a leaf carrying them. Every other
     * entry is marked as having children, and its getValue list is walked with the entry's level
     * as prefix, so levels grow as "1-" then "1-2-".
     */
    private void addSemantics(List<OFDSemantics> semanticsList, String parentLevel) {
        if (semanticsList == null) {
            return;
        }
        for (int i = 0; i < semanticsList.size(); i++) {
            OFDSemantics ofdSemantics = semanticsList.get(i);

            SemanticModel semanticModel = new SemanticModel();
            semanticModel.setName(ofdSemantics.getTitle());

            String level= parentLevel + i + "-";
            semanticModel.setLevel(level);

            semanticModels.add(semanticModel);

            List<OFDSemantics.PageObj> pageObjs = ofdSemantics.getPageObjRef();
            if (pageObjs!= null && pageObjs.size() > 0) {

                List<OFDRefer> referList = new ArrayList<>();

                for(OFDSemantics.PageObj pageObj:pageObjs){
                    OFDRefer ofdRefer = new OFDRefer();
                    // Converts each referenced page ID to a page index, which the tap handler
                    // later uses both for getPageObject and as the key of the result map.
                    ofdRefer.setPage(document.getPageIndexByPageID(0,pageObj.getPageID()));
                    ofdRefer.setIds(pageObj.getObjRef());

                    referList.add(ofdRefer);
                }
                
                semanticModel.setRefers(referList);
            } else {
                semanticModel.setChildren(true);
                semanticModel.setEcFlag(true);
                List<OFDSemantics> childElements = ofdSemantics.getValue();
                addSemantics(childElements, level);
            }

        }
    }

    public SemanticFragment(Document document, ExecutorService executor, NavigationDialog.NavigationListener listener) {
        this.document = document;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void refresh() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_semantic;
    }

    @Override
    protected void onInitPresenters() {

    }

    private void updateEmptyState(){
        if(semanticModels.size() == 0){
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

        // ownsExecutor records that this fragment created the executor, so onDestroy shuts down
        // only that one and leaves a shared one to its creator.
        if(executor == null){
            executor = Executors.newSingleThreadExecutor();
            ownsExecutor = true;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Filled only while empty, so a repeated initView on this instance does not
                // duplicate entries.
                if(semanticModels.size() == 0) {
                    List<OFDSemantics> ofdSemantics= document.getSemantics();
                    if(ofdSemantics != null){
                        addSemantics(ofdSemantics, "");
                    }
                }

                handler.sendEmptyMessage(0);
            }
        });
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("ofdocument",document);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued tasks finish but refuses new ones.
        if(ownsExecutor && executor != null){
            executor.shutdown();
        }
        super.onDestroy();
    }
}
