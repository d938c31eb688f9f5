package pdf417;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * <p>Locates the start and stop patterns of PDF417 codes in a bit matrix.</p>
 *
 */
public final class Pdf417Detector {

  /**
   * Used by patternVariance. The average error per pixel must stay below 0.42, and each run must
   * be within 0.8 unit widths.
   */
  private static final float MAX_AVG_VARIANCE = 0.42f;
  private static final float MAX_INDIVIDUAL_VARIANCE = 0.8f;

  // How far a scan may move left of its start column while it is on a set pixel
  private static final int MAX_PIXEL_DRIFT = 3;

  // Rows stepped over between scanned rows. A higher step size
  // will be faster, but may miss barcodes.
  private static final int ROW_STEP = 5;

  /**
   * Support running over rotated images
   */
  private static final int MAX_ROW_DRIFT = 5;

  /**
   * Rows without a matching pattern that are tolerated before the scan stops
   */
  private static final int MAX_SKIPPED_ROW_COUNT = 25;

  /**
   * Allow for minimal barcode size
   */
  private static final int MIN_BARCODE_HEIGHT = 10;


  /**
   * Result indices for the start pattern's top-left, top-right, bottom-left and bottom-right points
   */
  private static final int[] LEFT_ROW_MAP = { 0, 4, 1, 5 };

  /**
   * Result indices for the stop pattern's top-left, top-right, bottom-left and bottom-right points
   */
  private static final int[] RIGHT_ROW_MAP = { 6, 2, 7, 3 };

  /**
   * Widths in modules. The start pattern totals 17 and the stop pattern totals 18. Runs begin with
   * a bar.
   */
  private static final int[] START_PATTERN = { 8, 1, 1, 1, 1, 1, 1, 3 };
  private static final int[] STOP_PATTERN = { 7, 1, 1, 3, 1, 1, 1, 2, 1 };

  private Pdf417Detector() {
  }

  /**
   * Copies the four endpoints into the 8-slot result. Null endpoints are copied too.
   */
  private static void mapRowPatterns(ResultPoint[] result, ResultPoint[] rowPatterns, int[] rowMap) {
    for (int i = 0; i < rowMap.length; i++) {
      result[rowMap[i]] = rowPatterns[i];
    }
  }

  /**
   * Returns one 8-point array per barcode found. Only the first is collected unless multiple is
   * true.
   */
  private static List<ResultPoint[]> findRows(boolean multiple, BitMatrix image) {
    List<ResultPoint[]> rows = new ArrayList<>();
    int rowNumber = 0;
    int startColumn = 0;
    boolean foundInRow = false;
    while (rowNumber < image.getHeight()) {
      ResultPoint[] rowPatterns = findRowPatterns(image, rowNumber, startColumn);
      // Neither the start top-left (index 0) nor the stop bottom-right (index 3) was found in this
      // scan.
      if (rowPatterns[0] == null && rowPatterns[3] == null) {
        // Nothing found since the last jump, so scanning ends here.
        if (!foundInRow) {
          break;
        }
        // Modify starting row when looking for next barcode, there could be an unknown amount of
        // padding between them
        foundInRow = false;
        startColumn = 0;
        // Moves below the lowest bottom edge (start bottom-left, stop bottom-right) of every
        // barcode so far, then ROW_STEP further.
        for (ResultPoint[] r : rows) {
          if (r[1] != null) {
            rowNumber = Math.max(rowNumber, (int) r[1].getY());
          }
          if (r[3] != null) {
            rowNumber = Math.max(rowNumber, (int) r[3].getY());
          }
        }
        rowNumber += ROW_STEP;
        continue;
      }
      rows.add(rowPatterns);
      if (!multiple) {
        break;
      }
      // if multiple is requested, continue from the top-right point of the stop pattern,
      // or of the start pattern when no stop pattern was found
      if (rowPatterns[2] != null) {
        startColumn = (int) rowPatterns[2].getX();
        rowNumber = (int) rowPatterns[2].getY();
      } else {
        // Reached only without a stop pattern. The start pattern must then exist, so index 4 is
        // set.
        startColumn = (int) rowPatterns[4].getX();
        rowNumber = (int) rowPatterns[4].getY();
      }
      foundInRow = true;
    }
    return rows;
  }

