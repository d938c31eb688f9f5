/*
 * Turns page selection strings into lists of page indexes and builds such strings. getPages reads
 * "all", "ODD", "EVEN" or lists such as "0,2-4" against a document's page count. add appends
 * single indexes or from-to pairs to range in that same comma-and-dash form, and leaves the shared
 * ALL instance untouched.
 */
package com.dorvador.ofdview.document.models;

import android.text.TextUtils;

import com.dorvador.ofdview.document.Document;
import com.dorvador.ofdview.tools.OfdUtils;

import java.util.ArrayList;
import java.util.List;

public class Range {
    private static final int OFFSET = 0;
    public static final Range ALL = new Range();
    public String range;

    public static List<Integer> getPages(Document document, String pageString) {
        List<Integer> pages = new ArrayList<>();
        int pageCount = document.getPageCount();
        // An empty or null string, or "all" in any case, selects every index from 0 to pageCount -
        // 1.
        if (TextUtils.isEmpty(pageString) || pageString.equalsIgnoreCase("all")) {
            for (int i = 0; i < pageCount; i++) {
                pages.add(i);
            }
        } else if (pageString.equalsIgnoreCase("ODD")) {
            for (int i = 0; i < pageCount; i++) {
                if (i % 2 != 0) {
                    pages.add(i);
                }
            }
        } else if (pageString.equalsIgnoreCase("EVEN")) {
            for (int i = 0; i < pageCount; i++) {
                if (i % 2 == 0) {
                    pages.add(i);
                }
            }
        } else {
            // Each comma token is either a dash pair or a single number; tokens that are neither
            // are skipped.
            String[] whatArr = pageString.split(",");
            for (int k = 0; k < whatArr.length; k++) {
                String stringPage = whatArr[k];
                if (!TextUtils.isEmpty(stringPage)) {
                    if (stringPage.contains("-")) {
                        String[] tempArr = stringPage.split("-");
                        // Only tokens that split into exactly two parts are used. end is parsed
                        // only when start was numeric, so a bad start leaves end at -1 and the
                        // token is dropped.
                        if (tempArr.length == 2) {
                            int start = -1;
                            int end = -1;
                            if (OfdUtils.isNumeric(tempArr[0])) {
                                start = Integer.valueOf(tempArr[0]);
                                if (OfdUtils.isNumeric(tempArr[1])) {
                                    end = Integer.valueOf(tempArr[1]);
                                }
                            }
                            // A reversed pair such as "4-2" matches no branch and adds nothing,
                            // and with 5 pages, "2-7" keeps only 2, 3 and 4 after the pageCount
                            // check.
                            if (start < 0 || end <= 0) {
                                continue;
                            } else if (end == start) {
                                if (start < pageCount) {
                                    pages.add(start + 0);
                                }
                            } else if (end > start) {
                                for (int j = start; j <= end; j++) {
                                    if (j < pageCount) {
                                        pages.add(j + 0);
                                    }
                                }
                            }
                        }
                    } else if (OfdUtils.isNumeric(stringPage)) {
                        int i2 = Integer.valueOf(stringPage);
                        // A single number must lie between 0 and pageCount - 1.
                        if (i2 < pageCount && i2 >= 0) {
                            pages.add(i2 + 0);
                        }
                    }
                }
            }
        }
        return OfdUtils.distinctIntegers(pages);
    }

    /**
     * Appends one index and starts the string on first use; new Range().add(1).add(3, 5) gives
     * "1,3-5".
     */
    public Range add(int index) {
        if (this == ALL) {
            return this;
        }
        int index2 = index + 0;
        if (this.range == null) {
            this.range = "" + index2;
        } else {
            this.range += "," + index2;
        }
        return this;
    }

    public String getRange() {
        return this.range;
    }

    /**
     * Writes a single number when from equals to. The order is not checked, so add(5, 3) writes
     * "5-3", which getPages ignores.
     */
    public Range add(int from, int to) {
        if (this == ALL) {
            return this;
        }
        int from2 = from + 0;
        int to2 = to + 0;
        if (from2 == to2) {
            if (this.range == null) {
                this.range = "" + from2;
            } else {
                this.range += "," + from2;
            }
        } else if (this.range == null) {
            this.range = from2 + "-" + to2;
        } else {
            this.range += "," + from2 + "-" + to2;
        }
        return this;
    }
}
