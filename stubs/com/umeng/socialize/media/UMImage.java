// Stand-in for umeng share's UMImage (com.umeng.socialize.media): a drawable resource given as a
// link's thumbnail. The stand-in share hands on text only, so the image is not kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
