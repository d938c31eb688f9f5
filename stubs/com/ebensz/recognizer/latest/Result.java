// Stand-in for the Ebensz pen SDK (com.ebensz), a device SDK no registry here serves: a recognition
// result.
package com.ebensz.recognizer.latest;

public interface Result {
    String getBestCandidate();
}
