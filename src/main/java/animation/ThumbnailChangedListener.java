package animation;

/**
 * Told when the first page changed, so its thumbnail is out of date.
 */
public interface ThumbnailChangedListener {
    void onThumbnailChanged();
}