  public static Pdf417DetectorResult detect(com.google.zxing.BinaryBitmap image, Map<DecodeHintType,?> hints, boolean multiple)
      throws NotFoundException {

    BitMatrix bits = image.getBlackMatrix();
    List<ResultPoint[]> rows = findRows(multiple, bits);

    // Try again on a transformed copy when nothing was found
    if (rows.isEmpty()) {
      // The transformation is applied to a copy. The returned matrix is the one the points were
      // found in.
      bits = bits.clone();
      bits.rotate180();
      rows = findRows(multiple, bits);
    }

    return new Pdf417DetectorResult(bits, rows);
  }

  /**
   * Scans a line of the image to determine the start and end point of
   * an PDF417 pattern of given feature counts.
   */
  private static int[] findGuardPattern(BitMatrix image,
                                        int left,
                                        int top,
                                        int width,
                                        boolean whiteFirst,
                                        int[] pattern,
                                        int[] counters) {
    // The counters array is reused for every row, so it is zeroed first.
    Arrays.fill(counters, 0, counters.length, 0);
    // Move left while on a set pixel, by at most MAX_PIXEL_DRIFT pixels
    int pixelDrift = 0;
    // pixelDrift++ is tested last, so it only counts steps that actually move left.
    while (image.get(left, top) && left > 0 && pixelDrift++ < MAX_PIXEL_DRIFT) {
      left--;
    }
    int patternLength = pattern.length;
    boolean isWhite = whiteFirst;

    int counterPosition = 0;
    int patternStart = left;
    // With whiteFirst false, set pixels fill the first counter. Each colour change moves to the
    // next run.
    for (int x = left; x < width; x++) {
      boolean pixel = image.get(x, top);
      if (pixel != isWhite) {
        counters[counterPosition]++;
      } else {
        // The window is full but does not match. Drop the first bar and space, which keeps colour
        // parity, and advance patternStart by their width.
        if (counterPosition == patternLength - 1) {
          if (patternVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
            return new int[]{ patternStart, x };
          }
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
          counters[counterPosition - 1] = 0;
          counters[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // A pattern touching the right edge is checked here. Its end is reported as width - 1.
    if (counterPosition == patternLength - 1) {
      if (patternVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
        return new int[]{ patternStart, width - 1 };
      }
    }
    return null;
  }

  /**
   * Determines the top and bottom start and end points of an PDF417 pattern,
   * scanning the image downwards from the specified row.
   */
  private static ResultPoint[] findRowEndpoints(BitMatrix image,
                                                   int height,
                                                   int width,
                                                   int startRow,
                                                   int startColumn,
                                                   int[] pattern) {
    ResultPoint[] result = new ResultPoint[4];
    boolean foundBounds = false;
    int[] counters = new int[pattern.length];
    int row;
    // Probes every ROW_STEP rows. On a hit, walks back up one row at a time to the first row that
    // contains the pattern.
    for (row = startRow; row < height; row += ROW_STEP) {
      int[] loc = findGuardPattern(image, startColumn, row, width, false, pattern, counters);
      if (loc != null) {
        // Found the pattern, back up to the first row that still contains it
        while (row > 0) {
          row--;
          int[] previousRowLoc = findGuardPattern(image, startColumn, row, width, false, pattern, counters);
          if (previousRowLoc != null) {
            loc = previousRowLoc;
          } else {
            row++;
            break;
          }
        }
        result[0] = new ResultPoint(loc[0], row);
        result[1] = new ResultPoint(loc[1], row);
        foundBounds = true;
        break;
      }
    }
    // If nothing was found, stopRow - row is 1, so the height check below clears the result.
    int stopRow = row + 1;
    // Top row of the guard pattern found, now follow it downwards.
    if (foundBounds) {
      int skippedRowCount = 0;
      int[] previousGuardPattern = { (int) result[0].getX(), (int) result[1].getX() };
      // A row continues the barcode only if both edges moved less than MAX_ROW_DRIFT. The 27th
      // consecutive miss ends the scan.
      for (; stopRow < height; stopRow++) {
        int[] loc = findGuardPattern(image, previousGuardPattern[0], stopRow, width, false, pattern, counters);
        // a found pattern only continues the barcode if it drifted less than MAX_ROW_DRIFT from the last one
        if (loc != null &&
            Math.abs(previousGuardPattern[0] - loc[0]) < MAX_ROW_DRIFT &&
            Math.abs(previousGuardPattern[1] - loc[1]) < MAX_ROW_DRIFT) {
          previousGuardPattern = loc;
          skippedRowCount = 0;
        } else {
          if (skippedRowCount > MAX_SKIPPED_ROW_COUNT) {
            break;
          } else {
            skippedRowCount++;
          }
        }
      }
      // Example: last match at row 40, misses at rows 41 to 67, break at 67 with count 26. 67 - 27
      // gives 40.
      stopRow -= skippedRowCount + 1; // Back up to the last good found guard pattern
      result[2] = new ResultPoint(previousGuardPattern[0], stopRow);
      result[3] = new ResultPoint(previousGuardPattern[1], stopRow);
    }
    // Shorter than 10 rows counts as no barcode.
    if (stopRow - row < MIN_BARCODE_HEIGHT) {
      Arrays.fill(result, null); // Too short, cleared so the calling method can skip these
    }
    return result;
  }

  /**
   * @param image barcode image to find rows in
   * @param startRow index of the row to start looking from
   * @param startColumn column to start looking from
   * @return the start and stop pattern points; entries are null where no pattern was found
   */
  private static ResultPoint[] findRowPatterns(BitMatrix image, int startRow, int startColumn) {
    // Result slots follow LEFT_ROW_MAP and RIGHT_ROW_MAP. Slots whose pattern was not found stay
    // null.
    int height = image.getHeight();
    int width = image.getWidth();
    ResultPoint[] result = new ResultPoint[8];
    // Look for the start pattern
    ResultPoint[] endpoints = findRowEndpoints(image, height, width, startRow, startColumn, START_PATTERN);
    mapRowPatterns(result, endpoints, LEFT_ROW_MAP);
    // Look for the stop pattern, from the start pattern's top-right point if one was found
    if (result[4] != null) {
      startColumn = (int) result[4].getX();
      startRow = (int) result[4].getY();
    }
    endpoints = findRowEndpoints(image, height, width, startRow, startColumn, STOP_PATTERN);
    mapRowPatterns(result, endpoints, RIGHT_ROW_MAP);
    return result;
  }

  /**
   * Determines how closely a set of observed counts of runs of black/white
   * values matches a given target pattern. This is reported as the ratio of
   * the total variance from the expected pattern proportions across all
   * pattern elements, to the total width of the observed counters.
   *
   * @param counters            observed counters
   * @param pattern             expected pattern
   * @param maxIndividualVariance The most any counter can differ before we give up
   * @return ratio of total variance between counters and pattern compared to
   * total counter width
   */
  private static float patternVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
    // counters and pattern must have the same length, and pattern must be at least that long.
    int numCounters = counters.length;
    int total = 0;
    int patternLength = 0;

    for (int i = 0; i < numCounters; i++) {
      total += counters[i];
      patternLength += pattern[i];
    }
    if (total < patternLength) {
      // If we don't even have one pixel per unit of bar width, assume this
      // is too small to reliably match, so fail:
      return Float.POSITIVE_INFINITY;
    }
    // Example: start-pattern runs totalling 34 px give 2 px per module, so any single run may be
    // off by 1.6 px.
    float unitBarWidth = (float) total / patternLength;
    maxIndividualVariance *= unitBarWidth;

    float totalVariance = 0.0f;
    for (int x = 0; x < numCounters; x++) {
      int counter = counters[x];
      float scaledPattern = pattern[x] * unitBarWidth;
      float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (variance > maxIndividualVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += variance;
    }
    // Normalising by total width makes the result independent of scale.
    return totalVariance / total;
  }

}
