/*
 * Receives a matrix as a float array when it changes.
 */
package animation;

public interface MatrixChangeListener {
    void onMatrixChanged(float[] matrix);
}
