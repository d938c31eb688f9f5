package animation;

/**
 * All three callbacks are abstract. Every parameter is a double or double array.
 */
public interface PathSegmentListener {
    void onPoint(double x, double y, double timeSeconds);

    void onCurveTo(double startRatio, double minSteps, double maxSteps, double driftTime, double[] deviation);

    void onQuadTo(double amplitude, double frequency, double duration, double phaseShift, double[] build);
}
