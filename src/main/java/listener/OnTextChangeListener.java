package listener;

/**
 * Told when the rich text editor resizes itself to its text: the previous and the new layout
 * width and height, in pixels.
 */
public interface OnTextChangeListener {
    void onSizeChanged(int previousWidth, int previousHeight, int width, int height);
}
