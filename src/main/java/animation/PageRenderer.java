/*
 * Renders into a rectangle, gives a page's width by index, and supplies a thumbnail bitmap.
 */
package animation;

import android.graphics.Bitmap;
import android.graphics.Rect;

public interface PageRenderer {

    void render(Rect renderRect, boolean randomRotate, boolean b);

    int getPageWidth(int curIndex);

    Bitmap getThumbnail();

}
