package animation;

/**
 * GIS measuring reports, all in doubles: a tapped location, then a measured distance or area with
 * the point it was measured to and the measuring window.
 */
public interface PathSegmentListener {
    void onLocationChanged(double lon, double lat, double height);

    void onDistanceChanged(double lon, double lat, double height, double distance, double[] window);

    void onAreaChanged(double lon, double lat, double height, double area, double[] window);
}
