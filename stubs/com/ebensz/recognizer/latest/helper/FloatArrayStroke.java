// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: a recogniser
// stroke made of x,y pairs.
package com.ebensz.recognizer.latest.helper;

import com.ebensz.recognizer.latest.Stroke;

public class FloatArrayStroke implements Stroke {
    public FloatArrayStroke(float[] points) {
    }
}
