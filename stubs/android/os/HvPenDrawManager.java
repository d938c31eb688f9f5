/*
 * Plain stand-in for the Hanwang pen service (the "hvpen" system service of Hanwang devices, not to
 * be had here). No device draws: the calls keep nothing and the service hands out no points.
 */
package android.os;

public class HvPenDrawManager {

    public long initService(int left, int top, int right, int bottom, HvPenDrawListener listener) {
        return 0;
    }

    public void endService(long handle, HvPenDrawListener listener) {
    }

    public void resetData() {
    }

    public void setPen(long handle, int penType) {
    }

    public void setDrawStatus(long handle, int status) {
    }

    public void setPenWidth(long handle, int width) {
    }

    public void setOverlay(boolean on) {
    }

    public void enablePen(long handle, boolean enable) {
    }

    public void setDrawArea(long handle, int left, int top, int right, int bottom) {
    }
}
