// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: the
// recogniser's listener (the app's RecognizerListener adds its methods).
package com.ebensz.recognizer.latest;

public interface EventListener {
}
