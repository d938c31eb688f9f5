/*
 * Shows the document's OFDSafety settings as text: one field for each permission, plus a validity
 * range and a copy count. The document comes from the constructor or, after recreation, from saved
 * state under "ofdocument", and it must be set before initView reads it. When the document reports
 * no safety settings, every permission shows the "是" value, the range shows "-" and copies shows
 * 0.
 */
package com.dorvador.ofdreader.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSafety;

@SuppressLint("ValidFragment")
public class SafeFragment extends BaseFragment {

    private Document document;

    @BindView(R.id.txt_or_edit)
    TextView txt_or_edit;
    @BindView(R.id.txt_or_annot)
    TextView txt_or_annot;
    @BindView(R.id.txt_or_export)
    TextView txt_or_export;

    @BindView(R.id.txt_or_signature)
    TextView txt_or_signature;
    @BindView(R.id.txt_or_watermark)
    TextView txt_or_watermark;
    @BindView(R.id.txt_or_printScreenk)
    TextView txt_or_printScreenk;
    @BindView(R.id.txt_or_printable)
    TextView txt_or_printable;
    @BindView(R.id.txt_start_end)
    TextView txt_start_end;
    @BindView(R.id.txt_copies)
    TextView txt_copies;

    public SafeFragment() {
    }

    public SafeFragment(Document document) {
        this.document = document;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.safe_fragment;
    }

    @Override
    public void refresh() {

    }

    @Override
    protected void onInitPresenters() {
        super.onInitPresenters();
    }

    @Override
    public void initView(Bundle bundle) {
        super.initView(bundle);
        if(bundle!=null){
            document = (Document) bundle.getSerializable("ofdocument");
        }

        OFDSafety ofdSafety = document.getOFDSafety();
        if(ofdSafety!=null){
            txt_or_edit.setText(toYesNo(ofdSafety.getEdit()));
            txt_or_annot.setText(toYesNo(ofdSafety.getAnnot()));
            txt_or_export.setText(toYesNo(ofdSafety.getExport()));
            txt_or_signature.setText(toYesNo(ofdSafety.getSignature()));

            txt_or_watermark.setText(toYesNo(ofdSafety.getWatermark()));
            txt_or_printScreenk.setText(toYesNo(ofdSafety.getPrintScreen()));
            txt_or_printable.setText(toYesNo(ofdSafety.getPrintable()));
            // Missing dates become empty strings, so with both absent the field reads just "-"
            // rather than "null-null".
            txt_start_end.setText(nonEmpty(ofdSafety.getStartDate())+"-"+nonEmpty(ofdSafety.getEndDate()));
            txt_copies.setText(ofdSafety.getCopies()+"");
        }else{
            txt_or_edit.setText(toYesNo(true));
            txt_or_annot.setText(toYesNo(true));
            txt_or_export.setText(toYesNo(true));
            txt_or_signature.setText(toYesNo(true));

            txt_or_watermark.setText(toYesNo(true));
            txt_or_printScreenk.setText(toYesNo(true));
            txt_or_printable.setText(toYesNo(true));
            txt_start_end.setText("-");
            txt_copies.setText(0+""); ;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only Boolean false and Integer 0 give "否"; every other value gives "是", including true, a
     * non-zero Integer, any other type, and null, because instanceof is false for null. For
     * example, toYesNo(0) is "否", while toYesNo(3) and toYesNo(null) are "是".
     */
    public String toYesNo(Object ban){
        if(ban instanceof Boolean && !((Boolean) ban)){
            return "否";
        }
        if(ban instanceof Integer){
            if((int)ban == 0){
                return "否";
            }else{
                return "是";
            }
        }else{
            return "是";
        }
    }

    private String nonEmpty(String st){
        if (TextUtils.isEmpty(st)){
            return "";
        }
        return st;
    }

    /**
     * Saves the Document so that initView can restore it when the fragment is recreated without
     * its constructor arguments.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("ofdocument",document);
        super.onSaveInstanceState(outState);
    }
}
