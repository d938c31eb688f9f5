/*
 * Pairs the bit matrix that was searched with the point arrays found in it, keeps both as given,
 * and hands them back through getters.
 */
package pdf417;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class Pdf417DetectorResult {

  private final BitMatrix bits;
  private final List<ResultPoint[]> points;

  public Pdf417DetectorResult(BitMatrix bits, List<ResultPoint[]> points) {
    this.bits = bits;
    this.points = points;
  }

  public BitMatrix getBits() {
    return bits;
  }

  public List<ResultPoint[]> getPoints() {
    return points;
  }

}
