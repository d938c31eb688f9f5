/*
 * Wraps the Eben StrokesRecognizer so callers can feed ink in three forms, submit it and receive
 * results through a listener. feedRenderer unwraps to feedStrokes, which wraps the point array in
 * a FloatArrayStroke, and feedStroke passes every form to the base addStroke.
 */
package com.dorvador.widgets.eben;

import android.content.Context;

import com.ebensz.epen.Strokes;
import com.ebensz.epen.StrokesRecognizer;
import com.ebensz.epen.StrokesRenderer;
import com.ebensz.recognizer.latest.EventListener;
import com.ebensz.recognizer.latest.Result;
import com.ebensz.recognizer.latest.Stroke;
import com.ebensz.recognizer.latest.helper.FloatArrayStroke;

public class EbenStrokesRecognizer extends StrokesRecognizer {
    
    /**
     * Adds result and status callbacks on top of the library's EventListener.
     */
    public interface RecognizerListener extends EventListener {
        void onResult(int key, Result result);
        void onStatusChanged(int status);
    }
    public EbenStrokesRecognizer(Context context) {
        super(context);
    }
    
    /**
     * 视笔迹信息，参数形式可以是 @see Strokes、@see StrokesRenderer、@see Stroke
     */
    public void feedStrokes(Strokes strokes) {
        // Only the points reach the recognizer; pressures and event times are not passed on.
        feedStroke(new FloatArrayStroke(strokes.getPoints()));
    }
    
    /**
     * 视笔迹信息，参数形式可以是 @see Strokes、@see StrokesRenderer、@see Stroke
     */
    public void feedRenderer(StrokesRenderer strokesRenderer) {
        feedStrokes(strokesRenderer.getData());
    }
    
    /**
     * 视笔迹信息，参数形式可以是 @see Strokes、@see StrokesRenderer、@see Stroke
     */
    public void feedStroke(Stroke s) {
        super.addStroke(s);
    }
    
    /**
     * 取消识别
     */
    public void cancelRecognition() {
        super.cancel();
    }
    
    /**
     * 清除所有笔迹信息
     */
    public void clearStrokes() {
        super.clear();
    }
    
    /**
     * 释放识别器资源，调用该方法释放识别器资源对象后，如果想继续使用，则需要重新初始化。
     */
    public void disposeRecognizer() {
        super.dispose();
    }
    
    /**
     * 设置识别结果的回调监听
     */
    public void setRecognizerListener(RecognizerListener listener) {
        // The base recognizer receives the listener as a plain EventListener.
        super.setEventListener(listener);
    }
    
    /**
     * 提交笔迹进行识别
     */
    public int submitStrokes() {
        // Returns the base recognizer's submit value unchanged.
        return super.submit();
    }
    
}
