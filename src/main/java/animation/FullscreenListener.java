package animation;

/**
 * Told when a gesture asks for full screen (true) or leaves it.
 */
public interface FullscreenListener {
    void onFullscreen(boolean fullscreen);
}
