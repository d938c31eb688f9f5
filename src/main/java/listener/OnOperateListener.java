package listener;

/**
 * Told when the rich text editor shows or hides its selection handles, so the host can rebuild
 * the operate view around the new text bounds.
 */
public interface OnOperateListener {
    void onOperate(boolean resetSelection);
}
