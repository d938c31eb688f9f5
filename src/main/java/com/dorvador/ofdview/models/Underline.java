package com.dorvador.ofdview.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Line segments under the text being read aloud, on one page, in page coordinates.
 */
public class Underline {
    private int page;
    private final List<Row> rows = new ArrayList<>();

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public List<Row> getRows() {
        return rows;
    }

    /** One segment from (x, y) to (x1, y1). */
    public static class Row {
        private float x;
        private float y;
        private float x1;
        private float y1;

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getX1() {
            return x1;
        }

        public void setX1(float x1) {
            this.x1 = x1;
        }

        public float getY1() {
            return y1;
        }

        public void setY1(float y1) {
            this.y1 = y1;
        }
    }
}
