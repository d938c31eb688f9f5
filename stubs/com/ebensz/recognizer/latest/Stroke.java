// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: a stroke
// given to the recogniser.
package com.ebensz.recognizer.latest;

public interface Stroke {
}
