/*
 * Serializable record of one pen stroke: an id, a page, a pen color and mode, the sampled circles,
 * a second list of circles, and outline parts that each hold left and right edge points.
 * StrokePart marks its point lists transient and writes them itself, so the points go into the
 * stream as raw floats rather than as objects. Each list is written as a count followed by x,y
 * float pairs, with -1 marking a null list. The two lists must be read back in the order they were
 * written.
 */
package com.dorvador.ofdview.pen;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OneStroke implements Serializable {
    private long id;
    /**
     * Only the whole list can be replaced here; circles has no setter, so callers add to the list
     * returned by getCircles.
     */
    private List<Circle> oldCircles = new ArrayList<>();
    private List<Circle> circles = new ArrayList<>();
    private List<StrokePart> parts = new ArrayList<>();
    private int penColor;
    private int page;
    /**
     * Capitalized field, reached only through getPenMode and setPenMode.
     */
    private int PenMode;

    public List<Circle> getCircles() {
        return circles;
    }

    public long getId() {
        return id;
    }

    public List<Circle> getOldCircles() {
        return oldCircles;
    }

    public int getPage() {
        return page;
    }

    public List<StrokePart> getParts() {
        return parts;
    }

    public int getPenColor() {
        return penColor;
    }

    public int getPenMode() {
        return PenMode;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOldCircles(List<Circle> oldCircles) {
        this.oldCircles = oldCircles;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setParts(List<StrokePart> parts) {
        this.parts = parts;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenMode(int penMode) {
        this.PenMode = penMode;
    }

    public static class StrokePart implements Serializable {
        private transient List<PointF> leftPoints = new ArrayList<>();
        private transient List<PointF> rightPoints = new ArrayList<>();

        /**
         * Left before right; readObject reads in this same order, and swapping one side alone
         * would exchange the two lists.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.defaultWriteObject();
            writePoints(out, leftPoints);
            writePoints(out, rightPoints);
        }

        /**
         * Field initializers do not run during deserialization, so these assignments are what
         * restore the lists.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            leftPoints = readPoints(in);
            rightPoints = readPoints(in);
        }

        /**
         * Two points (1,2) and (3,4) are written as int 2 and then floats 1, 2, 3, 4; a null list
         * writes only -1.
         */
        private static void writePoints(ObjectOutputStream out, List<PointF> points) throws IOException {
            out.writeInt(points == null ? -1 : points.size());
            if (points == null) {
                return;
            }
            for (PointF p : points) {
                out.writeFloat(p.x);
                out.writeFloat(p.y);
            }
        }

        /**
         * Any negative count gives back null, so a null list survives the round trip; a count of
         * zero gives a new empty list.
         */
        private static List<PointF> readPoints(ObjectInputStream in) throws IOException {
            int size = in.readInt();
            if (size < 0) {
                return null;
            }
            List<PointF> points = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                float x = in.readFloat();
                float y = in.readFloat();
                points.add(new PointF(x, y));
            }
            return points;
        }

        public List<PointF> getRightPoints() {
            return rightPoints;
        }

        public List<PointF> getLeftPoints() {
            return leftPoints;
        }

        public void setRightPoints(List<PointF> rightPoints) {
            this.rightPoints = rightPoints;
        }

        public void setLeftPoints(List<PointF> leftPoints) {
            this.leftPoints = leftPoints;
        }
    }
}
