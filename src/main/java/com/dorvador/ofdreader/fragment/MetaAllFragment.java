/*
 * Lists a document's custom metadata as label/value rows. initView asks the Document for its
 * custom metadata with argument 0 and turns each map entry into a MetaData whose name goes through
 * getMetaLabel. It gives that list to a MetaDataAdapter on a vertical RecyclerView, or shows the
 * empty text when nothing came back. The Document arrives through the one-argument constructor or,
 * after re-creation, from the saved Bundle in onCreate, so it must be set before initView runs.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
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
 * The lint suppression permits the extra constructor. On re-creation the framework uses the
 * no-argument one, which is why the document is also saved and restored through the Bundle.
 */
@SuppressLint("ValidFragment")
public class MetaAllFragment extends BaseFragment {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.empty)
    TextView empty;

    /**
     * Passed to the adapter in initView and cleared there first, so a repeated call does not
     * append duplicate rows.
     */
    private ArrayList<MetaData> metaDataList = new ArrayList<>();
    private MetaDataAdapter adapter;
    private Document document;

    /**
     * Leaves document null until onCreate restores it from the saved Bundle.
     */
    public MetaAllFragment() {
    }

    public MetaAllFragment(Document document) {
        this.document = document;
    }

    /**
     * Maps an official-document metadata key to its display label; unknown keys are returned unchanged.
     */
    public String getMetaLabel(String metaName) {
        // Starting from the key means any case not listed falls through unchanged. A null key
        // would instead throw NullPointerException at the switch, since a String switch calls
        // hashCode.
        String label = metaName;
        switch (metaName) {
            case "CWRQ":
                label = "成文日期";
                break;
            case "BT":
                label = "标题";
                break;
            case "ZSJG":
                label = "主送机关";
                break;
            case "FBCC":
                label = "发布层次";
                break;
            case "WZ":
                label = "文种";
                break;
            case "GWBS":
                label = "公文标识";
                break;
            case "MJHBMQX":
                label = "密级和保密期限";
                break;
            case "JJCD":
                label = "紧急程度";
                break;
            case "YFJG":
                label = "印发机关";
                break;
            case "FWZH":
                label = "发文字号";
                break;
            case "CSJG":
                label = "抄送机关";
                break;
            case "FJSM":
                label = "附件说明";
                break;
            case "QFR":
                label = "签发人";
                break;
            case "FH":
                label = "份号";
                break;
            case "YFRQ":
                label = "印发日期";
                break;
            case "FWJGBZ":
                label = "发文机关标志";
                break;
            case "FWJGSM":
                label = "发文机关或签发人署名";
                break;
            case "FZ":
                label = "附注";
                break;
        }
        return label;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // A null map is tolerated below and simply leads to the empty state.
        Map<String, Object> metaDatas = document.getCustomMetadata(0);
        metaDataList.clear();
        if (metaDatas != null) {
            // Rows appear in the map's own iteration order, so their order depends on the map type
            // the Document returns.
            for (Map.Entry<String, Object> entry : metaDatas.entrySet()) {
                MetaData metaData = new MetaData();
                metaData.setMetaDataName(getMetaLabel(entry.getKey()));
                // String.valueOf turns a null value into the text "null" rather than failing.
                metaData.setMetaDataValue(String.valueOf(entry.getValue()));
                metaDataList.add(metaData);
            }
        }
        recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycleView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        adapter = new MetaDataAdapter(getActivity(), metaDataList);
        recycleView.setAdapter(adapter);
        // Exactly one of the empty text and the list is visible; a null or empty map hides the
        // list.
        if (metaDataList.size() == 0) {
            empty.setVisibility(View.VISIBLE);
            recycleView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            recycleView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.metadata_all_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on re-creation: it reads back the document saved under "ofdocument" and
        // replaces the null left by the no-argument constructor.
        if (savedInstanceState != null) {
            document = (Document) savedInstanceState.getSerializable("ofdocument");
        }
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes under the key onCreate reads, which keeps the document across re-creation.
        outState.putSerializable("ofdocument", document);
        super.onSaveInstanceState(outState);
    }
}
