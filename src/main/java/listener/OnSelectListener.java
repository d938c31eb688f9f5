package listener;

/**
 * Told with the editor's whole text each time it changes.
 */
public interface OnSelectListener {
    void onTextChanged(CharSequence text);
}
