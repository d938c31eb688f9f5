/*
 * Lists the non-null signatures of a Document passed in the Intent, numbering each one by its
 * position in the document's list. It shows either the list or an empty-state text, depending on
 * whether any signature remains. Rows are drawn by SealListAdapter, which also receives the
 * Document.
 */
package com.dorvador.ofdreader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdreader.adapter.SealListAdapter;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSignature;

import java.util.ArrayList;
import java.util.List;

public class SealActivity extends BaseActivity {
    @BindView(R.id.sealList)
    ListView mSealList;
    @BindView(R.id.empty)
    TextView empty;
    private Document document;
    private List<OFDSignature> signatures = new ArrayList<>();

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected void parseArgumentsFromIntent(Intent intent) {
        // Any failure while reading the extra is caught and leaves document null, including an
        // Intent with no extras; initView then changes nothing and the layout's own visibility
        // applies.
        try {
            document = (Document) intent.getExtras().get("document");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (document != null) {
            List<OFDSignature> list = document.getSignaturesInfo();
            for (int i = 0; i < list.size(); i++) {
                OFDSignature signature = list.get(i);
                if (signature != null) {
                    // The number uses the position in the source list, skipped nulls included: for
                    // [a, null, b], a is numbered 1 and b is numbered 3.
                    signature.setIndex(i + 1);
                    signatures.add(signature);
                }
            }
            // The empty text shows only when the document has no non-null signatures.
            if (signatures != null && signatures.size() > 0) {
                empty.setVisibility(View.GONE);
                mSealList.setVisibility(View.VISIBLE);
                SealListAdapter sealListAdapter = new SealListAdapter(this, document, signatures);
                mSealList.setAdapter(sealListAdapter);

            } else {
                empty.setVisibility(View.VISIBLE);
                mSealList.setVisibility(View.GONE);

            }

        }

    }

    @OnClick({R.id.back})
    public void onClick() {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.seal_activity;
    }

    @Override
    public void initListener() {

    }

}
