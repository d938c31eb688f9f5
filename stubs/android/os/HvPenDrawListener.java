/*
 * Stand-in for the Hanwang pen service's listener (a vendor system API, not to be had here): the
 * service hands the pen's points to the view through it.
 */
package android.os;

public interface HvPenDrawListener {
    void sendPoints(boolean force, float[] curPoints);
}
