package animation;

/**
 * Told when the current annotation model is cleared.
 */
public interface DismissListener2 {
    void onDismiss();
}
