package com.dorvador.ofdreader.util;

import android.text.InputFilter;
import android.text.Spanned;

public class NumberRangeInputFilter implements InputFilter {
    private int min;
    private int max;

    public NumberRangeInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Accepts the edit only if the text that would result from it falls within min..max
     * inclusive; returning "" drops it.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length()).toString();
            int input = OfdUtils.parseIntSafe(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException nfe) {
        }
        return "";
    }
}
