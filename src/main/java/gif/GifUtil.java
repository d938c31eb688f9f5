/*
 * Converts between GIF files and bitmaps: decodeFrames reads the frames of the GIF at a path into
 * an array, and saveGif writes one bitmap as a single-frame GIF, returning the path on success or
 * null after an IOException.
 */
package gif;

import android.graphics.Bitmap;

import com.dorvador.ofdview.gif.gif_decoder.GifDecoder;
import com.dorvador.ofdview.gif.gif_encoder.GifEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

public class GifUtil {

    public static Bitmap[] decodeFrames(String path) {
        GifDecoder gifDecoder = new  GifDecoder();
        gifDecoder.read(path);
        int frameCount = gifDecoder.getFrameCount();
        // The array length equals the decoder's frame count, so a count of zero yields an empty
        // array.
        Bitmap[] bitmaps = new Bitmap[frameCount];
        for (int i = 0; i < frameCount; i++) {
            // advance is called before getCurrentFrame on every pass, including the first.
            gifDecoder.advance();
            bitmaps[i] = gifDecoder.getCurrentFrame();
        }
        return bitmaps;

    }

    public static  String saveGif(String path,Bitmap bitmap){
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            GifEncoder gifEncoder = new GifEncoder();
            gifEncoder.setDelay(1);
            gifEncoder.setRepeat(0);
            gifEncoder.start(fos);
            gifEncoder.addFrame(bitmap);
            gifEncoder.finish();
            fos.close();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null tells the caller the write failed; the stack trace has already been printed.
        return null;
    }

}
