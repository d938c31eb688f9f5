/*
 * Reports the end of a task with a success flag and a message.
 */
package animation;

public interface CompletionListener {
    void onComplete(boolean success, String message);
}
