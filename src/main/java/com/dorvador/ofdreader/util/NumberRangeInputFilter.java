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
     * Accepts the edit only if the existing text followed by the new input falls within min..max
     * inclusive; returning "" drops it.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            int input = OfdUtils.parseIntSafe(dest.toString() + source.toString());
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException nfe) {
        }
        return "";
    }
}
