/*
 * Declares one method whose boolean answer tells a polling caller to stop.
 */
package com.dorvador.api.callback;

public interface OnSearchCallback {
  boolean isCanceled();
}
