package animation;

/**
 * Told when a watermark view has been added over the pages.
 */
public interface WaterMarkCallback {
    void onViewAdded();
}
