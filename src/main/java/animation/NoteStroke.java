package animation;

/**
 * Told when a redraw of annotation strokes has finished: the normal layer or the sticky-note
 * layer.
 */
public interface NoteStroke {
    void refreshNormal();

    void refreshSticky();
}
