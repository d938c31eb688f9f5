/*
 * Reports how long a page stayed, as a long duration, with two int indexes.
 */
package animation;

public interface PageStayListener {
    void onPageStayed(int pageIndex, int index, long duration);
}
