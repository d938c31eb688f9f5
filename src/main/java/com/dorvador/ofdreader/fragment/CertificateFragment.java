/*
 * Shows the certificate details of a Document as a name-value list. The document comes from the
 * constructor or, after recreation, from saved state under the key "ofdocument". initView reads
 * the certificate on a background thread into metaDataList as MetaData rows. On the UI thread it
 * then binds that list to the RecyclerView and shows either the list or the empty text.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.MetaDataAdapter;
import com.dorvador.ofdreader.model.MetaData;
import com.dorvador.ofdview.document.Document;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lint is silenced because of the Document constructor; a recreated fragment gets its document
 * from saved state instead.
 */
@SuppressLint("ValidFragment")
public class CertificateFragment extends BaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.empty)
    TextView empty;

    private MetaDataAdapter adapter;

    /**
     * Filled on the background thread, then handed to MetaDataAdapter on the UI thread; it is
     * cleared before each fill so repeated calls do not duplicate rows.
     */
    private ArrayList<MetaData> metaDataList = new ArrayList<>();
    private Document document;

    public CertificateFragment() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if(savedInstanceState != null){
            // A recreated fragment gets no constructor argument, so saved state is its only source
            // of the document.
            document = (Document) savedInstanceState.getSerializable("ofdocument");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> certificateInfo = document.getCertificateInfo(0);
                metaDataList.clear();
                if (certificateInfo != null) {
                    for (Map.Entry<String, String> infoEntry : certificateInfo.entrySet()) {
                        MetaData metaData = new MetaData();
                        // String.valueOf turns a null key or value into the text "null".
                        metaData.setMetaDataName(String.valueOf(infoEntry.getKey()));
                        metaData.setMetaDataValue(String.valueOf(infoEntry.getValue()));
                        metaDataList.add(metaData);
                    }
                }
                // With the fragment detached there is no activity to post to, so the rows are not
                // shown.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The page may be closed before the certificate is read; its views are gone.
                        if (recycleView == null) {
                            return;
                        }
                        recycleView.setLayoutManager(new LinearLayoutManager(activity));
                        recycleView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
                        adapter = new MetaDataAdapter(activity, metaDataList);
                        recycleView.setAdapter(adapter);
                        // An empty list, as from a null certificate map, hides the list and shows
                        // the empty text.
                        if (metaDataList.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            recycleView.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.GONE);
                            recycleView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.certificate_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            document = (Document) savedInstanceState.getSerializable("ofdocument");
        }

    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void initData() {

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so the document survives recreation; onCreate and initView read it back.
        outState.putSerializable("ofdocument", document);
        super.onSaveInstanceState(outState);
    }

    public CertificateFragment(Document document) {
        this.document = document;
    }
}
