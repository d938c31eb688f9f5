/*
 * Behaves as OFDReader; its distinct class name gives its window its own registration key.
 */
package com.dorvador.ofdreader.activity;

import android.os.Bundle;

public class OFDReader1 extends OFDReader {

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

}
