/*
 * Displays the custom metadata entries of a Document, one entry per TextView, taken from the
 * document's first custom metadata map when the view is initialized. The document is passed to the
 * one-argument constructor. It is written to the instance-state bundle under "ofdocument" and read
 * back in onCreate, so a fragment the system recreates through the no-argument constructor still
 * has it.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.util.OfdUtils;
import com.dorvador.ofdview.document.Document;

import java.util.Map;

/**
 * Suppressed because the fragment has a constructor taking a Document, which the lint check
 * rejects for fragments.
 */
@SuppressLint("ValidFragment")
public class OfficialFragment extends BaseFragment {

    @BindView(R.id.txt_gwbs)
    TextView txt_gwbs;
    @BindView(R.id.txt_wz)
    TextView txt_wz;
    @BindView(R.id.txt_fh)
    TextView txt_fh;
    @BindView(R.id.txt_mjhbmqx)
    TextView txt_mjhbmqx;
    @BindView(R.id.txt_jjcd)
    TextView txt_jjcd;
    @BindView(R.id.txt_fwjgbz)
    TextView txt_fwjgbz;
    @BindView(R.id.txt_fwzh)
    TextView txt_fwzh;
    @BindView(R.id.txt_qfr)
    TextView txt_qfr;
    @BindView(R.id.txt_bt)
    TextView txt_bt;
    @BindView(R.id.txt_zsjg)
    TextView txt_zsjg;
    @BindView(R.id.txt_fjsm)
    TextView txt_fjsm;
    @BindView(R.id.txt_fwjghqfrsm)
    TextView txt_fwjghqfrsm;
    @BindView(R.id.txt_cwrq)
    TextView txt_cwrq;
    @BindView(R.id.txt_fz)
    TextView txt_fz;
    @BindView(R.id.txt_csjg)
    TextView txt_csjg;
    @BindView(R.id.txt_yfjg)
    TextView txt_yfjg;
    @BindView(R.id.txt_yfrq)
    TextView txt_yfrq;
    @BindView(R.id.txt_fbcc)
    TextView txt_fbcc;

    /**
     * Set only by the one-argument constructor or restored in onCreate; initView dereferences it
     * without a null check.
     */
    private Document document;

    public OfficialFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.metadata_official_fragment;
    }

    @Override
    public void onDataReady() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Only metadata index 0 is read. A null map leaves every TextView with its layout text.
        Map<String, Object> customData = document.getCustomMetadata(0);
        if (customData != null){
            // Each value is cast to String before orNoneText, so a non-string value under a key
            // throws ClassCastException, while a missing key passes null.
            txt_gwbs.setText(OfdUtils.orNoneText((String) customData.get("GWBS")));
            txt_wz.setText(OfdUtils.orNoneText((String) customData.get("WZ")));
            txt_fh.setText(OfdUtils.orNoneText((String) customData.get("FH")));
            txt_mjhbmqx.setText(OfdUtils.orNoneText((String) customData.get("MJHBMQX")));
            txt_jjcd.setText(OfdUtils.orNoneText((String) customData.get("JJCD")));
            txt_fwjgbz.setText(OfdUtils.orNoneText((String) customData.get("FWJGBZ")));
            txt_fwzh.setText(OfdUtils.orNoneText((String) customData.get("FWZH")));
            txt_qfr.setText(OfdUtils.orNoneText((String) customData.get("QFR")));
            txt_bt.setText(OfdUtils.orNoneText((String) customData.get("BT")));
            txt_zsjg.setText(OfdUtils.orNoneText((String) customData.get("ZSJG")));
            txt_fjsm.setText(OfdUtils.orNoneText((String) customData.get("FJSM")));
            // The map key here (FWJGSM) does not match the field name, so keys cannot be derived
            // from the field names.
            txt_fwjghqfrsm.setText(OfdUtils.orNoneText((String) customData.get("FWJGSM")));
            txt_cwrq.setText(OfdUtils.orNoneText((String) customData.get("CWRQ")));
            txt_fz.setText(OfdUtils.orNoneText((String) customData.get("FZ")));
            txt_csjg.setText(OfdUtils.orNoneText((String) customData.get("CSJG")));
            txt_yfjg.setText(OfdUtils.orNoneText((String) customData.get("YFJG")));
            txt_yfrq.setText(OfdUtils.orNoneText((String) customData.get("YFRQ")));
            txt_fbcc.setText(OfdUtils.orNoneText((String) customData.get("FBCC")));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the document given to the constructor is kept.
        if (savedInstanceState!=null) {
            document = (Document) savedInstanceState.getSerializable("ofdocument");
        }
    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // putSerializable requires the Document to be serializable; the key must match the one
        // read in onCreate.
        outState.putSerializable("ofdocument", document);
        super.onSaveInstanceState(outState);
    }

    public OfficialFragment(Document document) {
        this.document = document;
    }
}
