package com.dorvador.ofdreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvador.ofdreader.R;
import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.document.models.OFDSignature;

import java.util.List;

/**
 * Rows of SealActivity's signature list: the seal name, the signer and the signing time of each
 * signature of the document, in list order. The document itself is not read.
 */
public class SealListAdapter extends BaseAdapter {
    private final List<OFDSignature> signatures;
    private final LayoutInflater inflater;

    public SealListAdapter(Context context, Document document, List<OFDSignature> signatures) {
        this.signatures = signatures;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return signatures != null ? signatures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return signatures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_seal, parent, false);
        }
        OFDSignature signature = signatures.get(position);
        ((TextView) convertView.findViewById(R.id.sealTitle)).setText(signature.getSealName());
        OFDSignature.Cert cert = signature.getSignCert();
        // With no certificate the signer is cleared, so a recycled row keeps no old name.
        ((TextView) convertView.findViewById(R.id.signProvider)).setText(
                cert != null && cert.SubjectInfo != null ? cert.SubjectInfo.CommonName : "");
        ((TextView) convertView.findViewById(R.id.signTime)).setText(signature.getSignTime());
        return convertView;
    }
}
